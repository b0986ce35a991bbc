package com.prinobex.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.byle.musick.R;
import com.prinobex.music.control.IMusicService;
import com.prinobex.music.control.MusicData;
import com.lorvomex.discolordj.ActivityMainmenu1;

import java.io.IOException;

/**
 * Bound service that plays the shared PlayList with one MediaPlayer. It is driven through the
 * IMusicService binder, broadcast actions and call-state changes. mState is Preparing between
 * prepareAsync() and onPrepared() unless a pause comes first, Playing or Paused after that, and
 * Stopped when no track is loaded.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    static final String TAG = "RandomMusicPlayer";
    static final boolean D = true;
    NotificationManager mNotificationManager;
    MediaPlayer mPlayer = null;
    AudioFocusHelper mAudioFocusHelper = null;
    Shuffle mShuffle = Shuffle.off;
    Repeat mRepeat = Repeat.all;

    enum AudioFocus {
        NoFocusNoDuck, NoFocusCanDuck, Focused
    };

    /**
     * Clients receive this as its ordinal through getState(): Stopped=0, Preparing=1, Playing=2,
     * Paused=3. Reordering the constants changes what they see.
     */
    public enum State {
        Stopped, Preparing, Playing, Paused
    };

    public enum Shuffle {
        off(0), on(1);
        private int s;

        private Shuffle(int s) {
            this.s = s;
        }

        public int getShuffle() {
            return s;
        }

        public void setShuffle(int s) {
            this.s = s;
        }
    }

    public enum Repeat {
        off(0), one(1), all(2);
        private int r;

        private Repeat(int r) {
            this.r = r;
        }

        public int getRepeat() {
            return r;
        }

        public void setRepeat(int r) {
            this.r = r;
        }
    }

    State mState = State.Stopped;
    boolean mStartPlayingAfterRetrieve = false;
    Uri mWhatToPlayAfterRetrieve = null;

    enum PauseReason {
        UserRequest, FocusLoss
    }

    PauseReason mPauseReason = PauseReason.UserRequest;
    AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    /**
     * Volume used on both channels while mAudioFocus is NoFocusCanDuck.
     */
    public final float DUCK_VOLUME = 0.1f;
    final int NOTIFICATION_ID = 1;
    Notification mNotification = null;
    NotificationCompat.Builder mNotificationBuilder = null;
    PlayList playList = PlayList.instance;
    PhoneStateListener phoneStateListene = null;

    /**
     * The media actions are plain custom strings, not platform constants, so senders must use
     * exactly these names. NEXT and PREVIOUS use the wrapping loop moves.
     */
    private final BroadcastReceiver MediaButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("info", "Action88888888888 ---->" + action);
            // Audio output becoming noisy, such as headphones being unplugged, pauses playback
            // instead of continuing through the speaker.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                processPauseRequest();
            } else if (action.equals("ACTION_MEDIA_PLAY_PAUSE")) {
                processPlayPauseRequest();
            } else if (action.equals("ACTION_MEDIA_PLAY")) {
                processPlayRequest();
            } else if (action.equals("ACTION_MEDIA_PAUSE")) {
                processPauseRequest();
            } else if (action.equals("ACTION_MEDIA_NEXT")) {
                processPlayNowRequest();
            } else if (action.equals("ACTION_MEDIA_STOP")) {
                processStopRequest();
            } else if (action.equals("ACTION_MEDIA_PREVIOUS")) {
                processPlayPrevRequest();
            }
        }
    };

    @Override
    public void onCreate() {
        Log.i(TAG, "debug: Creating service");
        // The singleton list holds a reference to the running service.
        playList.service = this;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Focus starts as Focused, so configAndStartMediaPlayer() plays at full volume until the
        // focus state changes.
        mAudioFocus = AudioFocus.Focused;

        if (phoneStateListene == null) {
            phoneStateListene = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {
                        case TelephonyManager.CALL_STATE_RINGING:
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            break;
                        // Off-hook means a call was answered or dialled, so playback stops and the
                        // service ends. Ringing alone does nothing.
                        case TelephonyManager.CALL_STATE_OFFHOOK: {
                            processStopRequest();
                        }
                        break;
                        default:
                            break;
                    }

                    super.onCallStateChanged(state, incomingNumber);
                }
            };
        }

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListene, PhoneStateListener.LISTEN_CALL_STATE);

        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Hardware media buttons go to MusicIntentReceiver, a separate component, not to
        // MediaButtonReceiver above.
        ComponentName mbCN = new ComponentName(getPackageName(),
                MusicIntentReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mbCN);

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_MEDIA_NEXT");
        filter.addAction("ACTION_MEDIA_PLAY_PAUSE");
        filter.addAction("ACTION_MEDIA_PAUSE");
        filter.addAction("ACTION_MEDIA_PLAY");
        filter.addAction("ACTION_MEDIA_STOP");
        filter.addAction("ACTION_MEDIA_PREVIOUS");
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        // This registration is undone by unregisterReceiver() in onDestroy().
        registerReceiver(MediaButtonReceiver, filter);
    }

    /**
     * The system does not restart the service after killing it. Start intents are ignored;
     * playback is driven through the binder and broadcasts.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /**
     * A reused player is reset() to the idle state so setDataSource() can be called on it again.
     * The partial wake lock keeps the CPU running while audio plays with the screen off.
     */
    void createMediaPlayerIfNeeded() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();

            mPlayer.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);

            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
        } else
            mPlayer.reset();
    }

    /**
     * Next wraps from the last track to the first.
     */
    public void processPlayNowRequest() {
        tryToGetAudioFocus();
        playNextLoopSong();
    }

    public void processPlayPrevRequest() {
        tryToGetAudioFocus();
        playPrevLoopSong();
    }

    /**
     * Only resumes a paused track and does nothing in any other state. The notification shows no
     * text until onPrepared() or another play updates it.
     */
    public void processPlayRequest() {
        if (mState == State.Paused) {
            tryToGetAudioFocus();
            mState = State.Playing;
            setUpAsForeground(null);
            configAndStartMediaPlayer();
        }
    }

    /**
     * The player is kept (relaxResources(false)) so a later resume continues from the same
     * position.
     */
    public void processPauseRequest() {
        if (mState == State.Playing || mState == State.Preparing) {
            mState = State.Paused;
            // A player still preparing cannot be paused; onPrepared() then leaves it paused.
            if (mPlayer.isPlaying())
                mPlayer.pause();
            relaxResources(false);
            giveUpAudioFocus();
        }
    }

    public void processPlayPauseRequest() {
        if (mState == State.Playing || mState == State.Preparing) {
            mState = State.Paused;
            // A player still preparing cannot be paused; onPrepared() then leaves it paused.
            if (mPlayer.isPlaying())
                mPlayer.pause();
            relaxResources(false);
            giveUpAudioFocus();
        } else if (mState == State.Paused) {
            tryToGetAudioFocus();
            mState = State.Playing;
            setUpAsForeground(null);
            configAndStartMediaPlayer();
        } else if (mState == State.Stopped) {
            tryToGetAudioFocus();
            playNextSong();
        }
    }

    /**
     * Position is in milliseconds. The call is ignored when no player exists.
     */
    public void setPosition(int pos) {
        if (mPlayer != null) {

            mPlayer.seekTo(pos);
        }
    }

    /**
     * A stop while Preparing or Stopped is ignored. Stopping releases the player and ends the
     * service, so a later play starts with a new player.
     */
    void processStopRequest() {
        if (mState == State.Playing || mState == State.Paused) {
            mState = State.Stopped;

            relaxResources(true);
            giveUpAudioFocus();

            stopSelf();
        }
    }

    /**
     * stopForeground(true) also removes the notification. false keeps the player for resume; true
     * releases it and sets mPlayer to null, so later callers must check it or create a new one.
     */
    void relaxResources(boolean releaseMediaPlayer) {

        stopForeground(true);

        if (releaseMediaPlayer && mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    /**
     * Applies the current focus state. Without focus the player is paused; with duck permission it
     * plays at DUCK_VOLUME; otherwise it plays at full volume. start() is called only when the
     * player is not already playing.
     */
    void configAndStartMediaPlayer() {
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            if (mPlayer.isPlaying())
                mPlayer.pause();
            return;

        } else {
            if (mAudioFocus == AudioFocus.NoFocusCanDuck)
                mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
            else
                mPlayer.setVolume(1.0f, 1.0f);

            if (!mPlayer.isPlaying())
                mPlayer.start();
        }
    }

    void say(String message) {

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    private Uri getCurAlbumUri() {
        if (playList == null || playList.getCurrent() == null) {
            return null;
        }
        return playList.getCurrent().getImageUri();
    }
    private String getCurDisplayString() {
        if (playList == null || playList.getCurrent() == null) {
            return null;
        }
        return playList.getCurrent().toString();
    }

    /**
     * Does nothing without an AudioFocusHelper, leaving mAudioFocus unchanged.
     */
    void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    /**
     * The state is reset to Stopped and the foreground notification is dropped before the next
     * file is picked. If the list yields null or setDataSource() throws, mState stays Stopped and
     * no notification is shown. After prepareAsync(), control passes to onPrepared() or onError().
     */
    void playNextSong() {
        mState = State.Stopped;
        relaxResources(false);

        AudioFile file = playList.nextFile();
        if (file != null) {
            try {
                createMediaPlayerIfNeeded();
                // The stream type must be set before preparing for it to take effect.
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(getApplicationContext(), file.getUri());

                mState = State.Preparing;
                // Foreground starts before prepareAsync() so the service is kept alive while
                // loading. onPrepared() later reuses the builder created here.
                setUpAsForeground(file.getTitle() + " (loading)");

                // starts preparing the media player in the background. When it's done, it
                // will call our OnPreparedListener (that is, the onPrepared() method on this
                // class, since we set the listener to 'this').
                //
                // Until the media player is prepared, we *cannot* call start() on it!
                mPlayer.prepareAsync();
            } catch (IOException ex) {
                Log.e("MusicService", "IOException playing next song: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same sequence as playNextSong(), but wraps from the last track to the first.
     */
    void playNextLoopSong() {
        mState = State.Stopped;
        relaxResources(false);

        AudioFile file = playList.nextLoopFile();
        if (file != null) {
            try {
                createMediaPlayerIfNeeded();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(getApplicationContext(), file.getUri());

                mState = State.Preparing;
                setUpAsForeground(file.getTitle() + " (loading)");

                // starts preparing the media player in the background. When it's done, it
                // will call our OnPreparedListener (that is, the onPrepared() method on this
                // class, since we set the listener to 'this').
                //
                // Until the media player is prepared, we *cannot* call start() on it!
                mPlayer.prepareAsync();
            } catch (IOException ex) {
                Log.e("MusicService", "IOException playing next song: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same sequence as playNextSong(), moving backwards without wrapping, so it yields nothing
     * before the first track.
     */
    void playPrevSong() {
        mState = State.Stopped;
        relaxResources(false);

        AudioFile file = playList.prevFile();
        if (file != null) {
            try {
                createMediaPlayerIfNeeded();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(getApplicationContext(), file.getUri());

                mState = State.Preparing;
                setUpAsForeground(file.getTitle() + " (loading)");

                // starts preparing the media player in the background. When it's done, it
                // will call our OnPreparedListener (that is, the onPrepared() method on this
                // class, since we set the listener to 'this').
                //
                // Until the media player is prepared, we *cannot* call start() on it!
                mPlayer.prepareAsync();
            } catch (IOException ex) {
                Log.e("MusicService", "IOException playing next song: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same sequence as playNextSong(), moving backwards and wrapping from the first track to the
     * last.
     */
    void playPrevLoopSong() {
        mState = State.Stopped;
        relaxResources(false);

        AudioFile file = playList.prevLoopFile();
        if (file != null) {
            try {
                createMediaPlayerIfNeeded();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(getApplicationContext(), file.getUri());

                mState = State.Preparing;
                setUpAsForeground(file.getTitle() + " (loading)");

                // starts preparing the media player in the background. When it's done, it
                // will call our OnPreparedListener (that is, the onPrepared() method on this
                // class, since we set the listener to 'this').
                //
                // Until the media player is prepared, we *cannot* call start() on it!
                mPlayer.prepareAsync();
            } catch (IOException ex) {
                Log.e("MusicService", "IOException playing next song: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }
    /**
     * Same sequence as playNextSong() with a randomly picked track, which may be the same one
     * again.
     */
    void playRandomSong() {
        mState = State.Stopped;
        relaxResources(false);

        AudioFile file = playList.randomFile();
        if (file != null) {
            try {
                createMediaPlayerIfNeeded();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(getApplicationContext(), file.getUri());

                mState = State.Preparing;
                setUpAsForeground(file.getTitle() + " (loading)");

                // starts preparing the media player in the background. When it's done, it
                // will call our OnPreparedListener (that is, the onPrepared() method on this
                // class, since we set the listener to 'this').
                //
                // Until the media player is prepared, we *cannot* call start() on it!
                mPlayer.prepareAsync();
            } catch (IOException ex) {
                Log.e("MusicService", "IOException playing next song: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }
    /**
     * Reloads the track already current, from the start, without moving in the list.
     */
    void playCurrentSong() {
        mState = State.Stopped;
        relaxResources(false);

        AudioFile file = playList.getCurrent();
        if (file != null) {
            try {
                createMediaPlayerIfNeeded();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(getApplicationContext(), file.getUri());

                mState = State.Preparing;
                setUpAsForeground(file.getTitle() + " (loading)");

                // starts preparing the media player in the background. When it's done, it
                // will call our OnPreparedListener (that is, the onPrepared() method on this
                // class, since we set the listener to 'this').
                //
                // Until the media player is prepared, we *cannot* call start() on it!
                mPlayer.prepareAsync();
            } catch (IOException ex) {
                Log.e("MusicService", "IOException playing next song: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * The checks run in order, so repeat-one replays the same track before shuffle is considered.
     * With repeat off a random track follows; repeat-all wraps to the next track.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // The media player finished playing the current song, so we go ahead and start the next.
        if (mRepeat.r == Repeat.one.r) {
            playCurrentSong();
        } else if (mShuffle.s == Shuffle.on.s) {
            playRandomSong();
        } else if (mRepeat.r == Repeat.off.r) {
            playRandomSong();
        } else if (mRepeat.r == Repeat.all.r) {
            playNextLoopSong();
        }

        Log.i("info", "mRepeat.r1111111111111 " + mRepeat.r);
        Log.i("info", "mShuffle.r1111111111111 " + mShuffle.s);
    }

    /**
     * playList.getCurrent() is expected to be the file just loaded; if it were null, the call
     * below would throw.
     */
    public void onPrepared(MediaPlayer player) {
        // Called when media player is done preparing and file is ready to start.
        // A pause that came while preparing holds the track until a play resumes it.
        if (mState == State.Paused)
            return;
        mState = State.Playing;

        updateNotification(playList.getCurrent().getTitle());

        // configure audio focus and stream settings
        configAndStartMediaPlayer();
    }

    /**
     * Requires mNotificationBuilder from setUpAsForeground(). Posting under NOTIFICATION_ID
     * replaces the foreground notification instead of adding a second one.
     */
    void updateNotification(String text) {
        Intent intent = new Intent(getApplicationContext(), ActivityMainmenu1.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification = mNotificationBuilder
                .setContentIntent(pi)
                .setSmallIcon(R.drawable.ic_stat_playing).setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .build();
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    void setUpAsForeground(String text) {
        Intent intent = new Intent(getApplicationContext(), ActivityMainmenu1.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        // The ticker gets "" when text is null, as it is when called from processPlayRequest().
        mNotification = mNotificationBuilder
                .setContentIntent(pi)
                .setSmallIcon(R.drawable.ic_stat_playing)
                .setTicker(text != null ? text : "").setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .build();
        startForeground(NOTIFICATION_ID, mNotification);
    }

    /**
     * Returning true stops MediaPlayer from also calling onCompletion(), so an error does not
     * advance to another track. The player is released, so the next play creates a new one; the
     * service itself keeps running.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(getApplicationContext(), "Media player error! Resetting.", Toast.LENGTH_SHORT).show();
        Log.e(TAG, "Error: what=" + String.valueOf(what)
                + ", extra=" + String.valueOf(extra));
        mState = State.Stopped;
        relaxResources(true);

        giveUpAudioFocus();
        return true; // true indicates we handled the error
    }

    /**
     * The player and foreground notification are released here whatever state playback was in,
     * and the receivers and call-state listener that onCreate() registered are removed.
     */
    @Override
    public void onDestroy() {
        Utils.log(TAG, "onDestroy()");
        // Service is being killed, so make sure we release our resources
        mState = State.Stopped;
        relaxResources(true);

        giveUpAudioFocus();
        unregisterReceiver(MediaButtonReceiver);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListene,
                PhoneStateListener.LISTEN_NONE);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(
                new ComponentName(getPackageName(), MusicIntentReceiver.class.getName()));
    }

    /**
     * Binder calls run on binder threads, not the main thread, and call the service methods
     * directly.
     */
    private final IMusicService.Stub stub = new IMusicService.Stub() {
        @Override
        public void processPlayNowRequest() throws RemoteException {
            MusicService.this.processPlayNowRequest();
        }

        @Override
        public void processPlayPauseRequest() throws RemoteException {
            MusicService.this.processPlayPauseRequest();
        }

        public int getPosition() throws RemoteException {
            return MusicService.this.getPosition();
        }

        @Override
        public void setPosition(int pos) throws RemoteException {
            MusicService.this.setPosition(pos);
        }

        @Override
        public int getState() throws RemoteException {
            return MusicService.this.mState.ordinal();
        }

        @Override
        public MusicData getMusicData() throws RemoteException {
            // The title stays empty when nothing is loaded.
            MusicData data = new MusicData("");
            if (playList != null && playList.getCurrent() != null) {
                Utils.log(TAG, "getMusicData: " + playList.getCurrent().getTitle());
                data.setTitle(playList.getCurrent().getTitle());
            }
            return data;
        }

        @Override
        public void stop() throws RemoteException {
            MusicService.this.processStopRequest();
        }

        @Override
        public String getCurDisplayStr() throws RemoteException {
            return MusicService.this.getCurDisplayString();
        }

        @Override
        public Uri getAlbumUri() throws RemoteException {
            return MusicService.this.getCurAlbumUri();
        }

        @Override
        public void processPlayPrevRequest() throws RemoteException {
            MusicService.this.processPlayPrevRequest();

        }

        @Override
        public void setRepeat(int r) throws RemoteException {
            MusicService.this.setRepeat(r);

        }

        @Override
        public void setShuffle(int s) throws RemoteException {
            MusicService.this.setShuffle(s);

        }
    };

    /**
     * Milliseconds into the current track, or 0 when no player exists.
     */
    public int getPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    public void setShuffle(int s) {
        mShuffle.setShuffle(s);
    }

    public void setRepeat(int r) {
        mRepeat.setRepeat(r);
    }

}
