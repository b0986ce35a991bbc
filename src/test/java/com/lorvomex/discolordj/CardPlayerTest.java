/*
 * Tests the USB and SD card player screen, which walks folders and files by request and reply and
 * lists them. player() connects, answers the capability query with a mask and opens the screen.
 * The tests then answer each request, read request payloads back as hex text through sent(), and
 * check listed names, button icons and the frames the controls write.
 */
package com.lorvomex.discolordj;

import static com.lorvomex.discolordj.Connected.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.byle.musick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CardPlayerTest {

	private static ActivityUSB_SD_Play player(int mask, int button) {
		connect();
		// The mask goes out as two bytes, high first: 0x04 gives 0, 4.
		speaker.reply(0x0B0A, mask >> 8, mask);
		idle();
		return open(menu.get(), button);
	}

	static String sent(int back) {
		// back counts from the newest frame, 0 being the last written; the slice drops the two
		// header bytes and length byte in front and the checksum byte at the end.
		byte[] f = speaker.received().get(speaker.received().size() - 1 - back);
		return BytesUtils.BytesToString(Arrays.copyOfRange(f, 3, f.length - 1));
	}

	/**
	 * Lays out a file reply: two zero bytes, folder and file number as two bytes each, high first,
	 * 11 short-name characters, then the long name's byte count and its UTF-16LE bytes. For "Long
	 * song" the count is 18 and the array is 36 long. shortName needs at least 11 characters or
	 * charAt throws.
	 */
	static int[] file(int folder, int num, String shortName, String longName) {
		byte[] name = longName.getBytes(StandardCharsets.UTF_16LE);
		int[] p = new int[18 + name.length];
		p[2] = folder >> 8; p[3] = folder; p[4] = num >> 8; p[5] = num;
		for (int i = 0; i < 11; i++) p[6 + i] = shortName.charAt(i);
		p[17] = name.length;
		for (int i = 0; i < name.length; i++) p[18 + i] = name[i];
		return p;
	}

	static String name(Activity screen, int list, int position) {
		ListView lv = (ListView) screen.findViewById(list);
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(R.id.list_item_text)).getText().toString();
	}

	static int icon(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void walksFoldersAndPlaysTappedFile() {
		ActivityUSB_SD_Play player = player(0x04, R.id.sib_usb);
		assertEquals("0B 06 02", sent(0));
		speaker.reply(0x0B06, 0);
		idle();
		assertEquals("02 03 00 00 00 01", sent(0));
		speaker.reply(0x0203, 0, 1, 0, 0, 0, 0, 0, 2);
		idle();
		// The reply ending in 2 makes the screen ask for entries 1 and 2 of folder 1, then repeat
		// the folder request with 2.
		assertEquals("02 04 00 01 00 01", sent(2));
		assertEquals("02 04 00 01 00 02", sent(1));
		assertEquals("02 03 00 00 00 02", sent(0));
		speaker.reply(0x0204, file(1, 1, "SONG1   MP3", "Long song"));
		speaker.reply(0x0204, file(1, 2, "SONG2   MP3", ""));
		// After the reply of 127 no new request is written; the newest frame is still that folder
		// request.
		speaker.reply(0x0203, 127);
		idle();
		assertEquals("02 03 00 00 00 02", sent(0));
		ListView list = (ListView) player.findViewById(R.id.lv_tf);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Long song", name(player, R.id.lv_tf, 0));
		// An empty long name falls back to the 11-character short name.
		assertEquals("SONG2   MP3", name(player, R.id.lv_tf, 1));
		shadowOf(list).performItemClick(1);
		// The tap writes folder 1 and number 2, the same bytes as the second file's entry.
		assertEquals("03 0D 00 01 00 02", sent(0));
	}

	@Test
	public void secondWalkListsEachFileOnce() {
		ActivityUSB_SD_Play player = player(0x04, R.id.sib_usb);
		for (int walk = 0; walk < 2; walk++) {
			speaker.reply(0x0B06, 0);
			speaker.reply(0x0203, 0, 1, 0, 0, 0, 0, 0, 1);
			speaker.reply(0x0204, file(1, 1, "SONG1   MP3", ""));
			idle();
		}
		// Both walks return the same file, which must be listed only once.
		assertEquals(1, ((ListView) player.findViewById(R.id.lv_tf)).getAdapter().getCount());
	}

	@Test
	public void controls() {
		ActivityUSB_SD_Play player = player(0x04, R.id.sib_usb);
		player.findViewById(R.id.btn_play).performClick();
		assertEquals("03 02", sent(0));
		assertEquals(R.drawable.appmusiclist11, icon(player, R.id.btn_play));
		player.findViewById(R.id.btn_play).performClick();
		assertEquals("03 01", sent(0));
		assertEquals(R.drawable.appgraphicinterfacepause, icon(player, R.id.btn_play));
		player.findViewById(R.id.btn_next).performClick();
		assertEquals("03 04", sent(0));
		player.findViewById(R.id.btn_prev).performClick();
		assertEquals("03 05", sent(0));
		player.findViewById(R.id.btn_playrmode).performClick();
		assertEquals("03 22 02", sent(0));
		assertEquals(R.drawable.appmusiclist13, icon(player, R.id.btn_playrmode));
		player.findViewById(R.id.btn_playrammode).performClick();
		assertEquals("03 22 03", sent(0));
		assertEquals(R.drawable.appmusiclist8, icon(player, R.id.btn_playrammode));
		player.findViewById(R.id.btn_playrammode).performClick();
		assertEquals("03 22 00", sent(0));
		assertEquals(R.drawable.appmusiclist7, icon(player, R.id.btn_playrmode));
		assertEquals(R.drawable.appmusiclist15, icon(player, R.id.btn_playrammode));
		SeekBar volume = (SeekBar) player.findViewById(R.id.slide_vol);
		volume.setProgress(22);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		// 22 goes out as hex 16; the stop-tracking callback is called by hand because setProgress
		// is not a touch.
		assertEquals("04 03 16", sent(0));
		assertEquals("22", ((TextView) player.findViewById(R.id.musicvol)).getText().toString());
	}

	@Test
	public void fileChangeWalksTotalAndDropsBadReplies() {
		ActivityUSB_SD_Play player = player(0x08, R.id.sib_SD);
		assertEquals("0B 06 01", sent(0));
		int writes = speaker.received().size();
		speaker.reply(0x0B06, 3);
		idle();
		// A reply of 3 writes nothing, checked by the unchanged frame count.
		assertEquals(writes, speaker.received().size());
		speaker.reply(0x0336, 1);
		idle();
		assertEquals("02 02", sent(0));
		speaker.reply(0x0202, 0, 2);
		idle();
		assertEquals("03 35 00 01", sent(0));
		speaker.reply(0x0335, file(1, 1, "ONE     MP3", ""));
		idle();
		// Moving the main looper clock on by 80 ms lets delayed work run before the next file
		// request is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
		assertEquals("03 35 00 02", sent(0));
		int[] tooLong = file(1, 2, "TWO     MP3", "Two");
		// The entry claims 40 name bytes while only 6 follow, so this reply, sent under both file
		// reply codes, must be dropped.
		tooLong[17] = 40;
		speaker.reply(0x0335, tooLong);
		speaker.reply(0x0204, tooLong);
		speaker.reply(0x0335, 127);
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
		// No new request follows, and the list still holds only the first file.
		assertEquals("03 35 00 02", sent(0));
		assertEquals(1, ((ListView) player.findViewById(R.id.lv_tf)).getAdapter().getCount());
		assertEquals("ONE     MP3", name(player, R.id.lv_tf, 0));
	}
}
