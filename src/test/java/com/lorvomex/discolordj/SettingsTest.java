/*
 * Checks that the app's saved parameters survive a save and load round trip, and that device names
 * are stored once per Bluetooth address until cleared.
 */
package com.lorvomex.discolordj;

import static org.junit.Assert.*;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private DiscolorDJ app;
	private BluetoothDevice device;

	@Before
	public void setUp() {
		app = (DiscolorDJ) RuntimeEnvironment.getApplication();
		app.loadParameters();
		// The device is looked up from a fixed test address on the default adapter.
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
	}

	@Test
	public void savedSettingsComeBack() {
		app.alarmTimeStr.set(2, "07:30");
		app.alarmOn.set(2, true);
		app.channle_fre.set(5, 1015);
		app.addDeviceandblename(device, "Kitchen");
		app.saveParameters();
		app.loadParameters();
		assertEquals("07:30", app.alarmTimeStr.get(2));
		assertTrue(app.alarmOn.get(2));
		assertEquals(1015, (int) app.channle_fre.get(5));
		assertEquals("Kitchen", app.getDeviceName(device));
	}

	@Test
	public void nameKeptOncePerAddressUntilCleared() {
		app.addDeviceandblename(device, "Kitchen");
		// A second name for the same address is ignored, so the first name and a single list entry
		// remain.
		app.addDeviceandblename(device, "Garage");
		assertEquals("Kitchen", app.getDeviceName(device));
		assertEquals(1, app.blenamelist.size());
		app.blenameclear();
		assertNull(app.getDeviceName(device));
		assertTrue(app.blenamelist.isEmpty() && app.bleDevicesAddress.isEmpty());
	}
}
