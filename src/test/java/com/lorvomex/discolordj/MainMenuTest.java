/*
 * Exercises the main menu's responses to taps and to replies fed through speaker. Mask replies
 * (0x0B0A) enable, dim or reroute buttons, version replies (0x0B01) show or hide them, and select
 * replies toggle app.usb_list_en. Each tap is checked against the activity it starts and, where
 * one is expected, the 0x0102 frame carrying the source number.
 */
package com.lorvomex.discolordj;

import static com.lorvomex.discolordj.Connected.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.byle.musick.R;
import com.prinobex.music.AudioFile;
import com.prinobex.music.MusicPlayerTabWidget;
import com.prinobex.music.PlayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private ActivityMainmenu1 main;

	@Before
	public void setUp() {
		connect();
		main = menu.get();
	}

	/**
	 * A negative source means the tap must send nothing. Otherwise the last frame must be 0x0102
	 * with the source at offset 5; for example, FM sends 5.
	 */
	private void opens(int id, Class<?> screen, int source) {
		int sent = speaker.received().size();
		main.findViewById(id).performClick();
		idle();
		assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		if (source < 0) {
			assertEquals(sent, speaker.received().size());
		} else {
			assertEquals(0x0102, code(speaker.last()));
			assertEquals(source, speaker.last()[5]);
		}
	}

	private void reply(int code, int... payload) {
		speaker.reply(code, payload);
		idle();
	}

	private void mask(int mask) {
		reply(0x0B0A, mask >> 8, mask & 0xff);
	}

	/**
	 * Disabled buttons must also be dimmed to image alpha 100.
	 */
	private void enabled(boolean on, int... ids) {
		for (int id : ids) {
			ImageView button = (ImageView) main.findViewById(id);
			assertEquals(on, button.isEnabled());
			if (!on) assertEquals(100, button.getImageAlpha());
		}
	}

	private void shown(int visibility, int... ids) {
		for (int id : ids) assertEquals(visibility, main.findViewById(id).getVisibility());
	}

	private int asks() {
		return code(speaker.last());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		opens(R.id.sib_music, MusicPlayerTabWidget.class, 3);
		opens(R.id.sib_light, ActivityLight.class, -1);
		opens(R.id.sib_tf, ActivityTF.class, 2);
		opens(R.id.sib_bt, ActivityDiscoverBLE.class, -1);
		opens(R.id.sib_equalizer, ActivitySound.class, -1);
		opens(R.id.sib_line, ActivityLine.class, 6);
		opens(R.id.sib_fm, ActivityFM.class, 5);
		opens(R.id.sib_usb, ActivityUSB_SD_Play.class, -1);
		assertTrue(app.is_usb);
		opens(R.id.sib_SD, ActivityUSB_SD_Play.class, -1);
		assertFalse(app.is_usb);
	}

	@Test
	public void maskEnablesOrDimsButtons() {
		// 0x0023 sets bits 0x20, 0x02 and 0x01, which turn on light, FM and line while USB and SD
		// stay dimmed; 0x000C reverses this.
		mask(0x0023);
		enabled(true, R.id.sib_fm, R.id.sib_line, R.id.sib_light);
		enabled(false, R.id.sib_usb, R.id.sib_SD);
		mask(0x000C);
		enabled(true, R.id.sib_usb, R.id.sib_SD);
		enabled(false, R.id.sib_fm, R.id.sib_line, R.id.sib_light);
	}

	@Test
	public void maskRoutesLightUsbAndSd() {
		// With bit 0x0400 set, light and SD route to the alarm screen and USB routes to the mp5
		// screen; adding 0x08 sends SD to mp5 as well, with is_usb cleared.
		mask(0x0400);
		opens(R.id.sib_light, ActivityAlarm.class, -1);
		opens(R.id.sib_usb, Activity_mp5.class, -1);
		opens(R.id.sib_SD, ActivityAlarm.class, -1);
		mask(0x0408);
		opens(R.id.sib_SD, Activity_mp5.class, -1);
		assertFalse(app.is_usb);
	}

	@Test
	public void timerBitMakesTimerButtonAndSendsTime() {
		mask(0x0010);
		assertTimer(R.id.sib_light);
		byte[] time = speaker.last();
		assertEquals(0x0501, code(time));
		Calendar now = Calendar.getInstance();
		int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
		// Bytes 5 to 7 carry hours, minutes and seconds. The difference is taken modulo 86400 so
		// that a run crossing midnight still falls within the 5-second tolerance.
		assertTrue((seconds - (time[5] * 3600 + time[6] * 60 + time[7]) + 86400) % 86400 < 5);
		mask(0x0030);
		assertTimer(R.id.sib_SD);
	}

	private void assertTimer(int id) {
		ImageView button = (ImageView) main.findViewById(id);
		assertTrue(button.isEnabled());
		assertEquals(255, button.getImageAlpha());
		assertEquals(R.drawable.appgraphicinterfacetimer, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void versionReplyShowsButtonsAndAsks() {
		int sent = speaker.received().size();
		// Each step asserts against the running count: 0x0B 01 sends nothing, 0x08 23 and 0x05 53
		// each send one 0x0B02 question, and 0, 0 sends a third.
		reply(0x0B01, 0x0B, 1);
		shown(View.GONE, R.id.sib_fm);
		assertEquals(sent, speaker.received().size());
		reply(0x0B01, 0x08, 0x23);
		shown(View.GONE, R.id.sib_tf);
		shown(View.VISIBLE, R.id.sib_usb, R.id.sib_SD);
		assertEquals(0x0B02, asks());
		reply(0x0B01, 0x05, 0x53);
		shown(View.GONE, R.id.sib_tf, R.id.sib_SD);
		shown(View.VISIBLE, R.id.sib_usb);
		assertEquals(sent + 2, speaker.received().size());
		reply(0x0B01, 0, 0);
		shown(View.VISIBLE, R.id.sib_tf);
		shown(View.GONE, R.id.sib_usb, R.id.sib_SD);
		assertEquals(sent + 3, speaker.received().size());
		reply(0x0B02, 0, 0);
		shown(View.VISIBLE, R.id.sib_fm);
	}

	@Test
	public void selectRepliesSetUsbList() {
		reply(0x0B06, 1);
		assertTrue(app.usb_list_en);
		reply(0x0102, 0x55);
		assertFalse(app.usb_list_en);
		reply(0x0B06, 2);
		assertTrue(app.usb_list_en);
		// 5 is the source number the FM button sends, and this reply makes the menu ask with
		// 0x0A0D.
		reply(0x0102, 5);
		assertEquals(0x0A0D, asks());
	}

	@Test
	public void firstBackAsksToConfirm() {
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(app.getString(R.string.click_exit_sure), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playListSavedAndRestored() {
		// Destroying the menu must write the playlist out, so clearing it in memory and building a
		// new menu proves it is read back.
		PlayList.instance.files.add(new AudioFile("Song", "content://song/1", null));
		menu.destroy();
		PlayList.instance.files.clear();
		Robolectric.buildActivity(ActivityMainmenu1.class).setup();
		assertEquals("Song", PlayList.instance.files.get(0).getTitle());
	}
}
