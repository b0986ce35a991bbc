/*
 * Browses the files on the connected device's storage card by running a request-and-reply chain
 * over BLE data broadcasts. A mode reply starts the chain at folder 1. Each folder-info reply
 * sends one file-info request per file, then asks for the next folder. Each file-info reply
 * becomes a TfFileInfo row in the list adapter. The receiver is registered in onCreate and
 * unregistered in onDestroy, and the adapter is created in onResume, so replies and taps always
 * find it. Tapping a row sends a select-song command carrying that file's folder index and its
 * number within the folder.
 */
package com.lorvomex.discolordj;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.byle.musick.R;
import com.lorvomex.bluetooth.ble.service.BleService;

import java.io.UnsupportedEncodingException;

public class ActivityTF extends ActionBarActivity {

	private DiscolorDJ app;
	private boolean readBle;
	private TextView Title;
	private static final String TAG = "ActivityTF";
	public int count;
	public int backCount;
	public int changeCount;
	public int cellRowCount;
	public int cellCount;
	/**
	 * Number of the folder most recently requested in the chain; it is reset to 1 when a mode
	 * reply restarts the walk.
	 */
	public byte foldnumber = 1;
	public int fileCount;
	private static final int GETFILESYSTEM = 0;
	private static final int GETDIRECTORY = 1;
	private static final int GETPREDIRECTORY = 2;
	private static final int GETTINGFOLDERINFO = 3;
	private static final int GETTINGFILEINFO = 4;
	public int folderNumCount;
	
	private FileInfoAdapter Tflist;
	private ListView lv_list;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (DiscolorDJ) getApplicationContext();
		app.addActivity(this);
		
		if (app.isTablet(this))
			setContentView(R.layout.activity_tf_tablet);
	    else
	    	setContentView(R.layout.activity_tf);
		
		View.OnClickListener backListener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.title_bar_left_menu).setOnClickListener(backListener);
		
		// Opens the separate playback screen for USB or SD sources.
		View.OnClickListener usb_sd_play_buttom = new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(ActivityTF.this.getApplicationContext(), ActivityUSB_SD_Play.class); 
	    		ActivityTF.this.startActivity(it);
			}
		};
		findViewById(R.id.usb_sd_play).setOnClickListener(usb_sd_play_buttom);
		
		lv_list = (ListView)findViewById(R.id.lv_tf);
		// Tflist is still null at this point, and init() attaches the real adapter when the
		// activity resumes.
		lv_list.setAdapter(Tflist);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TfFileInfo tmpFileInfo = Tflist.getFile(position);
				// play the selected file: folder index and file number in folder
				byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SELECT_SONG);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SELECT_SONG);
				byte fhi = (byte) SmartBTCommand.COMMAND_HI(tmpFileInfo.numInFolder);
				byte flo = (byte) SmartBTCommand.COMMAND_LO(tmpFileInfo.numInFolder);
				
				// The folder index goes before the file number, in the same order in which a
				// file-info reply carries them (bytes 7-8, then 9-10).
				byte foldhi = (byte) SmartBTCommand.COMMAND_HI(tmpFileInfo.FoldeIndex);
				byte foldlo = (byte) SmartBTCommand.COMMAND_LO(tmpFileInfo.FoldeIndex);
				byte[] bt = { hi, lo, foldhi, foldlo, fhi, flo };
				app.commandsendBytes(bt);

			}
		});
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(BleService.ACTION_DATA_AVAILABLE);
		// Only data-available broadcasts are handled, and this registration is paired with the
		// unregister in onDestroy.
		registerReceiver(mReceiver, filter);
		
	}
	
	protected void onDestroy() {
		super.onDestroy();	
		this.unregisterReceiver(mReceiver);
		readBle = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	
	@SuppressLint("NewApi")
	private void init() {
		// The adapter is created only once, so files gathered earlier stay listed when the screen
		// resumes again.
		if (Tflist == null) {
			Tflist = new FileInfoAdapter(getBaseContext());
			lv_list.setAdapter(Tflist);
		}
		invalidateOptionsMenu();
	}
	
	private void setStatus(int s) {
		Toast.makeText(getApplicationContext(), getString(s), Toast.LENGTH_SHORT).show();

	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {  
            if (event.getAction() == KeyEvent.ACTION_DOWN) {                     
                finish();            
            }  
        }  
       return super.onKeyDown(keyCode, event);  
    }
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
				byte[] readResult = intent.getByteArrayExtra(BleService.EXTRA_DATA);
				byte[] buffer = null;

				Log.i("info", "ACTION_DATA_AVAILABLE: "
						+ BytesUtils.BytesToString(readResult));
				// The 16-bit command code starting at offset 3 is masked to 0..65535 before it is
				// matched against the case labels.
				switch (BytesUtils.byteToShort(readResult, 3) & 0xffff) {
				case SmartBTCommand.SLAVE_SELECT_MODE_RET:
				case SmartBTCommand.SLAVE_SELECT_MODE1_RET:
					// A mode value of 0x03 in byte 5 does not start the folder walk.
					if (readResult[5] != 0x03) {
						// request info of the first folder
						byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_FOLDER_INFO);
						byte lo = (byte) SmartBTCommand
								.COMMAND_LO(SmartBTCommand.SLAVE_GET_FOLDER_INFO);
						byte type = 0;
						buffer = new byte[] { hi, lo, type, type,type,(byte)0x01 };
						// Resetting the counter to 1 restarts the walk, so the next folder-info
						// reply moves it on to folder 2.
						foldnumber = 1;
						app.commandsendBytes(buffer);
					}
					break;
				case SmartBTCommand.SLAVE_GET_MODE_RET:
					// Unlike the mode replies above, this branch requests folder 1 but does not
					// reset foldnumber.
					if (readResult[5] != 0x03) {
						byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_FOLDER_INFO);
						byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_FOLDER_INFO);
						buffer = new byte[] { hi, lo, 0, 0,0, (byte)0x01};
						app.commandsendBytes(buffer);
					} else {			
						try {
							// When byte 5 is 0x03 the code waits one second and asks for the mode
							// again, so repeated 0x03 replies poll about once per second.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_MODE);
						byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_MODE);
						buffer = new byte[] { hi, lo};
		
						app.commandsendBytes(buffer);
					}
					break;
				case SmartBTCommand.SLAVE_RET_FOLDER_INFO:
					if (readResult[2] == 1 && readResult[5] == 127) {
						// device busy, ignore
					} else {
						// ask for the name of every file in this folder, then move on to the next folder
						int len = BytesUtils.byteToShort(readResult, 11);
						byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_FILE_INFO);
						byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_FILE_INFO);
						for(short i=1; i<=len;i++){
							byte hif = (byte) SmartBTCommand.COMMAND_HI(i);
							byte lof = (byte) SmartBTCommand.COMMAND_LO(i);
							// Bytes 5 and 6 of the reply hold the folder number, which is copied
							// back so each file request names the same folder.
							byte[] bt = { hi, lo, readResult[5],readResult[6], hif, lof };
							app.commandsendBytes(bt);
						}
						
						// The next folder request is sent after all of this folder's file
						// requests, so the folders are walked one after another.
						foldnumber++;
						byte fhi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_FOLDER_INFO);
						byte flo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_FOLDER_INFO);
						byte[] bt = { fhi, flo, 0, 0,0, foldnumber};
						app.commandsendBytes(bt);	
					}
					break;

				case SmartBTCommand.SLAVE_RET_FILE_INFO:
					if (readResult[2] == 1 && readResult[5] == 127) {
						// device busy, ignore
					} else {		
						// Byte 22 is the long name length in bytes, read signed, so values above
						// 127 fall to the short-name branch, as does a reply that ends before it.
						short lenName = readResult.length > 22 ? readResult[22] : 0;
						String s3 = null;
						// long names follow as UTF-16LE, otherwise a short name at offset 11
						if(lenName > 0){
							// If the reply is shorter than the stated name length needs, the
							// switch is exited and no row is added; for example, a length of 10
							// needs at least 33 bytes and yields a name of 5 characters.
							if(readResult.length < 23 + lenName)
								break;
							try {
								s3 = new String(readResult,23, lenName, "UTF-16LE");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}else{
							if(readResult.length < 22)
								break;
							// The short name is the 11 bytes starting at offset 11, decoded with
							// the platform default charset.
							s3 = new String(readResult, 11, 11);
						}
						Log.i(TAG, "FIND FILE lenNAME s3: " + s3);
						TfFileInfo tmpFileInfo = new TfFileInfo();
						
						tmpFileInfo.name = s3;
						
						// File number in folder from bytes 9 and 10, big-endian, masked to
						// 0..65535.
						tmpFileInfo.numInFolder = (((readResult[9]<<8)&0xff00) + (readResult[10]&0xff));
						
						// The folder index is read the same way from bytes 7 and 8; for example,
						// 0x01 and 0x02 give 258.
						tmpFileInfo.FoldeIndex = (((readResult[7]<<8)&0xff00) + (readResult[8]&0xff));

						Log.i("info", "FoldeIndex : " + tmpFileInfo.FoldeIndex);
						
						Tflist.addFile(tmpFileInfo);
						// Each file is added as its reply arrives, and the list redraws once per
						// file.
						Tflist.notifyDataSetChanged();

					}
					break;
				default:
					break;
				}
			}
		}

	};

}
