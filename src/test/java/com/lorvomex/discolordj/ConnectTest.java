/*
 * Tests Bluetooth LE discovery and the connection lifecycle against StandInSpeaker devices. The
 * cases cover finding and connecting, renaming, switching and dropping speakers, frame checks, and
 * replies reaching the open screen. Most tests start from connect() and open the device list from
 * the main menu. They then check the app's static BLE fields, the latest toast and the frames each
 * speaker received.
 */
package com.lorvomex.discolordj;

import static com.lorvomex.discolordj.Connected.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.byle.musick.R;
import com.lorvomex.speaker.StandInSpeaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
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

	private ListView devices() {
		ActivityDiscoverBLE list = open(menu.get(), R.id.sib_bt);
		return (ListView) list.findViewById(R.id.lv_devices);
	}

	private void rename(ListView lv, String name) {
		// Long-clicking the first row opens a dialog whose view is a text field; its positive
		// button applies the name.
		lv.getChildAt(0).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void renameSendsNameInUtf16() {
		connect();
		ListView lv = devices();
		int sent = speaker.received().size();
		rename(lv, "");
		// An empty name writes no frame.
		assertEquals(sent, speaker.received().size());
		rename(lv, "DJ");
		// The name goes out high byte first, 0 'D' 0 'J', after length 4 and code 0x0B 0x03; the
		// last byte 0x60 brings 4+11+3+68+74 = 160 up to 256.
		assertArrayEquals(new byte[] { 0x55, (byte) 0xAA, 4, 0x0B, 0x03, 0, 'D', 0, 'J', 0x60 }, speaker.last());
	}

	@Test
	public void tapAfterEmptyRenameActs() {
		connect();
		ListView lv = devices();
		rename(lv, "");
		shadowOf(lv).performItemClick(0);
		idle();
		// After the empty rename, the tap on the connected speaker still disconnects it.
		assertNull(DiscolorDJ.bleService);
	}

	@Test
	public void replyReachesOpenScreen() {
		connect();
		open(menu.get(), R.id.sib_tf);
		speaker.reply(0x0102, 1);
		idle();
		assertEquals(0x0203, code(speaker.last()));
	}

	@Test
	public void badFramesAreRejected() {
		connect();
		// Length 0xFF claims more bytes than the frame holds, even though the last byte makes the
		// sum zero mod 256.
		assertFalse(app.checkBytes(new byte[] { 0x55, (byte) 0xAA, (byte) 0xFF, (byte) 0x8B, 0x76 }));
		// Each frame breaks one rule: the second header byte is wrong, the length 3 does not match
		// two payload bytes, or the last byte is 0x6A where 0x69 balances the sum. The FM button
		// must stay enabled after them.
		byte[][] bad = { { 0x55, (byte) 0xAB, 2, (byte) 0x8B, 0x0A, 0, 0, 0x69 },
				{ 0x55, (byte) 0xAA, 3, (byte) 0x8B, 0x0A, 0, 0, 0x68 },
				{ 0x55, (byte) 0xAA, 2, (byte) 0x8B, 0x0A, 0, 0, 0x6A } };
		for (byte[] frame : bad) speaker.send(frame);
		idle();
		assertTrue(menu.get().findViewById(R.id.sib_fm).isEnabled());
		speaker.reply(0x0B0A, 0, 0);
		idle();
		assertFalse(menu.get().findViewById(R.id.sib_fm).isEnabled());
	}

	@Test
	public void withoutUartServiceNotConnected() {
		phone();
		// This speaker is built with a different service UUID; the service is bound, but discovery
		// is not marked done and the speaker receives no frame.
		StandInSpeaker other = new StandInSpeaker(ADDRESS, "Other", "0000a033-0000-1000-8000-00805f9b34fb");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getLastAddrKey(), ADDRESS).commit();
		Robolectric.buildActivity(ActivityMainmenu1.class).setup();
		idle();
		assertNotNull(DiscolorDJ.bleService);
		assertFalse(DiscolorDJ.gattDiscovered);
		assertEquals(app.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
		assertTrue(other.received().isEmpty());
	}

	@Test
	public void tapOnConnectedSpeakerDisconnects() {
		connect();
		ListView lv = devices();
		shadowOf(lv).performItemClick(0);
		idle();
		assertNull(DiscolorDJ.bleService);
		assertFalse(DiscolorDJ.gattDiscovered);
	}

	@Test
	public void tapOnOtherSpeakerSwitchesToIt() {
		connect();
		StandInSpeaker other = new StandInSpeaker("00:11:22:33:44:66", "Other speaker");
		ListView lv = devices();
		lv.getRootView().findViewById(R.id.sib_search).performClick();
		other.advertise();
		idle();
		// Scan results have no fixed order, so the loop finds the other speaker's row.
		int position = 0;
		while (!other.device.equals(lv.getAdapter().getItem(position))) position++;
		int sent = speaker.received().size();
		shadowOf(lv).performItemClick(position);
		idle();
		assertEquals(0x0B0A, code(other.last()));
		// The old speaker receives nothing more once the tap switches over.
		assertEquals(sent, speaker.received().size());
		assertTrue(DiscolorDJ.gattDiscovered);
	}

	@Test
	public void linkDropUnbinds() {
		connect();
		assertTrue(DiscolorDJ.gattDiscovered);
		assertEquals(0x0B0A, code(speaker.last()));
		speaker.leave();
		idle();
		assertNull(DiscolorDJ.bleService);
		// When the link drops, the app must unbind its own connection to the BLE service.
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(app.bleServiceConnection));
		assertEquals(app.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
	}
}
