package com.lorvomex.discolordj;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;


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
				final String name = device.getName();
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
}
