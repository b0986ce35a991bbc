package com.lorvomex.discolordj;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import java.nio.charset.Charset;

/**
 * BLE device list: holds FragmentBLE and feeds it the devices the scan finds.
 */
public class ActivityDiscoverBLE extends ActionBarActivity {

	private DiscolorDJ app;
	private FragmentBLE fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (DiscolorDJ) getApplicationContext();
		app.addActivity(this);

		fragment = (FragmentBLE) getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (fragment == null) {
			fragment = new FragmentBLE();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}

		// Scan results arrive on a binder thread; the list and the saved names change on the UI thread.
		app.mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
				final String name = getAdvertisedName(scanRecord);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (name != null) app.addDeviceandblename(device, name);
						fragment.addDevice(device, false);
					}
				});
			}
		};
	}

	@Override
	protected void onDestroy() {
		app.stopScan();
		app.mLeScanCallback = null;
		super.onDestroy();
	}

	/**
	 * The local name (AD type 0x09 complete or 0x08 shortened) from the advertising data, which
	 * shows a renamed speaker's new name; null when the record carries none.
	 */
	private static String getAdvertisedName(byte[] record) {
		int i = 0;
		while (record != null && i + 1 < record.length && record[i] != 0) {
			int len = record[i] & 0xff;
			int type = record[i + 1] & 0xff;
			if ((type == 0x09 || type == 0x08) && i + 1 + len <= record.length) {
				return new String(record, i + 2, len - 1, Charset.forName("UTF-8"));
			}
			i += len + 1;
		}
		return null;
	}
}
