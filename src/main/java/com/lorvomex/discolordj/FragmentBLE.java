/*
 * Device list screen that scans for BLE devices, connects or disconnects a tapped one and renames
 * it on long press. Each press of the search button scans for 1.5 s through the Application's
 * startScan and stopScan. A tap that connects sets the Application's last and connecting addresses
 * and binds BleService, whose connection callback does the actual connect. A rename builds a
 * SLAVE_SET_BT_NAME command and sends it through commandsendBytes, while name_start keeps taps
 * from connecting as long as the rename dialog is open.
 */
package com.lorvomex.discolordj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.byle.musick.R;
import com.lorvomex.bluetooth.ble.service.BleService;

import java.io.UnsupportedEncodingException;

public class FragmentBLE extends Fragment {

	public final static int BLE_MESSAGE_ADD_DEVICE = 1;

	private BTDevicesAdapter adapter;

	private ListView lv_devices;
	private Button sib_search;
	private ImageView iv_scan;
	private DiscolorDJ app;
	Animation scanAnim;

	private AlertDialog renameDialog;
	/**
	 * True from a long press until the rename dialog closes; item taps are ignored meanwhile.
	 */
	private boolean name_start=false;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (DiscolorDJ) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.list_devices, null);
		
		scanAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.scan);
		LinearInterpolator lin = new LinearInterpolator();
		scanAnim.setInterpolator(lin);
		
		lv_devices = (ListView) v.findViewById(R.id.lv_devices);
		lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!name_start)
				{	
					BluetoothDevice bd = (BluetoothDevice) adapter.getItem(position);
					Log.i("info", "lastAddress->>" + app.getLastConnectAddress());
					Log.i("info", "bd.getAddress().->>" + bd.getAddress());
					app.stopScan();
					
					// Any bound service is dropped first, and the previous device is listed again
					// as not favorite.
					if (DiscolorDJ.bleService != null) {
						app.unbindService(app.bleServiceConnection);
						addDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(app.getLastConnectAddress()), false);
						DiscolorDJ.bleService = null;
					}
					// Tapping the device that is already connected only disconnects it, since the
					// unbind above has already happened; any other device becomes the new target.
					if (DiscolorDJ.gattDiscovered
							&& bd.getAddress().equals(app.getLastConnectAddress())) {
						DiscolorDJ.gattDiscovered = false;
					} else {
						Log.i("info", "connect other Address>>" + app.getLastConnectAddress());
						app.setLastConnectAddress(bd.getAddress());
						DiscolorDJ.gattDiscovered = false;
						DiscolorDJ.connectingAddress = bd.getAddress();

						// BIND_AUTO_CREATE starts the service, and bleServiceConnection then
						// connects to connectingAddress, so that address is set first.
						Intent gattServiceIntent = new Intent(getActivity().getApplicationContext(), BleService.class);
						// this starts the reconnect of bleService
						app.bindService(gattServiceIntent, app.bleServiceConnection, Context.BIND_AUTO_CREATE);
						Toast.makeText(getActivity().getApplicationContext(), R.string.connecting, Toast.LENGTH_SHORT).show();
						
					}

				}
					

			}

		});

		lv_devices.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Renaming needs a bound service, because the command is sent over the current BLE
				// connection.
				if (DiscolorDJ.bleService != null)
				{
				    	
					name_start=true;
					
				    	BluetoothDevice bd = (BluetoothDevice) adapter.getItem(position);			    
				    	showReameDialog(bd);
				 
				}    
				// Returning false leaves the long press unconsumed, so an item click may follow;
				// name_start, set above, makes that click do nothing.
				return false;
			}

		
			
		
		});
		
		sib_search = (Button) v.findViewById(R.id.sib_search);
		iv_scan = (ImageView) v.findViewById(R.id.iv_scan);
		sib_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each press clears the list and scans for 1500 ms; the button stays hidden and
				// disabled until the delayed runnable stops the scan, so scans cannot overlap.
				clearList();
				sib_search.setVisibility(View.GONE);
				sib_search.setEnabled(false);
				app.startScan();
				
				name_start=false;
				
				iv_scan.setVisibility(View.VISIBLE);
				if (scanAnim != null)
					iv_scan.startAnimation(scanAnim);
				
				// The Handler is built on the UI thread here, so the delayed runnable can touch
				// views directly.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						app.stopScan();
						
						sib_search.setEnabled(true);
						
						iv_scan.clearAnimation();
						iv_scan.setVisibility(View.GONE);
						sib_search.setVisibility(View.VISIBLE);
					}
				}, 1500);
			}

		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is created here, after onCreateView, so clearList, addDevice1 and
		// setDeviceCheck must not run before this point; addDevice checks for null.
		adapter = new BTDevicesAdapter(getActivity());
		lv_devices.setAdapter(adapter);
		
		// If a link is already up and the saved address is valid, that device is listed straight
		// away as favorite.
		if (DiscolorDJ.gattDiscovered && BluetoothAdapter.checkBluetoothAddress(app.getLastConnectAddress())) {
					addDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(app.getLastConnectAddress()), true);
		}

	}

	public interface OnListItemSelectedListener {
		void onListItemSelected(BluetoothDevice bd);
	}

	OnListItemSelectedListener mListener;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	public void clearList() {
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	public void clearAll() {
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	public void addDevice(BluetoothDevice device, boolean favorite_found) {

		if ((app != null) && (adapter != null)) {
		
			adapter.addDevice(device, favorite_found);
			adapter.notifyDataSetChanged();
		}
	}

	public void addDevice1(BluetoothDevice device, String S_name,int rssi, String device_name,boolean favorite_found) {
		adapter.addDevice(device, favorite_found);
		adapter.notifyDataSetChanged();
	}

	public void setDeviceCheck(BluetoothDevice device, boolean check) {
		adapter.setDeviceCheck(device, check);
		adapter.notifyDataSetChanged();

	}
	
	public interface OnBtnClickListener{
		void OnBtnClick();
	}
	
	OnBtnClickListener mcListener;
	
	private void showReameDialog(BluetoothDevice device) {
		
		final EditText rename = new EditText(getActivity());

		
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(R.string.rename).setView(rename)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						String device_rename = rename.getText().toString();


						if (device_rename.length() > 0) {
							renameDialog.dismiss();


									// device name set command
									byte temp_hi=(byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_BT_NAME);
									byte temp_lo=(byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_BT_NAME);
									byte mtemp[]=new byte[device_rename.length()*2];

									// Encodes the name as UTF-16BE, two bytes per char, placed
									// after the two command bytes. Example: "AB" gives 00 41 00
									// 42, so the command is hi, lo, 00 41 00 42, and
									// commandsendBytes writes length 4 into the frame.
									try {
										mtemp=device_rename.getBytes("UTF-16BE");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									
									byte command[]=new byte[mtemp.length+2];
									command[0]=temp_hi;
									command[1]=temp_lo;
									for(int i=0;i<device_rename.length()*2;i++)
									{
										command[2+i]=mtemp[i];
									}

									// Cleared before sending, since the rename is done and taps
									// may connect again.
									name_start=false;
									
									app.commandsendBytes(command);//sendCommand
									
							
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						renameDialog.dismiss();

					}
				});

		renameDialog = b.show();
		renameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// However the dialog closes, taps connect again.
				name_start=false;
			}
		});
	}
	
}
