package com.lorvomex.bluetooth.ble.sensor;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.lorvomex.bluetooth.ble.service.BluetoothGattExecutor.ServiceAction;

import java.util.UUID;

/**
 * A GATT characteristic pair (data written/read, notifications) that BluetoothGattExecutor runs
 * actions on. An action whose request started returns false, so the executor waits for the
 * callback; a missing service or characteristic, or a request that did not start, returns true
 * so the queue moves on.
 */
public abstract class TiSensor<T> {

	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public abstract String getServiceUUID();

	/** The characteristic that update writes and get reads. */
	public abstract String getDataUUID();

	/** The characteristic whose notifications enable switches. */
	public abstract String getNotifyUUID();

	/** The value the next update writes. */
	protected abstract byte[] getData();

	private BluetoothGattCharacteristic find(BluetoothGatt gatt, String uuid) {
		BluetoothGattService service = gatt.getService(UUID.fromString(getServiceUUID()));
		return service == null ? null : service.getCharacteristic(UUID.fromString(uuid));
	}

	public ServiceAction update() {
		// Taken now: the action may run after later updates have changed the data.
		final byte[] value = getData();
		return new ServiceAction() {
			@Override
			public boolean execute(BluetoothGatt gatt) {
				BluetoothGattCharacteristic c = find(gatt, getDataUUID());
				if (c == null) return true;
				c.setValue(value);
				return !gatt.writeCharacteristic(c);
			}
		};
	}

	public ServiceAction get() {
		return new ServiceAction() {
			@Override
			public boolean execute(BluetoothGatt gatt) {
				BluetoothGattCharacteristic c = find(gatt, getDataUUID());
				return c == null || !gatt.readCharacteristic(c);
			}
		};
	}

	public ServiceAction[] enable(final boolean enable) {
		return new ServiceAction[] { new ServiceAction() {
			@Override
			public boolean execute(BluetoothGatt gatt) {
				BluetoothGattCharacteristic c = find(gatt, getNotifyUUID());
				if (c == null) return true;
				gatt.setCharacteristicNotification(c, enable);
				BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
				if (d == null) return true;
				d.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
						: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				return !gatt.writeDescriptor(d);
			}
		} };
	}
}
