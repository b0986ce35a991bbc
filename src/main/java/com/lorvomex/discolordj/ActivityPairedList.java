/*
 * Lists Bluetooth devices so the user can pick one, and returns the chosen address to the caller
 * as a result. The address stored by the application as the last connection goes first, flagged
 * true. The bonded devices follow, flagged false, skipping that address so it is not listed twice.
 * Tapping a row puts its address under EXTRA_DEVICE_ADDRESS, sets RESULT_OK and closes the screen.
 * When the activity is destroyed, the stored last-connect address is overwritten.
 */
package com.lorvomex.discolordj;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.byle.musick.R;

import java.util.Set;

public class ActivityPairedList extends ActionBarActivity {
	private BluetoothAdapter mBtAdapter;
    private BTDevicesAdapter DeviceListAdapter;
	private ListView lv;
	private static final String TAG = "PairedListActivity";
	private static final boolean D = false;
	private DiscolorDJ app;
	private String address;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paired_list);
		app = (DiscolorDJ) getApplicationContext();
		app.addActivity(this);
		lv = (ListView)findViewById(R.id.lv_list);
		
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		
		address = app.getLastConnectAddress(); 
		// The adapter is built and attached here, before the click listener and the bonded-device
		// loop use it.
		if (DeviceListAdapter == null) {
			DeviceListAdapter = new BTDevicesAdapter(getBaseContext());
			lv.setAdapter(DeviceListAdapter);
			// A malformed or missing address fails this check, so no pinned first row is added.
			if(BluetoothAdapter.checkBluetoothAddress(address)){
				DeviceListAdapter.addDevice(mBtAdapter.getRemoteDevice(address), true);
			}
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows for which the adapter returns no device are ignored, and the screen stays
				// open.
				BluetoothDevice device = DeviceListAdapter.getDevice(position);
				if (device != null) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				// The last-connect device was already added as the first row, so it is skipped
				// here.
				if (!device.getAddress().equals(address)) {
					DeviceListAdapter.addDevice(device, false);
				}
			}
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// The last-connect address is cleared on every destroy, so the next time this screen opens
		// it shows no pinned row.
		app.setLastConnectAddress("");
	}
	
	public static final String EXTRA_DEVICE_ADDRESS = "ExtraDeviceAddress";
}
