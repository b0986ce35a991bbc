/*
 * Checks the order in which BluetoothGattExecutor runs queued GATT actions. Each fake action
 * records its name in a shared list and reports whether it finished at once. The fake sensor's
 * write reports false, so the executor must hold the queue until a write callback arrives. The
 * tests queue actions, call execute, fire callbacks by hand, then compare the recorded names.
 */
package com.lorvomex.bluetooth.ble.service;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.lorvomex.bluetooth.ble.sensor.TiSensor;
import com.lorvomex.bluetooth.ble.service.BluetoothGattExecutor.ServiceAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothGattExecutorTest {
	private final List<String> ran = new ArrayList<String>();

	/**
	 * Builds an action that logs name and returns done; false stands for an action whose result
	 * comes later through a GATT callback.
	 */
	private ServiceAction step(final String name, final boolean done) {
		return new ServiceAction() {
			@Override
			public boolean execute(BluetoothGatt gatt) {
				ran.add(name);
				return done;
			}
		};
	}

	/**
	 * UUIDs and data are all null; the actions never touch the gatt, so only their order matters.
	 */
	private final TiSensor<byte[]> sensor = new TiSensor<byte[]>() {
		public String getServiceUUID() { return null; }
		public String getDataUUID() { return null; }
		public String getNotifyUUID() { return null; }
		protected byte[] getData() { return null; }

		@Override
		public ServiceAction update() {
			return step("write", false);
		}

		@Override
		public ServiceAction get() {
			return step("read", true);
		}

		@Override
		public ServiceAction[] enable(boolean enable) {
			return new ServiceAction[] { step("notify", true), step("config", true) };
		}
	};

	@Test
	public void runsInOrderAndWriteWaitsForItsCallback() {
		BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
		BluetoothGattExecutor executor = new BluetoothGattExecutor();
		executor.enable(sensor, true);
		executor.update(sensor);
		executor.read(sensor);
		// Both calls stop at the write, which returned false, so the queued read has still not run
		// after the second one.
		executor.execute(gatt);
		executor.execute(gatt);
		assertEquals(Arrays.asList("notify", "config", "write"), ran);
		executor.onCharacteristicWrite(gatt, null, BluetoothGatt.GATT_SUCCESS);
		assertEquals(Arrays.asList("notify", "config", "write", "read"), ran);
	}

	@Test
	public void notificationLeavesWriteWaitingButDisconnectEndsIt() {
		BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
		BluetoothGattExecutor executor = new BluetoothGattExecutor();
		executor.update(sensor);
		executor.read(sensor);
		executor.execute(gatt);
		// A characteristic-changed callback does not count as the write finishing, so nothing more
		// runs.
		executor.onCharacteristicChanged(gatt, null);
		assertEquals(Arrays.asList("write"), ran);
		// After the disconnect, one read queued and executed gives exactly one read after the
		// write, so the write no longer holds up the queue.
		executor.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		executor.read(sensor);
		executor.execute(gatt);
		assertEquals(Arrays.asList("write", "read"), ran);
	}
}
