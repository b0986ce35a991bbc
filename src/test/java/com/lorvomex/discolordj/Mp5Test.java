/*
 * Opens the mp5 screen with mask 0x0404 and checks the hex frames it sends, read as text through
 * sent(0). For tab t, a total reply (0x0D03 + 3t) makes it ask for the first entry with 0x0D(2 +
 * 3t), a file reply (0x0D02 + 3t) fills that tab's list, and tapping a row sends 0x0D(1 + 3t).
 */
package com.lorvomex.discolordj;

import static com.lorvomex.discolordj.CardPlayerTest.*;
import static com.lorvomex.discolordj.Connected.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.byle.musick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Mp5Test {
	private static final int[] TABS = { R.id.button41, R.id.button42, R.id.button43, R.id.button44 };
	private static final int[] LISTS = { R.id.lv_moive, R.id.lv_music, R.id.lv_photo, R.id.lv_ebook };

	private static Activity_mp5 mp5() {
		connect();
		speaker.reply(0x0B0A, 0x04, 0x04);
		idle();
		return open(menu.get(), R.id.sib_usb);
	}

	private static void later(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static int count(Activity_mp5 mp5, int list) {
		return ((ListView) mp5.findViewById(list)).getAdapter().getCount();
	}

	@Test
	public void tabsAskForTheirList() {
		Activity_mp5 mp5 = mp5();
		// After the opening select frame, the screen asks for the first tab's list 500 ms later.
		assertEquals("0B 06 02", sent(0));
		later(500);
		assertEquals("0D 0D 00", sent(0));
		// Going from 3 down means every tap picks a tab other than the one shown. The delayed "0D
		// 0D 00" therefore can't satisfy the first check.
		for (int t = 3; t >= 0; t--) {
			mp5.findViewById(TABS[t]).performClick();
			assertEquals("0D 0D 0" + t, sent(0));
			for (int l = 0; l < 4; l++)
				assertEquals(l == t ? View.VISIBLE : View.GONE, mp5.findViewById(LISTS[l]).getVisibility());
		}
	}

	@Test
	public void totalsFillEachListAndTapPlays() {
		Activity_mp5 mp5 = mp5();
		for (int t = 0; t < 4; t++) {
			speaker.reply(0x0D03 + 3 * t, 0, 1);
			idle();
			// For t = 1 the total arrives as 0x0D06 and the question is "0D 05 00 01".
			assertEquals(String.format("0D %02X 00 01", 2 + 3 * t), sent(0));
			speaker.reply(0x0D02 + 3 * t, file(2, 5, "FILE    AVI", "File " + t));
			idle();
			assertEquals("File " + t, name(mp5, LISTS[t], 0));
			shadowOf((ListView) mp5.findViewById(LISTS[t])).performItemClick(0);
			// The two numbers given to file, 2 and 5, come back in the play request as 00 02 00
			// 05.
			assertEquals(String.format("0D %02X 00 02 00 05", 1 + 3 * t), sent(0));
		}
	}

	@Test
	public void secondTotalRestartsAndBadRepliesEndTheWalk() {
		Activity_mp5 mp5 = mp5();
		mp5.findViewById(R.id.button42).performClick();
		speaker.reply(0x0D06, 0, 2);
		speaker.reply(0x0D05, file(1, 1, "ONE     MP3", ""));
		idle();
		later(80);
		// After the first of two files, the screen asks for entry 2 on its own after 80 ms.
		assertEquals("0D 05 00 02", sent(0));
		assertEquals("ONE     MP3", name(mp5, R.id.lv_music, 0));
		speaker.reply(0x0D06, 0, 1);
		idle();
		// A second total clears the list and restarts the walk at entry 1.
		assertEquals(0, count(mp5, R.id.lv_music));
		assertEquals("0D 05 00 01", sent(0));
		// Byte 17 is set to 40, past the data that file supplies. That reply, the two-byte one and
		// the one-byte one all leave the list empty, and no further question is sent.
		int[] tooLong = file(1, 2, "TWO     MP3", "Two");
		tooLong[17] = 40;
		speaker.reply(0x0D05, tooLong);
		speaker.reply(0x0D05, 0, 2);
		speaker.reply(0x0D05, 127);
		idle();
		later(80);
		assertEquals("0D 05 00 01", sent(0));
		assertEquals(0, count(mp5, R.id.lv_music));
		speaker.reply(0x0336, 1);
		idle();
		assertEquals("0D 03", sent(0));
	}

	@Test
	public void controls() {
		Activity_mp5 mp5 = mp5();
		mp5.findViewById(R.id.btn_play).performClick();
		assertEquals("03 02", sent(0));
		assertEquals(R.drawable.icon_music_playback, icon(mp5, R.id.btn_play));
		mp5.findViewById(R.id.btn_play).performClick();
		assertEquals("03 01", sent(0));
		assertEquals(R.drawable.icon_music_suspend, icon(mp5, R.id.btn_play));
		mp5.findViewById(R.id.btn_next).performClick();
		assertEquals("03 04", sent(0));
		mp5.findViewById(R.id.btn_prev).performClick();
		assertEquals("03 05", sent(0));
		mp5.findViewById(R.id.btn_playrmode).performClick();
		// The mode and random buttons share one 0x0322 command: 1 shows repeat-one, 2 shows random
		// with cycle on the mode button, and 0 turns random off.
		assertEquals("03 22 01", sent(0));
		assertEquals(R.drawable.icon_music_one, icon(mp5, R.id.btn_playrmode));
		mp5.findViewById(R.id.btn_playrammode).performClick();
		assertEquals("03 22 02", sent(0));
		assertEquals(R.drawable.icon_music_cycle, icon(mp5, R.id.btn_playrmode));
		assertEquals(R.drawable.icon_music_random, icon(mp5, R.id.btn_playrammode));
		mp5.findViewById(R.id.btn_playrammode).performClick();
		assertEquals("03 22 00", sent(0));
		assertEquals(R.drawable.icon_music_randomoff, icon(mp5, R.id.btn_playrammode));
	}
}
