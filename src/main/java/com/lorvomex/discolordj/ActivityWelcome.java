/*
 * Shows a full-screen launch image and checks that the listed runtime permissions are granted.
 * Then, if a Bluetooth adapter exists and is on, it opens ActivityMainmenu1 after two seconds and
 * closes itself. Control runs from onCreate to start_logo, then either straight to start_bt or
 * through a permission request whose result callback calls start_bt once every permission is
 * granted. When Bluetooth is off, start_bt drops its delayed jump and asks the system to enable
 * it, and onActivityResult then schedules the same jump or quits. The timer field holds whichever
 * delayed jump is pending, so onDestroy can cancel it.
 */
package com.lorvomex.discolordj;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.byle.musick.R;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityWelcome extends Activity
{
	private DiscolorDJ app;
	// Debugging
	private static final String TAG = "Welcome";
	private static final boolean D = false;

	// Intent request codes
	private static final int REQUEST_ENABLE_BT = 1;
	private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;

	// Stored last address
	private String LastAddress=null;

	/**
	 * Holds the Timer of the pending jump to the main menu. start_bt sets it to null when it
	 * cancels the jump for the Bluetooth-enable request, and onActivityResult replaces it with a
	 * new one.
	 */
	Timer timer;
	BluetoothDevice mDevice;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		start_logo();
		
		// On API 23 and up, the first permission not yet granted triggers one request for the
		// whole array and an early return, so start_bt runs later from onRequestPermissionsResult.
		// If all are granted, the loop ends and start_bt runs below. Below API 23 permissions are
		// granted at install, so no check is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
	        for (String permission : mPermissions) {        	
	        	Log.i(TAG,"检查是否有权限, 如果没有再申请: ");
	            int ret = checkSelfPermission(permission);
	            if (ret != PackageManager.PERMISSION_GRANTED) {
	            	Log.i(TAG,"再申请权限");
	                requestPermissions(mPermissions, mRequestCode);
	                return;
	            }
	            else
	            {
	            	Log.i(TAG,"已有权限");	            	
	            }
	            
	        }
	    else	        	
	        onPermissionStatus(0, "");	
		
		start_bt();
	}
	
	/**
	 * Request code used for both permission requests; onRequestPermissionsResult ignores results
	 * that carry any other code.
	 */
	private int mRequestCode = 7117;

    /**
     * Field initializers run when the activity is constructed, so this array is ready before
     * onCreate reads it even though it is declared below onCreate.
     */
    private String[] mPermissions = {
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.ACCESS_COARSE_LOCATION,    
    		Manifest.permission.READ_EXTERNAL_STORAGE,
    		Manifest.permission.WRITE_EXTERNAL_STORAGE,
    		Manifest.permission.READ_PHONE_STATE,
    		Manifest.permission.WAKE_LOCK
    };
	
    /**
     * Same check as onCreate for a caller-supplied list. When nothing is missing, or below API 23,
     * it reports status 0 through onPermissionStatus instead of starting Bluetooth.
     */
    public void requestPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	for (String permission : permissions) {
            Log.i(TAG,"检查是否有权限, 如果没有再申请: ");
            int ret = checkSelfPermission(permission);
            if (ret != PackageManager.PERMISSION_GRANTED) {
            	Log.i(TAG,"权限申请: ");
                requestPermissions(permissions, mRequestCode);
            	return;
            }
            
        }
        }
        onPermissionStatus(0, "");
    }

    public void onPermissionStatus(int ret, String permission) {

	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode != mRequestCode)
        	return;
        
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) 
        	return;
        
        
        // The first denied entry reports its code and name through onPermissionStatus and closes
        // the activity, so a single refusal ends the launch. An empty result array passes this
        // loop and counts as all granted.
        for (int i=0;i<grantResults.length;i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
            	Log.i(TAG," 权限申请失败: ");
            	onPermissionStatus(grantResults[i], permissions[i]);
                finish();
                return;           	
            }
        }        	
    	Log.i(TAG,"所有权限申请成功: ");
    	onPermissionStatus(0, "");
    	// Reached only when no permission was denied; this is the start_bt call that onCreate
    	// skipped when it returned early.
    	start_bt();
    }
	   
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{

		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK)
			{
				// Bluetooth is now enabled, so go to main menu
				timer = new Timer();
				// A fresh Timer is needed because start_bt cancelled and nulled its own before the
				// enable request. The task runs on the Timer's background thread after 2000 ms.
				timer.schedule(new TimerTask()
				{
					public void run()
					{
						Intent serverIntent = new Intent(getApplicationContext(), ActivityMainmenu1.class);
						startActivity(serverIntent);
						ActivityWelcome.this.finish();
					}
				}, 2000);
			} else
			{
				// User did not enable Bluetooth or an error occured
				Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	void start_logo()
	{
		// Window features must be requested before any content is set, so this call comes before
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The application object must be a DiscolorDJ, or this cast throws ClassCastException.
		app = (DiscolorDJ)getApplicationContext();
		app.addActivity(this);
		
		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.lauch);
		setContentView(iv);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Falls back to an empty string when no address is stored under the app's key.
		LastAddress = prefs.getString(app.getLastAddrKey(), "");
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The pending jump to the main menu and its Timer thread end with the splash.
		if (timer != null)
			timer.cancel();
	}

	void start_bt()
	{
		Log.i(TAG,"start_bt: ");
		

		// Created before the adapter check; on the no-adapter path it is never scheduled, and the
		// activity finishes.
		timer = new Timer();
		// If the adapter is null, then Bluetooth is not supported
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null)
		{
			Toast.makeText(this, R.string.no_bt_device, Toast.LENGTH_LONG).show();
			finish();
		} else
		{

			// Scheduled first and cancelled below if Bluetooth is off, so only an already-enabled
			// adapter gets this 2000 ms jump.
			timer.schedule(new TimerTask()
			{
				public void run()
				{
					Intent serverIntent = new Intent(getApplicationContext(), ActivityMainmenu1.class);
					startActivity(serverIntent);
					ActivityWelcome.this.finish();
				}
			}, 2000);


			// Bluetooth is off: drop the pending jump to the main menu and
			// ask the user to enable it first
			if (!mBluetoothAdapter.isEnabled())
			{
				// cancel discards the scheduled jump and ends the timer's thread, and purge drops
				// the cancelled task. Clearing the field makes onDestroy skip it until
				// onActivityResult creates a new timer.
				timer.cancel();
				timer.purge();
				timer = null;

				// The user's answer arrives in onActivityResult under REQUEST_ENABLE_BT.
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
		}
	}
}
