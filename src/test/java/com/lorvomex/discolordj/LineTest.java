/*
 * Enables only the line button with mask 0x01, opens the line screen and checks the frames its on
 * and off buttons send. The on frame is checked in full: six bytes with no payload.
 */
package com.lorvomex.discolordj;

import static com.lorvomex.discolordj.Connected.*;
import static org.junit.Assert.*;

import com.byle.musick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineTest {

	@Test
	public void onAndOff() {
		connect();
		speaker.reply(0x0B0A, 0, 0x01);
		idle();
		ActivityLine line = open(menu.get(), R.id.sib_line);
		line.findViewById(R.id.sib_on).performClick();
		assertArrayEquals(new byte[] { 0x55, (byte) 0xAA, 0, 0x04, 0x07, (byte) -11 }, speaker.last());
		line.findViewById(R.id.sib_off).performClick();
		assertEquals(0x0408, code(speaker.last()));
	}
}
