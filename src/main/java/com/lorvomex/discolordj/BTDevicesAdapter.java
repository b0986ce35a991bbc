package com.lorvomex.discolordj;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.byle.musick.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Device list rows: name (bold for the favourite, the connected device) and address.
 */
public class BTDevicesAdapter extends BaseAdapter {

	private final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private final HashSet<BluetoothDevice> favorites = new HashSet<BluetoothDevice>();
	private final DiscolorDJ app;

	public BTDevicesAdapter(Context context) {
		app = (DiscolorDJ) context.getApplicationContext();
	}

	/** Adds the device once; adding it again only updates its favourite mark. */
	public void addDevice(BluetoothDevice device, boolean favorite) {
		if (!devices.contains(device)) {
			devices.add(device);
		}
		setDeviceCheck(device, favorite);
	}

	public void setDeviceCheck(BluetoothDevice device, boolean check) {
		if (check) favorites.add(device);
		else favorites.remove(device);
	}

	public BluetoothDevice getDevice(int position) {
		return devices.get(position);
	}

	public void clear() {
		devices.clear();
		favorites.clear();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		BluetoothDevice device = devices.get(position);
		String name = app.getDeviceName(device);
		if (name == null) name = device.getName();
		TextView text1 = (TextView) view.findViewById(android.R.id.text1);
		if (name != null && name.length() > 0) text1.setText(name);
		else text1.setText(R.string.unknown_device);
		text1.setTypeface(null, favorites.contains(device) ? Typeface.BOLD : Typeface.NORMAL);
		((TextView) view.findViewById(android.R.id.text2)).setText(device.getAddress());
		return view;
	}
}
