package com.lorvomex.discolordj;

import static com.lorvomex.discolordj.Connected.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.byle.musick.R;
import com.lorvomex.speaker.StandInSpeaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	@Test
	public void findAndConnect() {
		phone();
		StandInSpeaker speaker = new StandInSpeaker(ADDRESS, "DJ speaker");
		ActivityMainmenu1 main = org.robolectric.Robolectric.buildActivity(ActivityMainmenu1.class).setup().get();
		ActivityDiscoverBLE list = open(main, R.id.sib_bt);
		list.findViewById(R.id.sib_search).performClick();
		speaker.advertise();
		idle();
		ListView lv = (ListView) list.findViewById(R.id.lv_devices);
		assertEquals(1, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(0);
		idle();
		assertTrue(DiscolorDJ.gattDiscovered);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("DJ speaker"));
		assertEquals(0x0B0A, code(speaker.last()));
		speaker.reply(0x0B0A, 0, 0x02);
		idle();
		assertTrue(main.findViewById(R.id.sib_fm).isEnabled());
		assertFalse(main.findViewById(R.id.sib_usb).isEnabled());
	}
}
