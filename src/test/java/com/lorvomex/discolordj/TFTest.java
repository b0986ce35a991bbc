package com.lorvomex.discolordj;

import static com.lorvomex.discolordj.CardPlayerTest.*;
import static com.lorvomex.discolordj.Connected.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.byle.musick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TFTest {

	/**
	 * Connects, opens the TF screen from the main menu and checks the frame the app sends first
	 * ("01 02 02"), which every test starts from.
	 */
	private static ActivityTF tf() {
		connect();
		ActivityTF tf = open(menu.get(), R.id.sib_tf);
		assertEquals("01 02 02", sent(0));
		return tf;
	}

	@Test
	public void listsFilesFromSelectReplyAndPlaysTapped() {
		ActivityTF tf = tf();
		speaker.reply(0x0102, 0);
		idle();
		assertEquals("02 03 00 00 00 01", sent(0));
		speaker.reply(0x0203, 0, 1, 0, 0, 0, 0, 0, 2);
		idle();
		assertEquals("02 04 00 01 00 02", sent(1));
		assertEquals("02 03 00 00 00 02", sent(0));
		speaker.reply(0x0204, file(1, 2, "SECOND  MP3", "Second"));
		// A 0x0203 reply with payload 127 adds no new request: the expected frame stays "02 03 00
		// 00 00 02".
		speaker.reply(0x0203, 127);
		idle();
		assertEquals("02 03 00 00 00 02", sent(0));
		assertEquals("Second", name(tf, R.id.lv_tf, 0));
		// Tapping the first listed file must send "03 0D 00 01 00 02", and the play button must
		// then start ActivityUSB_SD_Play.
		shadowOf((ListView) tf.findViewById(R.id.lv_tf)).performItemClick(0);
		assertEquals("03 0D 00 01 00 02", sent(0));
		tf.findViewById(R.id.usb_sd_play).performClick();
		assertTrue(start(tf) instanceof ActivityUSB_SD_Play);
	}

	@Test
	public void statusThreeAndTooLongNamesListNothingAndShortRepliesListTheShortName() {
		ActivityTF tf = tf();
		// Status 3 in a 0x0B06 reply makes the app send "01 02 02" again.
		speaker.reply(0x0B06, 3);
		idle();
		assertEquals("01 02 02", sent(0));
		int[] tooLong = file(1, 1, "ONE     MP3", "One");
		// Raising this entry of the file reply to 40 makes the name too long, so this file must
		// not be listed.
		tooLong[17] = 40;
		speaker.reply(0x0204, tooLong);
		speaker.reply(0x0204, file(1, 2, "TWO     MP3", ""));
		idle();
		assertEquals(1, ((ListView) tf.findViewById(R.id.lv_tf)).getAdapter().getCount());
		assertEquals("TWO     MP3", name(tf, R.id.lv_tf, 0));
		// Hand-built 0x0204 reply whose length byte says 16 and which has no trailing checksum
		// byte; the app must still list its 11-character short name.
		speaker.send(new byte[] { 0x55, (byte) 0xAA, 16, (byte) 0x82, 0x04, 0, 0, 0, 1, 0, 3, 'T', 'H', 'R', 'E', 'E', ' ', ' ', ' ', 'M', 'P', '3' });
		idle();
		assertEquals("THREE   MP3", name(tf, R.id.lv_tf, 1));
	}
}
