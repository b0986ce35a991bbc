/*
 * Robolectric tests of the music player screen together with MusicService. Setup connects, binds
 * the service and serves three songs through a fake MediaStore provider. Each song's URI is given
 * a 1000 ms ShadowMediaPlayer clip, so advancing the main looper clock plays songs to their end.
 * Tests press the screen's buttons, tap the song list, send media-button, noisy-audio and
 * call-state events, then check the service state, its player and the shown title.
 */
package com.prinobex.music;

import static com.lorvomex.discolordj.Connected.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.byle.musick.R;
import com.lorvomex.discolordj.ActivityMainmenu1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
	private static final String[] SONGS = {"Alpha", "Beta", "Gamma"};
	private MusicService service;
	private MusicPlayerTabWidget player;

	@Before
	public void openPlayer() {
		connect();
		service = bindable(MusicService.class);
		// Rows are _id 1–3 with album_id 7; the _id is appended to EXTERNAL_CONTENT_URI to form
		// each song's URI, matching the media info registered below.
		final MatrixCursor songs = new MatrixCursor(new String[]{"_id", "title", "album_id"});
		for (int i = 0; i < SONGS.length; i++) {
			songs.addRow(new Object[]{i + 1, SONGS[i], 7});
			Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + (i + 1));
			// MediaInfo(1000, 0): a 1000 ms duration with no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		// Every query, whatever its URI or selection, gets this same cursor object.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return songs; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		});
		player = open(menu.get(), R.id.sib_music);
		// Starts the shared play list at its first song, Alpha.
		PlayList.instance.setNextItem(0);
	}

	private String title() {
		return ((TextView) player.findViewById(R.id.tv_title)).getText().toString();
	}

	private void click(int id) {
		player.findViewById(id).performClick();
		idle();
	}

	private void tap(int position) {
		shadowOf((ListView) player.findViewById(R.id.lv_songs)).performItemClick(position);
		idle();
	}

	/**
	 * Advances the main looper clock, which is how playback time passes for the shadow player.
	 */
	private void play(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void assertPlaying(String song) {
		assertEquals(MusicService.State.Playing, service.mState);
		assertEquals(song, title());
	}

	@Test
	public void tapSongPlaysIt() {
		assertEquals(3, ((ListView) player.findViewById(R.id.lv_songs)).getAdapter().getCount());
		tap(1);
		assertPlaying("Beta");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.mPlayer).getState());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The playing song's title must appear as the text of notification id 1.
		assertEquals("Beta", shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void playPauseNextPrevious() {
		click(R.id.btn_play);
		assertPlaying("Alpha");
		click(R.id.btn_play);
		assertEquals(MusicService.State.Paused, service.mState);
		click(R.id.btn_next);
		assertPlaying("Beta");
		click(R.id.btn_prev);
		assertPlaying("Alpha");
	}

	/**
	 * Plays 20 song ends and reports whether any end moved to a song other than the next in order,
	 * with wrap-around (from Gamma, index 2, the next is (2 + 1) % 3 = 0, Alpha).
	 */
	private boolean endsAtRandom() {
		boolean random = false;
		for (int i = 0; i < 20; i++) {
			int at = Arrays.asList(SONGS).indexOf(title());
			play(1000);
			random |= !title().equals(SONGS[(at + 1) % SONGS.length]);
		}
		return random;
	}

	@Test
	public void endOfSongFollowsRepeatAndShuffle() {
		// From Gamma, the end of the song must go on to Alpha.
		tap(2);
		play(1000);
		assertPlaying("Alpha");
		// After two repeat presses, the end of the song must replay the same song.
		click(R.id.btn_repeat);
		click(R.id.btn_repeat);
		play(1000);
		assertPlaying("Alpha");
		// A third repeat press brings back strictly ordered ends; shuffle then makes them random.
		// With shuffle turned off again, one more repeat press must still give random ends.
		click(R.id.btn_repeat);
		assertFalse(endsAtRandom());
		click(R.id.btn_shuffle);
		assertTrue(endsAtRandom());
		click(R.id.btn_shuffle);
		click(R.id.btn_repeat);
		assertTrue(endsAtRandom());
	}

	private void press(int key) {
		// Media-button broadcasts carry only a key-down KeyEvent.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		idle();
	}

	@Test
	public void headsetButtonsReachTheService() {
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		assertPlaying("Alpha");
		press(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertPlaying("Beta");
	}

	@Test
	public void menuExitStopsMusicAndKeepsPlayList() {
		click(R.id.btn_play);
		// Destroying the main menu must stop the service and release its player.
		menu.destroy();
		assertEquals(MusicService.State.Stopped, service.mState);
		assertNull(service.mPlayer);
		// Clears the singleton play list so that only a new main menu can refill it from the
		// provider.
		PlayList.instance.files.clear();
		Robolectric.buildActivity(ActivityMainmenu1.class).setup();
		assertEquals(3, PlayList.instance.files.size());
		assertEquals("Gamma", PlayList.instance.files.get(2).getTitle());
		assertEquals(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "3"), PlayList.instance.files.get(2).getUri());
	}

	@Test
	public void pauseKeepsPositionAndResumeContinues() {
		click(R.id.btn_play);
		play(400);
		click(R.id.btn_play);
		play(300);
		// 400 ms played before the pause; the 300 ms spent paused must not count, and 200 ms after
		// resuming gives 600.
		assertEquals(400, service.getPosition());
		click(R.id.btn_play);
		play(200);
		assertEquals(600, service.getPosition());
	}

	@Test
	public void pauseWhileNextSongLoadsHoldsIt() {
		click(R.id.btn_play);
		// EMULATE makes the shadow player report invalid-state calls the way a real player does,
		// instead of ignoring them.
		shadowOf(service.mPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// No idle after next, so the pause press comes before any looper work that next queued.
		player.findViewById(R.id.btn_next).performClick();
		click(R.id.btn_play);
		assertEquals(MusicService.State.Paused, service.mState);
		click(R.id.btn_play);
		assertPlaying("Beta");
	}

	@Test
	public void noiseCallAndErrorInterrupt() {
		tap(1);
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		idle();
		assertEquals(MusicService.State.Paused, service.mState);
		click(R.id.btn_play);
		assertPlaying("Beta");
		// An off-hook call must stop playback and release the player; the next play press then
		// starts Gamma.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		idle();
		assertEquals(MusicService.State.Stopped, service.mState);
		assertNull(service.mPlayer);
		click(R.id.btn_play);
		assertPlaying("Gamma");
		// Error what = 1 (MEDIA_ERROR_UNKNOWN) must stop playback, while the title keeps showing
		// Gamma.
		shadowOf(service.mPlayer).invokeErrorListener(1, 0);
		idle();
		assertEquals(MusicService.State.Stopped, service.mState);
		assertEquals("Gamma", title());
	}
}
