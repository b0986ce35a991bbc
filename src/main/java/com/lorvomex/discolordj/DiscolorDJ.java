/*
 * Application object that holds process-wide Bluetooth and UI state and frames device commands.
 * commandsendBytes wraps a command in a 0x55 0xAA header, a length byte and a checksum. When isBLE
 * is true it sends the frame over BLE through the static bleService and UartSensor, otherwise over
 * the SPP connection; checkBytes validates a received frame of the same shape.
 * bleServiceConnection receives the bound BleService and connects it to connectingAddress, which
 * callers set before binding. loadParameters and saveParameters move the alarm, channel and saved
 * BLE name lists between default SharedPreferences and fields as Gson JSON, and those list fields
 * stay null until loadParameters runs.
 */
package com.lorvomex.discolordj;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinobex.music.MusicService;
import com.prinobex.music.control.IMusicService;
import com.lorvomex.bluetooth.ble.sensor.TiUartSensor;
import com.lorvomex.bluetooth.ble.service.BleScanner;
import com.lorvomex.bluetooth.ble.service.BleService;
import com.lorvomex.bluetooth.spp.SPPConnectorService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DiscolorDJ extends Application{
	
	private String Address=""; 
	private String LastConnectAddress="";	
	private List<Activity> mList = new LinkedList<Activity>();
		
	public String getAddress() { return Address;}
	public void setAddress(String address) {Address = address;}
	
	public String getLastConnectAddress() { return  LastConnectAddress;}
	public void setLastConnectAddress(String address) { LastConnectAddress = address;}
	
	/**
	 * Static, so every caller reaches the same music service, BLE service, sensor and connection
	 * flags without needing the Application instance.
	 */
	public static IMusicService mService =null;
	public static BleService bleService=null;
	public static TiUartSensor UartSensor=new TiUartSensor();
	/**
	 * FragmentBLE sets this false whenever it starts or drops a connection; BLE sends and reads
	 * are skipped while it is false.
	 */
	public static boolean gattDiscovered=false;
	/**
	 * Address handed to bleService.connect once the service binds, so it must be set before
	 * bindService is called.
	 */
	public static String connectingAddress=null;
	
	public IMusicService getMService() { return mService;}
	public void setMService(IMusicService service) {mService = service;}
	

	private String DeviceName; 
	public String getDeviceName() { return DeviceName;}
	public void setDeviceName(String name) {DeviceName = name;}
	
	/***************************Keys**************************************/
	private final String LastAddrKey = "LastDeviceAddress";
	private final String LastModeKey = "LastMode";
	private final String LastSpeedKey = "LastSpeed";
	private final String LastLuminKey = "LastLumin";
	private final String LastRepeatKey = "LastRepeat";
	private final String LastPlayKey = "LastPlay";
	private final String LastMusicRepeatKey = "LastMusicRepeat";
	private final String LastMusicShuffleKey = "LastMusicShuffle";
	private final String LastPlayListKey = "LastPlayListKey";
	public MusicService.Repeat mRepeat = MusicService.Repeat.all;
	
	public String getLastAddrKey() { return LastAddrKey;}
	public String getLastModeKey() {return LastModeKey;}
	public String getLastSpeedKey() {return LastSpeedKey;}
	public String getLastLuminKey() {return LastLuminKey;}
	public String getLastRepeatKey() {return LastRepeatKey;}
	public String getLastPlayKey() {return LastPlayKey;}
	public String getLastMusicRepeatKey() {return LastMusicRepeatKey;}
	public String getLastMusicShuffleKey() {return LastMusicShuffleKey;}
	public String getLastPlayListKey() {return LastPlayListKey;}

	
	/***************************************************************************************/
	public Bundle webViewState;
	public boolean isNeedConnectBack = true;
	public boolean usb_list_en=false;
	public boolean is_usb=false;
	public boolean webviewisload = false;
	public int on_line_decive=0xff;
	public ArrayList<String> blenamelist = null;
	public HashMap<String,String> btNameList;
	public static final String BLE__DISCONNECTED="BLE_DISCONNECTED"; 
	public static final String BLE__CONNECTED="BLE_DCONNECTED"; 
	public ScanCallback mLeScanCallback1;
	
	/**
	 * Writes over SPP only while that service reports STATE_CONNECTED and the buffer is non-empty;
	 * otherwise the bytes are dropped without notice.
	 */
	private void sendBytes(byte[] bytes) {
		if ((ActivityMainmenu1.mSPPControlService.getState() == SPPConnectorService.STATE_CONNECTED) && (bytes.length > 0)) {
			ActivityMainmenu1.mSPPControlService.write(bytes);

		}

	}
	/**
	 * Sends by loading the bytes into the shared UartSensor and asking bleService to write that
	 * sensor; does nothing until a service is bound and gattDiscovered is true.
	 */
	private void sendBytesBLE(byte[] bytes) {
		if ((bleService != null) && gattDiscovered) {
			Log.i("SmartBT", "send: " + BytesUtils.BytesToString(bytes));
			UartSensor.setData(bytes);
			bleService.updateSensor(UartSensor);
		}
	}
	
	/**
	 * True when the device supports BLE and runs API 19 or later; this test alone chooses BLE over
	 * SPP in commandsendBytes.
	 */
	public boolean isBLE() {
	    return getPackageManager().hasSystemFeature(
	      PackageManager.FEATURE_BLUETOOTH_LE) &&(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT); 
	}
	
	private void readBytesBLE() {
		if ((bleService != null) && gattDiscovered) {
			bleService.readSensor(UartSensor);
		}
	}
	/**
	 * Frame is 0x55 0xAA, a length byte, the command, then a checksum that makes the bytes from
	 * the length byte onward sum to zero mod 256. Example: command 01 02 10 gives length 01 and
	 * sum 01+01+02+10 = 0x14. The checksum is then 0x100-0x14 = 0xEC, so the frame is 55 AA 01 01
	 * 02 10 EC.
	 */
	public void commandsendBytes(byte[] command_bytes) {
		byte  bytea, byteb, length;

		bytea = (byte) 0x55;
		byteb = (byte) 0xAA;
        // Counts only the bytes after the two command bytes, so the finished frame is 6 bytes
        // longer than this value, which checkBytes relies on.
        length=(byte) ((command_bytes.length-2) &0xff);
		byte[] result = { bytea, byteb,length};
		byte[] sum = { 0 };
        result=BytesUtils.appendToByteArray(result, command_bytes);
		for (int i = 2; i < result.length; i++) {
			sum[0] = (byte) (sum[0] + result[i]);
		}
		// Two's complement of the running sum; a sum of 0 gives (byte)0x100, which is 0.
		sum[0] = (byte) (0x100 - sum[0]);
		result = BytesUtils.appendToByteArray(result, sum);
		Log.e("SmartBT", BytesUtils.BytesToString(result));
		Log.e("SmartBT", "" + result.length);
		
		if (isBLE()) 
			sendBytesBLE(result);
		else
			sendBytes(result);
		// A read is requested after every send; it does nothing on SPP or before GATT discovery.
		readBytesBLE();
		
	}
	/**
	 * Accepts a frame only if it is at least 6 bytes long, starts 55 AA, has a length byte equal
	 * to length - 6 and ends in the right checksum. The checksum is summed from index 2 up to the
	 * byte before it, exactly as commandsendBytes builds it, so the 7-byte example frame there
	 * passes.
	 */
	public boolean checkBytes(byte[] result) {
		boolean rt=false;
		byte[] sum={0};
		if(result.length >= 6 )
		{
			if(result[0] == (byte) 0x55 && result[1] == (byte) 0xAA)
			{
				if((byte)(result.length-6 &0xff)==result[2])
				{
					for(int i = 2; i < result.length-1; i++)
					{
						sum[0]=(byte)(sum[0]+result[i]);
					}
					sum[0]=(byte) (0x100-sum[0]);
					if(sum[0]==result[result.length-1]) rt=true;
				}
			}
		} 
		
		return rt;
		
	}
	public void commandreadBytes() {
		readBytesBLE();
		
	}
	public void addActivity(Activity activity) {
	}
	/**
	 * The finally block ends the process even if finishing an activity throws.
	 */
	public void exit() {// 关闭每一个Activity
		try {
			
			for (Activity activity : mList) {
				if (activity != null) {
					activity.finish();
				}
				Log.i("info","exit77777 "+mList);
			}
			 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}
	
	 private BleScanner scanner;

	
	   /**
	    * Nulling the scanner makes the next startScan build a new one.
	    */
	   public void stopScan() {
	       if (scanner != null) {
	            scanner.stopScanning();
	            scanner = null;
	        }
	    }

	    /**
	     * Starts only when no scan is running, so repeated calls do not stack scanners; results go
	     * to whatever mLeScanCallback holds at that moment.
	     */
	    public void startScan() {
	        if (scanner == null || !scanner.isScanning()) {
	            scanner = new BleScanner(BluetoothAdapter.getDefaultAdapter(), mLeScanCallback);
	            scanner.startScanning();
	        }
	    }

		/**
		 * Finds the address in bleDevicesAddress and returns the name at the same index in
		 * blenamelist; returns null below API 26 or when the address is not stored.
		 */
		public String getDeviceName(BluetoothDevice device) {
			String name = null;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {		
				for(int i=0;i<(bleDevicesAddress.size());i++)
				{
				   if(device.getAddress().equals(bleDevicesAddress.get(i)))
				    {	
					   	name=blenamelist.get(i);
					   	Log.i("info","leDevices  ok=="+i+name);
					    return name; 	
			    	}	
				}	
			}
			
			return name;
			
		}
		
		/**
		 * Appends to both parallel lists together and saves at once, keeping their indexes
		 * aligned; an address already stored keeps its old name, and nothing is saved.
		 */
		public void addDeviceandblename(BluetoothDevice device,String blename) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				if(!bleDevicesAddress.contains(device.getAddress()))
				{
				    bleDevicesAddress.add(device.getAddress());
				    blenamelist.add(blename);	
				    Log.i("info","add name=="+blename);
				    saveParameters();
				}
			}
			
		}
		
		
		/**
		 * Clears memory only; the stored copies remain until the next saveParameters.
		 */
		public void blenameclear() {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				bleDevicesAddress.clear();
				blenamelist.clear();
			}
		}
		
		
	    public BluetoothAdapter.LeScanCallback mLeScanCallback;
		

		 public ArrayList<String> alarmTimeStr;
		 public ArrayList<Boolean> alarmOn;
		 public ArrayList<Integer> channle_fre;
		 public ArrayList<String> bleDevicesAddress;
		/**
		 * Gson returns null for the empty default string, which triggers the defaults: ten 12:00
		 * times, ten false switches, sixteen zero channel values and empty name and address lists.
		 */
		public void loadParameters()	{
			 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);        
		        Type type = new TypeToken<ArrayList<String>>(){}.getType();
		        String json = prefs.getString("alarmTimeStr", "");
		        alarmTimeStr = new Gson().fromJson(json, type);
		        if(alarmTimeStr==null) {
		        	alarmTimeStr = new ArrayList<String>();
		 	        for (int i =0; i<10; i++){         
		 	        	alarmTimeStr.add("12:00");
		        	}
		        }		                        
		                		        
		        type = new TypeToken<ArrayList<Boolean>>(){}.getType();
		        json = prefs.getString("alarmOn", "");
		        alarmOn = new Gson().fromJson(json, type);
		        if(alarmOn==null) { 
		        	alarmOn = new ArrayList<Boolean>();
		        	for (int i =0; i<10; i++){         
		        		alarmOn.add(false);
		        	}
		        }
		        
		        type = new TypeToken<ArrayList<Integer>>(){}.getType();
		        json = prefs.getString("channle_fre", "");
		        channle_fre = new Gson().fromJson(json, type);
		        if(channle_fre==null) { 
		        	channle_fre = new ArrayList<Integer>();
		        	for (int i =0; i<16; i++){         
		        		channle_fre.add(0);
		        	}
		        }
		        
		        type = new TypeToken<ArrayList<String>>(){}.getType();
		        json = prefs.getString("blenamelist", "");
		        blenamelist = new Gson().fromJson(json, type);
		        if(blenamelist==null) { 
		        	blenamelist = new ArrayList<String>();
		        	
		        }
		            
		        type = new TypeToken<ArrayList<String>>(){}.getType();
		        json = prefs.getString("bleDevicesAddress", "");
		        bleDevicesAddress = new Gson().fromJson(json, type);
		        if(bleDevicesAddress==null) { 
		        	bleDevicesAddress = new ArrayList<String>();
		        	
		        }
			}
			
	    /**
	     * Writes every list as JSON under the same keys loadParameters reads; commit writes
	     * synchronously and blocks until it finishes.
	     */
	    public void saveParameters()	{
	    	SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(this);
	    	SharedPreferences.Editor prefsEditor = prefsPrivate.edit();
	    	String json = "";
	    	Gson gson = new Gson();	
	    	
	    	json = gson.toJson(alarmTimeStr);
	    	prefsEditor.putString("alarmTimeStr", json);
	    	
	    	String metjson=gson.toJson(blenamelist);
	    	prefsEditor.putString("blenamelist", metjson);
	    	
			
			metjson=gson.toJson(bleDevicesAddress);
			prefsEditor.putString("bleDevicesAddress", metjson);
	        
	    	json = gson.toJson(alarmOn);
	    	prefsEditor.putString("alarmOn", json);
	    	
	    	json = gson.toJson(channle_fre);
	    	prefsEditor.putString("channle_fre", json);
	    	
	    	
	    	
	        prefsEditor.commit();
		
		}
	    
		@Override
		public void onLowMemory() {
			super.onLowMemory();
			System.gc();
		}
		
		/**
		 * Binding BleService triggers the connection: onServiceConnected stores the service in the
		 * static bleService and connects it, and onServiceDisconnected clears bleService, which
		 * stops BLE sends.
		 */
		public final ServiceConnection bleServiceConnection = new ServiceConnection() {
	        @Override
	        public void onServiceConnected(ComponentName componentName, IBinder service) {
	            bleService = ((BleService.LocalBinder) service).getService();
	            // The result of initialize is only logged; connect is called either way.
	            if (!bleService.initialize()) {
	                Log.i("info", "initialize fasle ");             
	            }         
	            bleService.connect(connectingAddress);
	            Log.i("info", "bleServiceconnecting");
	                   
	        }

	        @Override
	        public void onServiceDisconnected(ComponentName componentName) {
	            bleService = null;
	            Log.i("info", "bleService diconnect ");
	          
	        }
	    };
	    
	    /**
	     * True for large and larger screens, since the masked size bits are compared against
	     * SCREENLAYOUT_SIZE_LARGE.
	     */
	    public boolean isTablet(Context context) {
	    	return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)>=Configuration.SCREENLAYOUT_SIZE_LARGE;
	    }		
}
