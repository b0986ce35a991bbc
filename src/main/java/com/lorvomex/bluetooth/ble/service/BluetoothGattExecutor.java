package com.lorvomex.bluetooth.ble.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.lorvomex.bluetooth.ble.sensor.TiSensor;

import java.util.LinkedList;

/**
 * Runs queued GATT actions one at a time; an action that waits for a callback blocks the queue
 * until a read, write or RSSI callback, or a disconnect, clears it and resumes.
 */
@SuppressLint("NewApi")
public class BluetoothGattExecutor extends BluetoothGattCallback {
	private static final String TAG = "BluetoothGattExecutor";	
	 private static final boolean D = true;
     
	/**
	 * Not synchronized; adds and the callback-driven drain must not run on different threads at
	 * once.
	 */
	private final LinkedList<ServiceAction> queue = new LinkedList<ServiceAction>();
	
	/**
	 * Non-null while an action waits for its callback; execute does nothing until a callback sets
	 * it back to null.
	 */
	private volatile ServiceAction currentAction;
	
	public static interface ServiceAction {
		public static final ServiceAction NULL = new ServiceAction() {
			@Override 
			public boolean execute(BluetoothGatt gatt) {
				return true;
			}
		};
		
		/**
		 * Runs this action on the given {@code gatt}.
		 * 
		 * @param gatt gatt service
		 * @return true if the action is finished at once and the next one may run,
		 *         false if it waits for a gatt callback
		 */
		public boolean execute(BluetoothGatt gatt); 
	}
	
	/**
	 * Only queues the action; nothing runs until execute is called.
	 */
	public void update(TiSensor<?> sensor) {
		queue.add(sensor.update());
	}
	
	public void read(TiSensor<?> sensor) {
		queue.add(sensor.get());
	}
	
	public void enable(TiSensor<?> sensor, boolean active) {
		// Keeps the order the sensor returns, so its enable steps run in that sequence.
		for (ServiceAction action : sensor.enable(active)) {
			queue.add(action);
		} 
	}
	
	@SuppressLint("NewApi")
	public void execute(BluetoothGatt gatt) {
		Log.d(TAG, "currentAct1 = " + currentAction);
		Log.d(TAG, "gatt = " + gatt.toString());
		// An action is already waiting, so this call returns and the draining callback picks up
		// the queue later.
		if (currentAction == null) {
			boolean hasTask = !queue.isEmpty();
			while (hasTask) {
				ServiceAction action = queue.pop();
				currentAction = action;
				Log.d(TAG, "currentAct2 = " + currentAction);
				// The action stays current and the rest of the queue waits for its callback.
				if (!action.execute(gatt))  break;
				// Finished at once, so the next action may run in the same call.
				currentAction = null;
				hasTask = !queue.isEmpty();
			}
			Log.d(TAG, "currentAct2 = " + currentAction);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		super.onDescriptorWrite(gatt, descriptor, status);
		currentAction = null;
		execute(gatt);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		super.onCharacteristicWrite(gatt, characteristic, status);
		currentAction = null;
		if(D)Log.w(TAG, "onCharacteristicWrite");
		execute(gatt);
	}
	
	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			// Drops pending actions and the waiting one, whose callback will not come now.
			queue.clear();
			currentAction = null;
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		currentAction = null;
		if(D)Log.w(TAG, "onCharacteristicRead");
		execute(gatt);
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		// A notification answers no action, so a waiting one keeps waiting for its own callback.
		if(D)Log.w(TAG, "onCharacteristicChanged");
		execute(gatt);
	}
	 
	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		currentAction = null;
		if(D)Log.w(TAG, "onReadRemoteRssi");
		execute(gatt);
	}
}
