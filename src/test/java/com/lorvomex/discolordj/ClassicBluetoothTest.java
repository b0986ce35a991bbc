/*
 * Tests connecting over classic Bluetooth when the phone reports SDK 17 and no Bluetooth LE, with
 * the speaker already paired. Each test connects in one of three ways: picking the speaker from
 * the paired list, using the saved last address, or through a bond-state broadcast. It then waits
 * for a toast to confirm connected or not connected.
 */
package com.lorvomex.discolordj;

import static com.lorvomex.discolordj.Connected.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.byle.musick.R;
import com.lorvomex.speaker.StandInSpeaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ClassicBluetoothTest {
	/**
	 * Read when the test object is built, before setUp overwrites SDK_INT, so tearDown can restore
	 * the real value for later tests.
	 */
	private final int sdk = Build.VERSION.SDK_INT;

	@Before
	public void setUp() throws Exception {
		// SDK_INT is a static final field, so reflection is the only way to change it here.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 17);
		phone();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		speaker = new StandInSpeaker(ADDRESS, "DJ speaker");
		speaker.pair();
	}

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
	}

	@Test
	public void pickedSpeakerTakesFrames() {
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
		shadowOf(other).setName("Lamp");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
				new HashSet<BluetoothDevice>(Arrays.asList(other, speaker.device)));
		menu = Robolectric.buildActivity(ActivityMainmenu1.class).setup();
		ActivityPairedList list = open(menu.get(), R.id.sib_bt);
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		assertEquals(2, lv.getAdapter().getCount());
		// Bonded devices come from a HashSet with no fixed order, so the click goes to whichever
		// row holds the speaker.
		shadowOf(lv).performItemClick(speaker.device.equals(lv.getItemAtPosition(0)) ? 0 : 1);
		// Pausing, passing the list's result to onActivityResult and resuming mirrors the menu
		// coming back to the front after the list closes.
		menu.pause();
		menu.get().onActivityResult(shadowOf(menu.get()).getNextStartedActivityForResult().requestCode,
				shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		menu.resume();
		await(R.string.connected_to);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.connecting)));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("DJ speaker"));
		app.commandsendBytes(new byte[] { 0x0B, 0x0A });
		assertEquals(0x0B0A, code(speaker.last()));
		lv = (ListView) ((Activity) open(menu.get(), R.id.sib_bt)).findViewById(R.id.lv_list);
		assertEquals(2, lv.getAdapter().getCount());
		// The reopened list shows the connected speaker first.
		assertEquals(speaker.device, lv.getItemAtPosition(0));
	}

	@Test
	public void droppedLinkReportsNotConnected() throws Exception {
		connectBack();
		await(R.string.connected_to);
		speaker.leaveSPP();
		await(R.string.not_connected);
		assertEquals(app.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedConnectionReportsNotConnected() throws Exception {
		// The speaker leaves before the connect-back starts, so the attempt fails after the
		// connecting toast.
		speaker.leaveSPP();
		connectBack();
		await(R.string.not_connected);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.connecting)));
		assertEquals(app.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bondedSpeakerIsConnected() {
		menu = Robolectric.buildActivity(ActivityMainmenu1.class).setup();
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, speaker.device)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
		await(R.string.connected_to);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("DJ speaker"));
	}

	private void connectBack() {
		// commit writes at once, so the menu built next already finds the saved address.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getLastAddrKey(), ADDRESS).commit();
		menu = Robolectric.buildActivity(ActivityMainmenu1.class).setup();
	}

	private void await(int text) {
		// Polls up to 200 times, 10 ms apart (about two seconds), pumping the main looper until
		// the latest toast starts with the text; String.valueOf turns a missing toast into "null".
		// On timeout it returns without failing and leaves that to the asserts after it.
		for (int i = 0; i < 200 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(app.getString(text)); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}
}
