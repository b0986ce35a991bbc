/*
 * Main menu screen of the controller app: a grid of buttons opens the feature screens and, for
 * most of them, sends the speaker a command that selects its input source. The link to the speaker
 * is kept in two ways: SPP through a static SPPConnectorService on SDKs below JELLY_BEAN_MR2, and
 * BLE through a BleService bound on the shared DiscolorDJ application object on newer SDKs.
 * mReceiver and mHandler turn Bluetooth events into status toasts and into updates of the shared
 * fields on app (connectingAddress, bleService, gattDiscovered) and of lastConnectedAddress and
 * isConnected. Incoming BLE frames go to parseBytes, which enables, dims or swaps buttons from the
 * device's on-line mask. connectBack runs on each resume to reconnect to the address chosen in the
 * device list or to the last one used, and the play list is read from preferences in onCreate and
 * written back in onDestroy.
 */
package com.lorvomex.discolordj;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.byle.musick.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinobex.music.AudioFile;
import com.prinobex.music.MusicPlayerTabWidget;
import com.prinobex.music.PlayList;
import com.lorvomex.bluetooth.ble.service.BleService;
import com.lorvomex.bluetooth.spp.SPPConnectorService;
import com.lorvomex.widget.button.SolidImageButton;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

public class ActivityMainmenu1 extends ActionBarActivity{

	public static final int SENSOR_SHAKE = 2;
	public static final int BLE_GAP_AD_TYPE_16BIT_SERVICE_UUID_MORE_AVAILABLE = 2;
	public static final int BLE_GAP_AD_TYPE_16BIT_SERVICE_UUID_COMPLETE = 3;
	public static final int BLE_GAP_AD_TYPE_32BIT_SERVICE_UUID_MORE_AVAILABLE = 4;
	public static final int BLE_GAP_AD_TYPE_32BIT_SERVICE_UUID_COMPLETE = 5;

	public static final int BLE_MESSAGE_FOUND = 1;

	/**
	 * Derived message codes: MESSAGE_ON_SCAN_RESULT is 6 + 3 = 9 and MESSAGE_GATT_DISCONNECTED is
	 * 10. These share mHandler's switch with SPPConnectorService's MESSAGE_* codes and
	 * MESSAGE_CONNECT_STATE (8), so all of them must stay distinct or the switch will not compile.
	 */
	public static final int MESSAGE_BASE = 6;
	public static final int MESSAGE_ON_SCAN_RESULT = MESSAGE_BASE + 3;
	public static final int MESSAGE_GATT_DISCONNECTED = MESSAGE_ON_SCAN_RESULT + 1;

	/**
	 * Request code passed to startActivityForResult for the device list, and matched again in
	 * onActivityResult.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 7;
	public static final int MESSAGE_CONNECT_STATE = 8;
	/**
	 * Bundle key read by mHandler for MESSAGE_CONNECT_STATE; only the exact string "false" has any
	 * effect.
	 */
	public static final String CONNECT_STATE = "connect_state";
	/**
	 * The nine menu buttons. The click handler dispatches on each view's tag string, not on the
	 * button's position in this list.
	 */
	private ArrayList<SolidImageButton> alsib;

	/**
	 * Shared application object that holds the connection state, the bound BleService and the
	 * device mask, so the state outlives this activity.
	 */
	private DiscolorDJ app;
	private boolean isBLE = false;
	private boolean ble_found = false;
	private BluetoothDevice BluetoothDevice_temp = null;
    public static final String BT_BLE_NAME1 = "Home Light";
    public static final String BT_BLE_NAME2 = "BLE#0x";
	/**
	 * Substrings matched against paired device names in connectBack when the last used address is
	 * not among the bonded devices.
	 */
	public static final String BT_SPP_NAME1 = "MP-POWER";
	public static final String BT_SPP_NAME2 = "RDA";
	private static final boolean D = true;
	private static final String TAG = "info";
	/**
	 * Process-wide play list singleton. It is filled from preferences only when empty and saved in
	 * onDestroy.
	 */
	public static  PlayList playList = PlayList.instance;
	/**
	 * Scratch list used only to move the play list to and from JSON with Gson.
	 */
	private ArrayList<AudioFile> audiofiles;
	//BlueTooth control
	// Member fields
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Static, so one SPP service is shared across instances of this activity. It is created in
	 * onStart only on older SDKs and stopped and nulled in onDestroy.
	 */
	public static SPPConnectorService mSPPControlService = null;
	/**
	 * Address of the last device that fully connected. It is loaded from preferences in onCreate
	 * and rewritten on SPP connect or BLE service discovery, under app.getLastAddrKey().
	 */
	private String lastConnectedAddress = null;
    /**
     * SPP link state only; it is set and cleared by mHandler. The BLE path tracks
     * app.gattDiscovered instead.
     */
    boolean isConnected = false;
	private boolean onActivity = false;
	//BLE
	FragmentBLE fragBLE;
	
    // The BroadcastReceiver that listens for bond state and BLE GATT events
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
    	@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
    		int state;
    		if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
    		{
    			// A missing extra yields -1, which matches no case, so the broadcast is ignored.
    			state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
    			switch(state) {
    				case BluetoothDevice.BOND_BONDING:
    					setStatus(R.string.connecting);
    					break;
 
    				case BluetoothDevice.BOND_BONDED:
    					// Bonding finished, so the SPP connection is opened to the device that the
    					// broadcast names as bonded, which becomes the connectingAddress.
    					app.connectingAddress = ((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getAddress();
    					BluetoothDevice bondedDevice = mBluetoothAdapter.getRemoteDevice(app.connectingAddress);
    					connectSPP(bondedDevice);
    					break;
 
    				case BluetoothDevice.BOND_NONE:
    					setStatus(R.string.not_connected);
    					break;
    			}
    		}else if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
                } else if ("ACTION_BLE_DISCONNECTED".equals(action)) {
                        bledisconet();
                } else if ("BLE_DISCONNECTED".equals(action)) {
                        bledisconet();
                } else if ("BLE_DCONNECTED".equals(action)) {
                    bleconet();
                } else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
                        // The GATT disconnect is handed to mHandler, where
                        // MESSAGE_GATT_DISCONNECTED unbinds the service and clears gattDiscovered.
                        Message msg = new Message();
                        msg.what = MESSAGE_GATT_DISCONNECTED;
                        mHandler.sendMessage(msg);
                } else if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                    setStatus(R.string.connecting);
                    boolean isFoundService = false;
                    // The link counts as usable only if the discovered services include this one
                    // UUID; getSupportedGattServices is read from app.bleService, so the service
                    // must still be bound here.
                    for (BluetoothGattService gattService : app.bleService.getSupportedGattServices()) {
                        if (gattService.getUuid().toString().equals("0000a032-0000-1000-8000-00805f9b34fb")) {
                                isFoundService = true;
                                break;
                        }
                    }
                    if (isFoundService) {
                            app.gattDiscovered = true;
                            // The address is persisted only after a successful discovery, so
                            // connectBack on the next launch rebinds to a device known to carry
                            // the service.
                            lastConnectedAddress =  app.connectingAddress;
                            savePreferencesString(app.getLastAddrKey(), lastConnectedAddress);
                            // Turns on the UART sensor so the device's replies arrive as
                            // ACTION_DATA_AVAILABLE broadcasts and reach parseBytes.
                            app.bleService.enableSensor(app.UartSensor, true);
                            BluetoothDevice mDevice = mBluetoothAdapter.getRemoteDevice(lastConnectedAddress);
                            setStatus(getString(R.string.connected_to) + " \"" + mDevice.getName() + "\"");
                        byte CB1, CB0 ;
                        // request the on-line device mask
    		    		CB1 = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_ONLINE_DECIVE);
    		    		CB0 = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_ONLINE_DECIVE);
    		    		byte[] b={CB1,CB0};
    		    		app.commandsendBytes(b);
                    } else {
                            // Without the service the flag is cleared, which blocks sendBytesBLE
                            // and makes connectBack rebind on the next resume.
                            setStatus(R.string.not_connected);
                            app.gattDiscovered = false;
                    }
            } else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
            byte[] data = intent.getByteArrayExtra(BleService.EXTRA_DATA);
            Log.i(TAG, "ACTION_DATA_AVAILABLE: " + BytesUtils.BytesToString(data));
            // Frames that fail app.checkBytes are dropped inside parseBytes.
            parseBytes(data);
            }
    	}
    };
    
	// The Handler that gets information back from the Bluetooth services
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 is the new SPP state; 1, like STATE_NONE, means not connected.
			case SPPConnectorService.MESSAGE_STATE_CHANGE:
				Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				case SPPConnectorService.STATE_CONNECTED:
					// The name is looked up from app.connectingAddress, which every caller of
					// connectSPP sets before connecting.
					BluetoothDevice mDevice = mBluetoothAdapter.getRemoteDevice(app.connectingAddress);
					setStatus(getString(R.string.connected_to) + " \"" + mDevice.getName() + "\"");
					Log.i("info","LastA: " + lastConnectedAddress);
					// The address is saved only once the state is CONNECTED, so a failed attempt
					// never replaces the remembered device.
					lastConnectedAddress = app.connectingAddress;
		            savePreferencesString(app.getLastAddrKey(), lastConnectedAddress);
					isConnected = true;
					break;
				case SPPConnectorService.STATE_CONNECTING:
					setStatus(R.string.connecting);
					break;
				case 1:
				case SPPConnectorService.STATE_NONE:
					setStatus(R.string.not_connected);
					isConnected = false;
					break;
				}
				break;
			case SPPConnectorService.MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				break;
			case MESSAGE_CONNECT_STATE:
				// Any other value, or a missing key, leaves isConnected unchanged.
				if("false".equals(msg.getData().getString(CONNECT_STATE)))
				{
					Log.i("info","CONNECT_STATE == false" );
					isConnected = false;
				}
				break;
			case MESSAGE_ON_SCAN_RESULT:
				// Scanning stops first. BleService is then bound only if none is bound yet, so
				// repeated scan results don't create duplicate bindings.
				app.stopScan();
				if (app.bleService == null)
				{
					Intent gattServiceIntent = new Intent(ActivityMainmenu1.this, BleService.class);
					boolean b = app.bindService(gattServiceIntent, app.bleServiceConnection, BIND_AUTO_CREATE);
					Log.d("info", "bind3: " + b);
				}
				break;
			case MESSAGE_GATT_DISCONNECTED:
				Log.d("info", BleService.ACTION_GATT_DISCONNECTED);
				// The service is unbound only when bound, but the not-connected toast is shown in
				// both cases.
				if (app.bleService != null)
				{
					app.unbindService(app.bleServiceConnection);
					app.bleService = null;
					app.gattDiscovered = false;
				}
				setStatus(R.string.not_connected);
				break;
			}
		}
	};

	/**
	 * Time of the last back press that only showed the warning. Starting at 0 makes the first
	 * press always fall in the warning branch.
	 */
	private long exitTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manifest's application class must be DiscolorDJ, or this cast throws
		// ClassCastException.
		app = (DiscolorDJ) getApplicationContext();
		// Both layouts must contain apptile and all nine sib_* ids, because the findViewById
		// results are used without null checks.
		if (app.isTablet(this)) {
			setContentView(R.layout.activity_main1_tablet);
		} else {
			setContentView(R.layout.activity_main1);
		}

		app.loadParameters();

		Typeface font = Typeface.createFromAsset(getAssets(),
				"POPSTAR_0.TTF");
		TextView tile = (TextView) findViewById(R.id.apptile);
		tile.setTypeface(font);

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        // The same saved address seeds both app.connectingAddress and lastConnectedAddress; the
        // default applies on first run.
        app.connectingAddress = lastConnectedAddress = sharedPreferences.getString(app.getLastAddrKey(), "");
        Log.i("info","LastAddre: " + lastConnectedAddress);
        // restore the saved play list
        if (playList.files.isEmpty())
        {
            Type type = new TypeToken<ArrayList<AudioFile>>() {}.getType();
            String json = sharedPreferences.getString(app.getLastPlayListKey(), "");

            Gson gson = new Gson();
            // Gson may return null here, for example when nothing was stored, so entries are
            // copied only when the list is non-null.
            audiofiles = gson.fromJson(json, type);
            if (audiofiles != null)
            {
                for (AudioFile af : audiofiles)
                {
                    playList.files.add(af);
                }
            }
        }

		alsib = new ArrayList<SolidImageButton>();
		alsib.add((SolidImageButton) findViewById(R.id.sib_music));
		alsib.add((SolidImageButton) findViewById(R.id.sib_light));
		alsib.add((SolidImageButton) findViewById(R.id.sib_bt));
		alsib.add((SolidImageButton) findViewById(R.id.sib_tf));
		alsib.add((SolidImageButton) findViewById(R.id.sib_equalizer));
		alsib.add((SolidImageButton) findViewById(R.id.sib_line));
		alsib.add((SolidImageButton) findViewById(R.id.sib_fm));
		alsib.add((SolidImageButton) findViewById(R.id.sib_SD));
		alsib.add((SolidImageButton) findViewById(R.id.sib_usb));

		for (SolidImageButton sib : alsib) {
			sib.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each button's tag must be a numeric string, or Integer.valueOf throws
					// NumberFormatException. Tags 0 to 8 and 10 are handled; any other number
					// opens nothing and sends nothing.
					String s1 = (String)v.getTag();
					// -1 means no input-source command is sent after the switch.
					byte source = -1;
					int tag = Integer.valueOf(s1);
                    Intent it;
					switch (tag){
					case 0:
						source = SmartBTCommand.APP_ID_BLUETOOTH;
						it = new Intent(getApplicationContext(),
								MusicPlayerTabWidget.class);
						startActivity(it);
						break;
					case 1:
						// With the light bit clear the same button opens the alarm screen,
						// matching parseBytes, which gives this button the timer icon in that
						// case.
						if ((app.on_line_decive & SmartBTCommand.LIGHT_EN_BIT)==0)
						{
                            it = new Intent(getApplicationContext(),
                                    ActivityAlarm.class);
                            startActivity(it);
						}else{
                            it = new Intent(getApplicationContext(),
                                    ActivityLight.class);
                            startActivity(it);
						}
						break;
					case 2:
						source = SmartBTCommand.APP_ID_PLAYER_USB;
						it = new Intent(getApplicationContext(), ActivityTF.class);
						startActivity(it);
						break;
					case 3:
						// API 18 and above uses BLE discovery; older SDKs use the paired SPP list.
						// The current address is handed over only while its link is actually up,
						// so the list can mark it.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
							if (app.gattDiscovered && (app.bleService != null) && isValidMacAddress(lastConnectedAddress)) {
								app.setLastConnectAddress(lastConnectedAddress);
							}
                            it = new Intent(getApplicationContext(),
                                    ActivityDiscoverBLE.class);
							
						} 
						else {
							if (isConnected && (mSPPControlService !=null) && (isValidMacAddress(lastConnectedAddress))) 
							{
								app.setLastConnectAddress(lastConnectedAddress);
							}
                            it = new Intent(getApplicationContext(),
                                    ActivityPairedList.class);

						}
						Log.i("info","LastAddres: " + lastConnectedAddress);
						// The chosen address returns through onActivityResult and is acted on by
						// connectBack in onResume.
						startActivityForResult(it, REQUEST_CONNECT_DEVICE);
						break;
					case 4:
                        it = new Intent(getApplicationContext(), ActivitySound.class);
						startActivity(it);
						break;
					case 5:
						source = SmartBTCommand.APP_ID_LINEIN;
						it = new Intent(getApplicationContext(), ActivityLine.class);
						startActivity(it);
						break;
					case 6:
						source = SmartBTCommand.APP_ID_RADIO;
						it = new Intent(getApplicationContext(), ActivityFM.class);
						startActivity(it);
						break;
					case 7:
						source = SmartBTCommand.APP_ID_PLAYER_USB;
						// Tells the shared player screens which medium to browse; tag 8 sets it to
						// false.
						app.is_usb = true;
						if (( app.on_line_decive & SmartBTCommand.MP5_EN_BIT)!=0)
						{
                            it = new Intent(getApplicationContext(),
                                    Activity_mp5.class);
							startActivity(it);
						}else{   
                            it = new Intent(getApplicationContext(),
                                    ActivityUSB_SD_Play.class);
							startActivity(it);
						}
						break;
					case 8:
						source = SmartBTCommand.APP_ID_PLAYER_SD;
						// With no SD card on line the SD button opens the alarm screen, as
						// parseBytes may have given it the timer icon.
						if ((app.on_line_decive & SmartBTCommand.SD_EN_BIT)==0){
                            it = new Intent(getApplicationContext(),
                                    ActivityAlarm.class);
                            startActivity(it);
						}else{
							app.is_usb = false;
							if ((app.on_line_decive & SmartBTCommand.MP5_EN_BIT)!=0)
							{
                                it = new Intent(getApplicationContext(),
                                        Activity_mp5.class);
							startActivity(it);
							}else{                                
								it = new Intent(getApplicationContext(),
                                        ActivityUSB_SD_Play.class);
								startActivity(it);
							}
							
						}
						break;
					case 10:
                        it = new Intent(getApplicationContext(),
                                ActivityAlarm.class);
                        startActivity(it);
						break;
					}
					// Example: tapping FM (tag 6) sends {HI(SLAVE_SELECT_MODE),
					// LO(SLAVE_SELECT_MODE), APP_ID_RADIO}. Tags 7 and 8 set a source but skip
					// this send, and tags 1, 4 and 10 leave source at -1.
					if(source != -1 && tag != 7 && tag != 8)
					{
						// switch the device input source
						byte CB1, CB0;
		    			CB1=(byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SELECT_MODE);
		    			CB0=(byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SELECT_MODE);
		    			byte[] b2={CB1,CB0,source};
		    			app.commandsendBytes(b2);
					}
				}
			});
		}

		// ble setup
		// Get the local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Register the BroadcastReceiver
		IntentFilter filter = new IntentFilter();
		// Bond changes drive the SPP path; the BleService actions drive the BLE path. Registration
		// here is paired with unregisterReceiver in onDestroy.
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		
		filter.addAction(BleService.ACTION_GATT_CONNECTED);
		filter.addAction(BleService.ACTION_GATT_DISCONNECTED);
		filter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
		filter.addAction(BleService.ACTION_DATA_AVAILABLE);
		filter.addAction("ACTION_BLE_DISCONNECTED");
		this.registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The service is created only once per process; later instances reuse the static one and
		// its handler.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (mSPPControlService == null) mSPPControlService = new SPPConnectorService(this, mHandler);
		} 
		
		byte CB1, CB0 ;
    		// request the on-line device mask
		CB1 = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_ONLINE_DECIVE);
		CB0 = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_ONLINE_DECIVE);
		byte[] b={CB1,CB0};
		// Asks for the on-line mask on every start; the reply refreshes the button states in
		// parseBytes.
		app.commandsendBytes(b);
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		
		// onActivityResult runs before onResume, so an address chosen in the device list is
		// already stored on app when connectBack runs.
		connectBack();

	}

	@Override
	public void onStop() {
		super.onStop();
		onActivity = false;
		// Scanning is stopped whenever the menu leaves the foreground.
		app.stopScan();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG,"onDestroy");
		// Teardown order: the receiver goes first so no late Bluetooth broadcast reaches a
		// half-destroyed activity, then SPP, BLE and the music service are stopped.
		this.unregisterReceiver(mReceiver);
		if (mSPPControlService !=null)
		{
			mSPPControlService.stop();
			mSPPControlService = null;
		}

		//BLE
		if (app.bleService != null) {
			app.unbindService(app.bleServiceConnection);
			app.bleService = null;			
		}
		// Cleared even when no service was bound, so the next onCreate starts from a disconnected
		// BLE state.
		app.gattDiscovered = false;
		if (app.mService != null) {
			try {
				app.mService.stop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} 
		
		// save the play list
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefsEditor = spf.edit();
		Gson gson = new Gson();
		// The scratch list is rebuilt from the singleton and stored as JSON under
		// app.getLastPlayListKey(), the key onCreate reads. commit writes synchronously.
		if (audiofiles == null)
		{
			audiofiles = new ArrayList<AudioFile>();
		}else{
			audiofiles.clear();
		}
		for (int i = 0 ; i < playList.files.size(); i++)
		{
			audiofiles.add(playList.files.get(i));
		}
		String json = gson.toJson(audiofiles);
		prefsEditor.putString(app.getLastPlayListKey(), json);
		prefsEditor.commit();
		
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "--------onActivityResult--------- " + resultCode);
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			// When the device list returns with a device to connect
			if ((resultCode == RESULT_OK) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)) {
				String mDeviceAddress = data.getExtras().getString(
						"ExtraDeviceAddress");
				app.setAddress(mDeviceAddress);
				Log.i(TAG, "ble activityResult adress" + mDeviceAddress);
			}else if (resultCode == RESULT_OK) {
				String address = data.getExtras().getString(
						"ExtraDeviceAddress");
				Log.i(TAG, "adrress: " + address);
				app.setAddress(address);
				app.isNeedConnectBack = true;
			}
			break;
		}
	}//onActivityResult

    /**
     * Reads a frame that app.checkBytes accepts. Bytes 3 and 4 hold a big-endian command, and its
     * top bit marks a reply. Example: byt[3] = (byte)0x81 is -127, and -127 << 8 sign-extends to
     * 0xFFFF8100, which & 0xff00 makes 0x8100; with byt[4] = 0x02, com is 0x8102 and then 0x0102
     * once the top bit is cleared. Frames without the top bit are ignored.
     */
    private void parseBytes(byte[] byt) {
        if (app.checkBytes(byt)) {
            int com = ((byt[3] << 8) & 0xff00) + (byt[4] & 0xff);
            if ((com & 0x8000) != 0) {
                com &= 0x7fff;
                byte CB0, CB1;
                if (com == SmartBTCommand.SLAVE_GET_ONLINE_DECIVE) {
                    // The 16-bit mask comes from bytes 5 and 6, decoded the same way as the
                    // command.
                    app.on_line_decive = ((byt[5] << 8) & 0xff00) + (byt[6] & 0xff);
                    // A set bit enables its button. A clear bit disables it and sets alpha 100 of
                    // 255 to dim it; the enabled branch doesn't restore the alpha.
                    if ((app.on_line_decive & SmartBTCommand.FM_EN_BIT) != 0) {
                        ((SolidImageButton) findViewById(R.id.sib_fm))
                                .setEnabled(true);
                    } else {
                        ((SolidImageButton) findViewById(R.id.sib_fm))
                                .setEnabled(false);
                        ((SolidImageButton) findViewById(R.id.sib_fm)).setAlpha(100);
                    }
                    if ((app.on_line_decive & SmartBTCommand.USB_EN_BIT) != 0) {
                        ((SolidImageButton) findViewById(R.id.sib_usb)).setEnabled(true);
                    } else {
                        ((SolidImageButton) findViewById(R.id.sib_usb)).setEnabled(false);
                        ((SolidImageButton) findViewById(R.id.sib_usb)).setAlpha(100);
                    }
                    if ((app.on_line_decive & SmartBTCommand.SD_EN_BIT) != 0) {
                        ((SolidImageButton) findViewById(R.id.sib_SD)).setEnabled(true);

                    } else {
                        ((SolidImageButton) findViewById(R.id.sib_SD)).setEnabled(false);
                        ((SolidImageButton) findViewById(R.id.sib_SD)).setAlpha(100);
                    }
                    if ((app.on_line_decive & SmartBTCommand.LINE_EN_BIT) != 0) {
                        ((SolidImageButton) findViewById(R.id.sib_line)).setEnabled(true);
                    } else {
                        ((SolidImageButton) findViewById(R.id.sib_line)).setEnabled(false);
                        ((SolidImageButton) findViewById(R.id.sib_line)).setAlpha(100);
                    }
                    if ((app.on_line_decive & SmartBTCommand.LIGHT_EN_BIT) != 0) {
                        ((SolidImageButton) findViewById(R.id.sib_light)).setEnabled(true);
                    } else {
                        ((SolidImageButton) findViewById(R.id.sib_light)).setEnabled(false);
                        ((SolidImageButton) findViewById(R.id.sib_light)).setAlpha(100);
                    }
                    // With a timer on line, the light button, or else the SD button if light is
                    // present, is re-enabled at full alpha with the timer icon. The click handler
                    // sends both to ActivityAlarm when their feature bit is clear.
                    if ((app.on_line_decive & SmartBTCommand.TIMER_EN_BIT) != 0) {
                        if ((app.on_line_decive & SmartBTCommand.LIGHT_EN_BIT) == 0) {
                            ((SolidImageButton) findViewById(R.id.sib_light)).setEnabled(true);
                            ((SolidImageButton) findViewById(R.id.sib_light)).setAlpha(255);
                            ((SolidImageButton) findViewById(R.id.sib_light)).setImageResource(R.drawable.appgraphicinterfacetimer);
                        } else if ((app.on_line_decive & SmartBTCommand.SD_EN_BIT) == 0) {
                            ((SolidImageButton) findViewById(R.id.sib_SD)).setEnabled(true);
                            ((SolidImageButton) findViewById(R.id.sib_SD)).setAlpha(255);
                            ((SolidImageButton) findViewById(R.id.sib_SD)).setImageResource(R.drawable.appgraphicinterfacetimer);
                        }
                        // The phone's local time is sent as three bytes. Example: 14:05:09 becomes
                        // {HI, LO, 14, 5, 9}.
                        Calendar c = Calendar.getInstance();
                        int mHour = c.get(Calendar.HOUR_OF_DAY);
                        int mMinute = c.get(Calendar.MINUTE);
                        int mSecond = c.get(Calendar.SECOND);
                        // send the current time to the device
                        CB1 = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_TIME);
                        CB0 = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_TIME);
                        byte[] b = {CB1, CB0, (byte) mHour, (byte) mMinute, (byte) mSecond};
                        app.commandsendBytes(b);
                    }
                } else if (com == SmartBTCommand.SLAVE_GET_VERSION) {
                    // Bytes 5 and 6 pick one of four button layouts. The last three also ask
                    // whether FM is on line, and that reply is handled below.
                    if ((byt[5] == 0xb) && (byt[6] == 1)) {
                        ((SolidImageButton) findViewById(R.id.sib_fm)).setVisibility(View.GONE);
                    } else if ((byt[5] == 0x8) && (byt[6] == 0x23)) {
                        ((SolidImageButton) findViewById(R.id.sib_tf)).setVisibility(View.GONE);
                        ((SolidImageButton) findViewById(R.id.sib_usb)).setVisibility(View.VISIBLE);
                        ((SolidImageButton) findViewById(R.id.sib_SD)).setVisibility(View.VISIBLE);
                        CB1 = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_FM_ONLINE);
                        CB0 = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_FM_ONLINE);
                        byte[] b = {CB1, CB0};
                        app.commandsendBytes(b);
                    } else if ((byt[5] == 0x5) && (byt[6] == 0x53)) {
                        ((SolidImageButton) findViewById(R.id.sib_tf)).setVisibility(View.GONE);
                        ((SolidImageButton) findViewById(R.id.sib_usb)).setVisibility(View.VISIBLE);
                        ((SolidImageButton) findViewById(R.id.sib_SD)).setVisibility(View.GONE);
                        CB1 = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_FM_ONLINE);
                        CB0 = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_FM_ONLINE);
                        byte[] b = {CB1, CB0};
                        app.commandsendBytes(b);
                    } else {
                        ((SolidImageButton) findViewById(R.id.sib_tf)).setVisibility(View.VISIBLE);
                        ((SolidImageButton) findViewById(R.id.sib_usb)).setVisibility(View.GONE);
                        ((SolidImageButton) findViewById(R.id.sib_SD)).setVisibility(View.GONE);
                        CB1 = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_FM_ONLINE);
                        CB0 = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_FM_ONLINE);
                        byte[] b = {CB1, CB0};
                        app.commandsendBytes(b);
                    }
                } else if (com == SmartBTCommand.SLAVE_GET_FM_ONLINE) {
                    // FM is made visible unless the masked value equals 0x0B02. For example, bytes
                    // 0x0B and 0x02 give 0x0B00 + 0x02 = 0x0B02, which leaves visibility as it
                    // was. This branch can only show the FM button, never hide it.
                    if ((((byt[5] << 8) & 0xff0b) + (byt[6] & 0x2)) != 0x0B02) {
                        ((SolidImageButton) findViewById(R.id.sib_fm)).setVisibility(View.VISIBLE);
                    }
                } else if ((com == SmartBTCommand.SLAVE_SELECT_MODE_OK) || (com == SmartBTCommand.SLAVE_SELECT_MODE)) {
                    // Byte 5 carries the selected source. The radio source triggers a request for
                    // the stored stations, and SD or USB enables the file list.
                    if (byt[5] == 0x55) {
                        app.usb_list_en = false;
                    } else if (byt[5] == SmartBTCommand.APP_ID_RADIO) {
                        CB1 = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_STORED_STATION);
                        CB0 = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_STORED_STATION);
                        byte[] b = {CB1, CB0};
                        app.commandsendBytes(b);
                    } else if ((byt[5] == SmartBTCommand.APP_ID_PLAYER_SD) || (byt[5] == SmartBTCommand.APP_ID_PLAYER_USB)) {
                        app.usb_list_en = true;
                    }
                }
            }
        }
    }

    /**
     * gattDiscovered is cleared even when no service was bound.
     */
    private void bledisconet() {
        if (app.bleService != null) {
                Log.i("info", " bleService BLE__DISCONNECTED ");
                app.unbindService(app.bleServiceConnection);
                app.bleService = null;
        }
        app.gattDiscovered = false;
}

    /**
     * The binding is made on the application context through app.bleServiceConnection, so it is
     * undone in the same place by bledisconet and onDestroy.
     */
    private void bleconet() {
        Intent gattServiceIntent = new Intent(getApplicationContext(), BleService.class);
        boolean b = app.bindService(gattServiceIntent, app.bleServiceConnection,
                        BIND_AUTO_CREATE); 
        Log.i("info","connectingAddress: " + b);
}

	/**
	 * Runs at most once per isNeedConnectBack, because the flag is cleared first. Among bonded
	 * devices it prefers an exact match on the last address, then the first name containing an SPP
	 * name. On the SPP path, the address chosen in the list wins over the paired address, which
	 * wins over the name match; on the BLE path, a chosen address wins over the last one.
	 */
	private void connectBack() { //connect to the prioritized device
		if (!app.isNeedConnectBack) return;
		app.isNeedConnectBack = false;
		Log.i("info","connectBack");
		boolean pairedName = false, pairedAdress = false;
		// Look for the last connected device, or a known device name, among the paired devices
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		// Finding a paired match also moves app.connectingAddress to that device, before the SDK
		// branch below decides whether to connect.
		if (pairedDevices.size() > 0) {
				if (isValidMacAddress(lastConnectedAddress)) {
					for (BluetoothDevice device : pairedDevices) {
						String deviceBTAddress = device.getAddress();
						if (deviceBTAddress.equals(lastConnectedAddress)) {
							pairedAdress = true;
							app.connectingAddress = device.getAddress();
							break;
						}
					}
				} 
			if (!pairedAdress) {
				for (BluetoothDevice device : pairedDevices) {
					String deviceBTName = device.getName();
					if ((deviceBTName.contains(BT_SPP_NAME1)) || (deviceBTName.contains(BT_SPP_NAME2))) {
						pairedName = true;
						app.connectingAddress = device.getAddress();
						break;
					}
				}
			}
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
		// connect to the Intent Address or the prioritized address
			if (isValidMacAddress(app.getAddress())) {
					Log.i("info","LastAddr: " + lastConnectedAddress);
					Log.i("info","savedAddr: " + app.getAddress());
					// Connects unless already connected to the same device. For example, last "A"
					// and chosen "B" reconnects to B even while connected to A.
					if (!(lastConnectedAddress.equals((app.getAddress()))) || !(isConnected)) {
						app.connectingAddress = app.getAddress();
						// The chosen address is consumed so a later resume doesn't reconnect to it
						// again.
						app.setAddress("");
						BluetoothDevice mDevice = mBluetoothAdapter
								.getRemoteDevice(app.connectingAddress);
						Log.i("info", "LastAdd: " + lastConnectedAddress);
						Log.d("info", "mDevice name: " + mDevice.getName());
						// Attempt to connect to the device unless a connection is in progress
						if (mSPPControlService != null)
						if (mSPPControlService
								.getState() != SPPConnectorService.STATE_CONNECTING) {
							connectSPP(mDevice);
						}
					}

			} else if (pairedAdress) {
					// When already connected, nothing is done on this path.
					if (isConnected) return;
					if (mSPPControlService != null)
					if (mSPPControlService.getState() != SPPConnectorService.STATE_CONNECTING) {
						BluetoothDevice mDevice = mBluetoothAdapter
								.getRemoteDevice(lastConnectedAddress);
						connectSPP(mDevice);
					}
			}else if (pairedName) {
						if (isConnected) return;
						if (mSPPControlService != null)
						if (mSPPControlService.getState() != SPPConnectorService.STATE_CONNECTING) {
		                	BluetoothDevice mDevice = mBluetoothAdapter
			                		.getRemoteDevice(app.connectingAddress);
							connectSPP(mDevice);
						}
				}
		} else {
			if (isValidMacAddress(app.getAddress())) {
				Log.i("info", "561: " + lastConnectedAddress);
				Log.i("info", "562: " + app.getAddress());
				Log.i("info", "gattDiscovered: " + app.gattDiscovered);
				// A rebind is skipped only when the chosen address equals the last one and its
				// services are already discovered. The old binding is dropped first so only one
				// BleService binding exists.
				if (!(lastConnectedAddress.equals(app.getAddress()) && app.gattDiscovered)) {
					if (app.bleService != null) {
						Log.i("info", " bleService on: ");
						app.unbindService(app.bleServiceConnection);
						app.bleService = null;
					}
					app.connectingAddress = app.getAddress();
					Intent gattServiceIntent = new Intent(this,
							BleService.class);
					boolean b = app.bindService(gattServiceIntent, app.bleServiceConnection,
							BIND_AUTO_CREATE); 
					Log.i("info", "bind back1: " + b);

				}
				// Cleared whether or not a rebind happened, so the choice is consumed once.
				app.setAddress("");

			} else if (!(app.gattDiscovered)
					&& (app.bleService == null)) {
				if (isValidMacAddress(lastConnectedAddress)) {
					app.connectingAddress = lastConnectedAddress;
					Intent gattServiceIntent = new Intent(this,
							BleService.class);
					boolean b = app.bindService(gattServiceIntent, app.bleServiceConnection,
							BIND_AUTO_CREATE); 
					Log.i("info", "bind back2: " + b);
				}else Log.i("info", "bind back3: " );

			}
		}
	}
	
	/**
	 * An exception thrown while connecting, and that includes a null service, is shown as not
	 * connected. Other connection results arrive through mHandler.
	 */
	private void connectSPP(BluetoothDevice device)
	{
		try {
			mSPPControlService
					.connect(device);
		} catch (Exception e) {
			setStatus(R.string.not_connected);

		}
	}
	/**
	 * Looks up BluetoothDevice's no-argument createBond by reflection, invokes it and returns its
	 * Boolean. Any lookup or invocation failure propagates to the caller as an Exception.
	 */
	public boolean createBond(BluetoothDevice btDevice)
			throws Exception
	{
		Method createBondMethod = btDevice.getClass().getMethod("createBond", (Class<?>[])null);
		Boolean returnValue = (Boolean)createBondMethod.invoke(btDevice,(Object[])null);
		return returnValue.booleanValue();
	}
	
	/**
	 * Writes one string to the default preferences; commit blocks until the value is on disk.
	 */
	private void savePreferencesString(String key, String value){
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
	private void savePreferencesInt(String key, int value){
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
	
    /**
     * BluetoothAdapter.checkBluetoothAddress accepts only upper-case, colon-separated form such as
     * "00:11:22:AA:BB:CC", and returns false for null.
     */
    private boolean isValidMacAddress(String addr) {
    	return BluetoothAdapter.checkBluetoothAddress(addr);
  	}
    
	private void setStatus(int resId)
    {
        // Connection status is shown only as a short toast; nothing on screen keeps it.
        Toast.makeText(getApplicationContext(), getString(resId),Toast.LENGTH_SHORT).show();
    }
	private void setStatus(String s)
    {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }
	 
    /**
     * Writes only when bound and services are discovered, by loading the bytes into the shared
     * UART sensor and pushing it through BleService.
     */
    private void sendBytesBLE(byte [] byteArray) {
        if ((app.bleService != null) && app.gattDiscovered) {
                Log.i("Mainmenu", "send: " + BytesUtils.BytesToString(byteArray));
                app.UartSensor.setData(byteArray);
                app.bleService.updateSensor(app.UartSensor);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {
    	boolean ret = false;
        // Back needs two presses within 2000 ms. The first shows a toast and is consumed by
        // returning true.
        if(keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN))
        {  
            // a second back press within two seconds exits the app
            if ((System.currentTimeMillis() - exitTime) > 2000)
            {
            	Toast.makeText(getApplicationContext(), R.string.click_exit_sure, Toast.LENGTH_SHORT).show();
            	ret = true;
            	exitTime = System.currentTimeMillis();
            }else{
    			Log.i("info","onKeyDown66666 " + keyCode);
    			if (app.mService != null)
    				try {
						app.mService.stop();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
    			// The second press stops the music service, runs the same teardown as onDestroy,
    			// then calls app.exit, finish and System.exit(0), which ends the process.
    			onDestroy();
                app.exit();
                finish();
                System.exit(0);
            }
        }else ret = super.onKeyDown(keyCode, event);
        return ret;  
    }

}
