package com.lorvomex.bluetooth.ble.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.lorvomex.bluetooth.ble.sensor.TiSensor;

import java.util.Collections;
import java.util.List;

/**
 * Bound service holding the GATT link to one speaker. Link state and every value the speaker
 * notifies or returns to a read are broadcast; unbinding closes the link.
 */
public class BleService extends Service {
	public static final String ACTION_GATT_CONNECTED = "com.lorvomex.bluetooth.ble.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.lorvomex.bluetooth.ble.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.lorvomex.bluetooth.ble.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.lorvomex.bluetooth.ble.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_DATA = "com.lorvomex.bluetooth.ble.EXTRA_DATA";

	private final IBinder binder = new LocalBinder();
	private BluetoothAdapter adapter;
	private BluetoothGatt gatt;

	/**
	 * The executor's queue is not thread safe: queueing (UI thread) and the draining callbacks
	 * (binder thread) both hold the service's lock.
	 */
	private final BluetoothGattExecutor executor = new BluetoothGattExecutor() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			synchronized (BleService.this) {
				// A link that close() has closed or replaced reports nothing more, as on a phone.
				if (gatt != BleService.this.gatt) return;
				super.onConnectionStateChange(gatt, status, newState);
			}
			Log.i("info", "gatt state " + newState + " status " + status);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
		}

		// Data is broadcast before super, whose next queued action may overwrite the value.
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) broadcastData(characteristic);
			synchronized (BleService.this) {
				super.onCharacteristicRead(gatt, characteristic, status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastData(characteristic);
			synchronized (BleService.this) {
				super.onCharacteristicChanged(gatt, characteristic);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			synchronized (BleService.this) {
				super.onCharacteristicWrite(gatt, characteristic, status);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			synchronized (BleService.this) {
				super.onDescriptorWrite(gatt, descriptor, status);
			}
		}
	};

	public class LocalBinder extends Binder {
		public BleService getService() {
			return BleService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = (manager == null) ? null : manager.getAdapter();
		return adapter != null;
	}

	public synchronized boolean connect(String address) {
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			Log.i("info", "ble connect: no adapter or bad address " + address);
			return false;
		}
		close();
		gatt = adapter.getRemoteDevice(address).connectGatt(this, false, executor);
		return gatt != null;
	}

	public synchronized void close() {
		BluetoothGatt closing = gatt;
		gatt = null;
		if (closing != null) {
			closing.disconnect();
			closing.close();
		}
	}

	public synchronized List<BluetoothGattService> getSupportedGattServices() {
		if (gatt == null) return Collections.<BluetoothGattService>emptyList();
		return gatt.getServices();
	}

	public synchronized void enableSensor(TiSensor<?> sensor, boolean enable) {
		if (gatt == null) return;
		executor.enable(sensor, enable);
		executor.execute(gatt);
	}

	public synchronized void updateSensor(TiSensor<?> sensor) {
		if (gatt == null) return;
		executor.update(sensor);
		executor.execute(gatt);
	}

	public synchronized void readSensor(TiSensor<?> sensor) {
		if (gatt == null) return;
		executor.read(sensor);
		executor.execute(gatt);
	}

	private void broadcastData(BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(ACTION_DATA_AVAILABLE);
		intent.putExtra(EXTRA_DATA, characteristic.getValue());
		sendBroadcast(intent);
	}
}
