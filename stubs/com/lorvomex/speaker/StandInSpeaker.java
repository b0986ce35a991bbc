package com.lorvomex.speaker;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the speaker, a device that is not rebuilt here. It shows itself to the Robolectric
 * phone's LE scan under its name, accepts a GATT connection offering one service (normally the
 * UART service 0000a032-...) with a data characteristic that the app writes and reads and a
 * notify characteristic, records every frame the app writes, and sends the frames its caller
 * tells it to. It answers nothing by itself; a read returns the filler frame 0x0F0F.
 * Once paired, it is also a bonded classic device that accepts an RFCOMM (SPP) connection and
 * records the frames written to the socket in the same list; once it has left that way, a new
 * connection fails.
 */
public class StandInSpeaker {
	public static final String UART_SERVICE = "0000a032-0000-1000-8000-00805f9b34fb";
	static final String DATA = "0000a040-0000-1000-8000-00805f9b34fb";
	static final String NOTIFY = "0000a042-0000-1000-8000-00805f9b34fb";
	static final String CLIENT_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
	static final String SPP = "00001101-0000-1000-8000-00805F9B34FB";

	public final BluetoothDevice device;
	private final String serviceUuid;
	private final List<byte[]> received = new ArrayList<byte[]>();
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic data, notify;
	private BluetoothSocket socket;

	public StandInSpeaker(String address, String name) {
		this(address, name, UART_SERVICE);
	}

	public StandInSpeaker(String address, String name, String serviceUuid) {
		this.serviceUuid = serviceUuid;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt newGatt) {
				accept(newGatt);
			}
		});
	}

	/** The speaker's advertisement reaches every LE scan the phone is running. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
			callback.onLeScan(device, -50, new byte[0]);
		}
	}

	private void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		app = shadow.getGattCallback();
		int rw = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
		int perm = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
		data = new BluetoothGattCharacteristic(UUID.fromString(DATA), rw, perm);
		notify = new BluetoothGattCharacteristic(UUID.fromString(NOTIFY),
				rw | BluetoothGattCharacteristic.PROPERTY_NOTIFY, perm);
		notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CLIENT_CONFIG), perm));
		BluetoothGattService service = new BluetoothGattService(UUID.fromString(serviceUuid),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(data);
		service.addCharacteristic(notify);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(notify);
		// Every write is recorded; the data characteristic then holds the filler that a read returns.
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
				app.onConnectionStateChange(g, status, state);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				received.add(c.getValue().clone());
				c.setValue(new byte[] { 0x55, (byte) 0xAA, 0, 0x0F, 0x0F, (byte) 0xE2 });
				app.onCharacteristicWrite(g, c, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicRead(g, c, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}
		});
		// The link comes up after connectGatt has returned, as on a phone.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				shadow.notifyConnection(device.getAddress());
			}
		});
	}

	/** Bonds the speaker with the phone; it then accepts the phone's RFCOMM connection. */
	public void pair() throws IOException {
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
		bonded.add(device);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		// Robolectric hands the same socket to every RFCOMM connection.
		socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP));
	}

	/** Every frame the app has written, in order. */
	public List<byte[]> received() {
		if (socket != null) {
			try {
				PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
				DataInputStream in = new DataInputStream(sink);
				while (sink.available() > 0) {
					byte[] frame = new byte[3];
					in.readFully(frame);
					frame = Arrays.copyOf(frame, (frame[2] & 0xff) + 6);
					in.readFully(frame, 3, frame.length - 3);
					received.add(frame);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return received;
	}

	/** The last frame the app has written, or null. */
	public byte[] last() {
		return received().isEmpty() ? null : received.get(received.size() - 1);
	}

	/** Sends a reply frame: 0x55 0xAA, length, code with bit 15 set, payload, checksum. */
	public void reply(int code, int... payload) {
		byte[] frame = new byte[payload.length + 6];
		frame[0] = 0x55;
		frame[1] = (byte) 0xAA;
		frame[2] = (byte) payload.length;
		frame[3] = (byte) ((code | 0x8000) >> 8);
		frame[4] = (byte) code;
		for (int i = 0; i < payload.length; i++) frame[5 + i] = (byte) payload[i];
		int sum = 0;
		for (int i = 2; i < frame.length - 1; i++) sum += frame[i];
		frame[frame.length - 1] = (byte) -sum;
		send(frame);
	}

	/** Sends any bytes to the app as a notification. */
	public void send(byte[] frame) {
		notify.setValue(frame);
		app.onCharacteristicChanged(gatt, notify);
	}

	/** The speaker leaves: the link drops. */
	public void leave() {
		shadowOf(gatt).notifyDisconnection(device.getAddress());
	}

	/** The paired speaker leaves: its RFCOMM link drops and a new connection to it fails. */
	public void leaveSPP() throws IOException {
		shadowOf(socket).getInputStreamFeeder().close();
		socket.close();
	}
}
