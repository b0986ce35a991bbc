package com.lorvomex.bluetooth.spp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Classic Bluetooth serial (SPP) link to one device. Reports to the handler: what
 * MESSAGE_STATE_CHANGE with arg1 the new state, and what MESSAGE_READ with obj the bytes read and
 * arg1 their count.
 */
public class SPPConnectorService {
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 4;

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Handler mHandler;
	private int mState = STATE_NONE;
	/** The current link; a replaced or stopped one no longer reports. */
	private LinkThread mLink;

	public SPPConnectorService(Context context, Handler handler) {
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		if (state != mState) {
			mState = state;
			mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
		}
	}

	public synchronized int getState() {
		return mState;
	}

	public synchronized void connect(BluetoothDevice device) {
		if (mLink != null) mLink.cancel();
		mLink = new LinkThread(device);
		setState(STATE_CONNECTING);
		mLink.start();
	}

	public synchronized void stop() {
		if (mLink != null) {
			mLink.cancel();
			mLink = null;
		}
		setState(STATE_NONE);
	}

	public void write(byte[] out) {
		LinkThread link;
		synchronized (this) {
			if (mState != STATE_CONNECTED) return;
			link = mLink;
		}
		try {
			link.out.write(out);
		} catch (IOException e) {
			Log.i("info", "SPP write failed: " + e.getMessage());
		}
	}

	/** Changes the state only for the current link; returns false for a stale one. */
	private synchronized boolean setStateFor(LinkThread link, int state) {
		if (link != mLink) return false;
		if (state == STATE_NONE) mLink = null;
		setState(state);
		return true;
	}

	/** Connects, then reads until the link drops; failure or drop goes back to STATE_NONE. */
	private class LinkThread extends Thread {
		private final BluetoothDevice device;
		private volatile BluetoothSocket socket;
		private volatile OutputStream out;

		LinkThread(BluetoothDevice device) {
			this.device = device;
		}

		@Override
		public void run() {
			try {
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
				InputStream in = socket.getInputStream();
				out = socket.getOutputStream();
				if (setStateFor(this, STATE_CONNECTED)) {
					byte[] buffer = new byte[1024];
					int count;
					while ((count = in.read(buffer)) > 0) {
						mHandler.obtainMessage(MESSAGE_READ, count, -1, Arrays.copyOf(buffer, count)).sendToTarget();
					}
				}
			} catch (IOException e) {
				Log.i("info", "SPP link ended: " + e.getMessage());
			}
			cancel();
			setStateFor(this, STATE_NONE);
		}

		void cancel() {
			try {
				if (socket != null) socket.close();
			} catch (IOException e) {
				Log.i("info", "SPP close failed: " + e.getMessage());
			}
		}
	}
}
