package com.prinobex.music;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.byle.musick.R;
import com.lorvomex.discolordj.DiscolorDJ;
import com.prinobex.music.control.IMusicService;

/**
 * The phone's own music player: lists the songs of the media store into the shared PlayList and
 * drives MusicService through its binder. The service is also started, so it keeps playing after
 * this screen is closed; the main menu stops it through DiscolorDJ.mService.
 */
public class MusicPlayerTabWidget extends ActionBarActivity {
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
    private PlayList playList = PlayList.instance;
    private DiscolorDJ app;
    private SharedPreferences prefs;
    private final Handler handler = new Handler();
    private TextView tvTitle;
    private ImageButton btnPlay, btnRepeat, btnShuffle;
    // Ordinals of MusicService.Repeat and Shuffle, which are the values the service takes. The
    // enums' own getRepeat()/getShuffle() are not used: the service rewrites them.
    private int repeat;
    private int shuffle;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IMusicService s = IMusicService.Stub.asInterface(binder);
            app.setMService(s);
            try {
                s.setRepeat(repeat);
                s.setShuffle(shuffle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            changeFile(playList.getCurrent());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            app.setMService(null);
        }
    };

    private final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IMusicService s = app.getMService();
            try {
                switch (v.getId()) {
                    case R.id.btn_play:
                        if (s != null) s.processPlayPauseRequest();
                        break;
                    case R.id.btn_next:
                        if (s != null) s.processPlayNowRequest();
                        break;
                    case R.id.btn_prev:
                        if (s != null) s.processPlayPrevRequest();
                        break;
                    case R.id.btn_repeat:
                        repeat = (repeat + 1) % MusicService.Repeat.values().length;
                        prefs.edit().putInt(app.getLastMusicRepeatKey(), repeat).commit();
                        if (s != null) s.setRepeat(repeat);
                        break;
                    case R.id.btn_shuffle:
                        shuffle = 1 - shuffle;
                        prefs.edit().putInt(app.getLastMusicShuffleKey(), shuffle).commit();
                        if (s != null) s.setShuffle(shuffle);
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            showButtons();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        app = (DiscolorDJ) getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        repeat = prefs.getInt(app.getLastMusicRepeatKey(), MusicService.Repeat.all.ordinal());
        shuffle = prefs.getInt(app.getLastMusicShuffleKey(), MusicService.Shuffle.off.ordinal());

        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnPlay = (ImageButton) findViewById(R.id.btn_play);
        btnRepeat = (ImageButton) findViewById(R.id.btn_repeat);
        btnShuffle = (ImageButton) findViewById(R.id.btn_shuffle);
        int[] ids = {R.id.btn_play, R.id.btn_next, R.id.btn_prev, R.id.btn_repeat, R.id.btn_shuffle};
        for (int id : ids) {
            findViewById(id).setOnClickListener(buttonListener);
        }

        loadSongs();
        ListView lv = (ListView) findViewById(R.id.lv_songs);
        lv.setAdapter(new ArrayAdapter<AudioFile>(this, android.R.layout.simple_list_item_1,
                playList.files));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IMusicService s = app.getMService();
                if (s == null) return;
                // The next forward move of the list then hands out this position.
                playList.setNextItem(position);
                try {
                    s.processPlayNowRequest();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        playList.frontEnd = this;
        Intent it = new Intent(this, MusicService.class);
        startService(it);
        bindService(it, connection, Context.BIND_AUTO_CREATE);
        showButtons();
    }

    /**
     * Replaces the play list with the media store's music. The list is kept when the store
     * cannot be read.
     */
    private void loadSongs() {
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.ALBUM_ID},
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                    MediaStore.Audio.Media.TITLE);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (c == null) return;
        playList.files.clear();
        while (c.moveToNext()) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    c.getLong(0));
            playList.files.add(new AudioFile(c.getString(1), uri.toString(),
                    ContentUris.withAppendedId(ALBUM_ART, c.getLong(2)).toString()));
        }
        c.close();
    }

    private void showButtons() {
        int state = MusicService.State.Stopped.ordinal();
        IMusicService s = app.getMService();
        if (s != null) {
            try {
                state = s.getState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        boolean playing = state == MusicService.State.Playing.ordinal()
                || state == MusicService.State.Preparing.ordinal();
        btnPlay.setImageResource(playing ? R.drawable.icon_music_suspend : R.drawable.icon_music_playback);
        btnRepeat.setImageResource(repeat == MusicService.Repeat.one.ordinal()
                ? R.drawable.icon_music_one : R.drawable.icon_music_cycle);
        // Repeat off has no icon of its own: the cycle icon is dimmed.
        btnRepeat.setAlpha(repeat == MusicService.Repeat.off.ordinal() ? 0.4f : 1f);
        btnShuffle.setImageResource(shuffle == MusicService.Shuffle.on.ordinal()
                ? R.drawable.icon_music_random : R.drawable.icon_music_randomoff);
    }

    /**
     * Called by the PlayList on every move, possibly from a binder thread, so the view is
     * updated later on the UI thread, once the service has set its new state.
     */
    public void changeFile(final AudioFile file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(file != null ? file.getTitle() : "");
                showButtons();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playList.frontEnd == this) playList.frontEnd = null;
        handler.removeCallbacksAndMessages(null);
        unbindService(connection);
    }
}
