package com.lorvomex.bluetooth.ble.service;

import android.bluetooth.BluetoothAdapter;

/**
 * Runs one LE scan that reports to the given callback until stopScanning.
 */
public class BleScanner {
	private final BluetoothAdapter adapter;
	private final BluetoothAdapter.LeScanCallback callback;
	private boolean scanning = false;

	public BleScanner(BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback callback) {
		this.adapter = adapter;
		this.callback = callback;
	}

	public void startScanning() {
		scanning = (adapter != null) && adapter.startLeScan(callback);
	}

	public void stopScanning() {
		if (scanning) {
			adapter.stopLeScan(callback);
			scanning = false;
		}
	}

	public boolean isScanning() {
		return scanning;
	}
}
