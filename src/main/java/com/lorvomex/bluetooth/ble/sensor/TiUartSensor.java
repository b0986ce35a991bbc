package com.lorvomex.bluetooth.ble.sensor;

/**
 * The speaker's UART: commands are written to (and replies read from) the data characteristic,
 * and the speaker notifies on the notify characteristic.
 */
public class TiUartSensor extends TiSensor<byte[]> {

	public static final String UUID_SERVICE = "0000a032-0000-1000-8000-00805f9b34fb";
	public static final String UUID_DATA = "0000a040-0000-1000-8000-00805f9b34fb";
	public static final String UUID_NOTIFY = "0000a042-0000-1000-8000-00805f9b34fb";

	private byte[] data = new byte[0];

	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	protected byte[] getData() {
		return data;
	}

	@Override
	public String getServiceUUID() {
		return UUID_SERVICE;
	}

	@Override
	public String getDataUUID() {
		return UUID_DATA;
	}

	@Override
	public String getNotifyUUID() {
		return UUID_NOTIFY;
	}
}
