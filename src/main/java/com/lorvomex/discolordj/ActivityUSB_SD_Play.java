/*
 * Lets the user browse and control playback of files on the USB or SD source of a connected
 * device. It sends short command packets through the application object and reads the device's
 * replies from BLE data broadcasts. onCreate wires the buttons, volume bar and song list to
 * command sends, registers the receiver and opens the session by announcing the chosen source. The
 * receiver then drives request chains. A mode reply starts a folder walk; each folder reply
 * requests its files and then the next folder; each file reply appends an entry to the adapter
 * that onResume creates. A total-count reply starts a separate chain that fetches songs one index
 * at a time.
 */
package com.lorvomex.discolordj;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.byle.musick.R;
import com.lorvomex.bluetooth.ble.service.BleService;
import com.lorvomex.widget.button.SolidImageButton;

import java.io.UnsupportedEncodingException;

public class ActivityUSB_SD_Play extends ActionBarActivity {
	private SeekBar sb_vol;
	private ListView lv_list;
	private TextView Title;
	private FileInfoAdapter Tflist;
	/**
	 * Repeat mode sent to the device, always 0, 2 or 3. Both mode buttons share it, so pressing
	 * one while the other's mode is active switches straight across, e.g. 3 becomes 2.
	 */
	private byte playmode = 0;
	/**
	 * True means the device is taken to be playing, so the first tap on the play button sends
	 * pause.
	 */
	private boolean playflag = true;
	private DiscolorDJ app;
	private boolean readBle;
	private static final int GETFILESYSTEM = 0;
	private static final int GETDIRECTORY = 1;
	private static final int GETPREDIRECTORY = 2;
	private static final int GETTINGFOLDERINFO = 3;
	private static final int GETTINGFILEINFO = 4;
	/**
	 * Song total reported by the device and the index of the last song requested in the one-by-one
	 * chain; indexes start at 1.
	 */
	private int filetotal = 0;
	private int filetotalcnt = 0;
	public int count;
	public int cellCount;
	public int cellRowCount;
	public int fileCount;
	public int folderNumCount;
	public int backCount;
	public int changeCount;
	/**
	 * Folder number for the next folder-info request, sent as its last byte; reset to 1 whenever a
	 * new folder walk starts.
	 */
	public byte foldnumber = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object owns the send channel (commandsendBytes) and the is_usb flag that
		// picks the SD or USB wording and source below.
		app = (DiscolorDJ) getApplicationContext();
		app.addActivity(this);
		if(app.isTablet(this))
		{
			setContentView(R.layout.activity_usbsd_play_tablet);
		}
		else 
		{
			setContentView(R.layout.activity_usbsd_play);
		}
		
        Typeface typeFace =  Typeface.createFromAsset(getAssets(),"POPSTAR_0.TTF");

		Title = (TextView) findViewById(R.id.usbsdtitle);
        TextView tv_playUSB_SD = (TextView) findViewById(R.id.usb_sd_pick_songs);
        TextView tv_vol = (TextView) findViewById(R.id.textvol);
        TextView tv_musicvol = (TextView) findViewById(R.id.musicvol);
        
        tv_playUSB_SD.setTypeface(typeFace);
        tv_vol.setTypeface(typeFace);
        tv_musicvol.setTypeface(typeFace);
		// Only when is_usb is false are the title text and icon replaced with the SD versions.
		if(!app.is_usb)
		{
			Title.setText(R.string.title_activity_activity_SD);
			ImageView tmpimgview = (ImageView)findViewById(R.id.imageViewtitle);
			tmpimgview.setImageResource(R.drawable.appsdcard1);
		}
        Title.setTypeface(typeFace);

		// Both the left title-bar item and the list button just close this screen.
		OnClickListener closeListener = new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.title_bar_left_menu).setOnClickListener(closeListener);
		closeListener = new OnClickListener() {	
			public void onClick(View v) {
				finish();
				
			}
		};
		findViewById(R.id.sib_list).setOnClickListener(closeListener);

		((SolidImageButton) findViewById(R.id.btn_playrmode)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SolidImageButton modebtn1;
				SolidImageButton modebtn2;
				// Each command starts with a code split by COMMAND_HI and COMMAND_LO; here a third
				// byte carries the new mode.
				byte SET_PLAY_MODE_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_REPEAT_MODE);
				byte SET_PLAY_MODE_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_REPEAT_MODE);
				
				// Only the value 2 is tested, so a press while in mode 3 also lands on 2.
				if(playmode == 2)
				{
					playmode = 0;
				}
				else 
				{
					playmode = 2;
				}
				byte arr[] = new byte[]{SET_PLAY_MODE_HI,SET_PLAY_MODE_LO,playmode};
				app.commandsendBytes(arr);
				modebtn1 = (SolidImageButton)findViewById(R.id.btn_playrmode);
				modebtn2 = (SolidImageButton)findViewById(R.id.btn_playrammode);
				// Icons are set from the mode just sent, without waiting for a device reply.
				switch (playmode) {
				case 0:
					modebtn1.setImageResource(R.drawable.appmusiclist7);
					modebtn2.setImageResource(R.drawable.appmusiclist15);
					break;
				case 2:
					modebtn1.setImageResource(R.drawable.appmusiclist13);
					modebtn2.setImageResource(R.drawable.appmusiclist15);
					break;
				default:
					break;
				}
			}
		});
		((SolidImageButton) findViewById(R.id.btn_playrammode)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SolidImageButton modebtn1;
				SolidImageButton modebtn2;
				
				byte SET_PLAY_MODE_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_REPEAT_MODE);
				byte SET_PLAY_MODE_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_REPEAT_MODE);
				// Same shared playmode as the other button, toggling between 0 and 3.
				if(playmode == 3)
				{
					playmode = 0;
				}
				else 
				{
					playmode = 3;
				}
				byte arr[] = new byte[]{SET_PLAY_MODE_HI,SET_PLAY_MODE_LO,playmode};
				app.commandsendBytes(arr);


				modebtn1 = (SolidImageButton)findViewById(R.id.btn_playrmode);
				modebtn2 = (SolidImageButton)findViewById(R.id.btn_playrammode);
				switch (playmode) {
				case 0:
					modebtn1.setImageResource(R.drawable.appmusiclist7);
					modebtn2.setImageResource(R.drawable.appmusiclist15);
					break;
				case 3:
					modebtn1.setImageResource(R.drawable.appmusiclist14);
					modebtn2.setImageResource(R.drawable.appmusiclist8);
					break;
				default:
					break;
				}	
			}
		});
		((SolidImageButton) findViewById(R.id.btn_play)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SolidImageButton b = (SolidImageButton) findViewById(R.id.btn_play);

				// playflag is kept locally only and no reply is read back, so the icon shows the
				// last command sent.
				if (playflag) {
					playflag = false;
					byte SET_PAUSE_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_PAUSE);
					byte SET_PAUSE_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_PAUSE);
					byte arr[] = new byte[]{SET_PAUSE_HI,SET_PAUSE_LO};
					app.commandsendBytes(arr);
					b.setImageResource(R.drawable.appmusiclist11);
				} else {
					playflag = true;
					byte SET_PLAY_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_PLAY);
					byte SET_PLAY_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_PLAY);
					byte arr[] = new byte[]{SET_PLAY_HI,SET_PLAY_LO};
					app.commandsendBytes(arr);
					b.setImageResource(R.drawable.appgraphicinterfacepause);
				}
			}
		});
		
		((SolidImageButton) findViewById(R.id.btn_next)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next and previous carry no payload beyond the two-byte code.
				byte SET_NEXT_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_NEXT);
				byte SET_NEXT_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_NEXT);
				byte arr[] = new byte[]{SET_NEXT_HI,SET_NEXT_LO};				
				app.commandsendBytes(arr);
			}
		});
		
		((SolidImageButton) findViewById(R.id.btn_prev)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				byte SET_PREV_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_PRE);
				byte SET_PREV_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_PRE);
				byte arr[] = new byte[]{SET_PREV_HI,SET_PREV_LO};				 
				app.commandsendBytes(arr);
			}
		});

		sb_vol = (SeekBar) findViewById(R.id.slide_vol);
		// Range 0 to 30 with 15 shown at start; that start value is not sent until the user moves
		// the bar.
		sb_vol.setMax(30);
		sb_vol.setProgress(15);
		sb_vol.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Volume is sent only when a drag ends, so one slide gives one command; the byte
				// cast keeps the value because progress never exceeds 30.
				byte SET_VOLUME_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_VOL);
				byte SET_VOLUME_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_VOL);
				byte pos = (byte) seekBar.getProgress();
				byte arr[] = new byte[]{SET_VOLUME_HI,SET_VOLUME_LO,pos};
				app.commandsendBytes(arr);
				TextView tv_vol = (TextView) findViewById(R.id.musicvol);
				tv_vol.setText("" + pos);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		lv_list = (ListView) findViewById(R.id.lv_tf);
		// Tflist is still null here; init(), called from onResume, creates the adapter and
		// attaches it.
		lv_list.setAdapter(Tflist);
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {		
				// The entry's folder index and number in folder, parsed from the file reply, are
				// sent back after the select-song code, folder first and then file, each split by
				// COMMAND_HI and COMMAND_LO.
				TfFileInfo tmpFileInfo = Tflist.getFile(position);		
				byte SP_MUSIC_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SELECT_SONG);
				byte SP_MUSIC_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SELECT_SONG);
			
				byte filehi = (byte) SmartBTCommand.COMMAND_HI(tmpFileInfo.numInFolder);
				byte filello = (byte) SmartBTCommand.COMMAND_LO(tmpFileInfo.numInFolder);
				byte foldhi = (byte) SmartBTCommand.COMMAND_HI(tmpFileInfo.FoldeIndex);
				byte foldlo = (byte) SmartBTCommand.COMMAND_LO(tmpFileInfo.FoldeIndex);
				byte[]command =new byte[]{
						SP_MUSIC_HI,SP_MUSIC_LO,foldhi,foldlo,filehi,filello
						};
				app.commandsendBytes(command);
			}
		});
		// Device replies come as BleService data broadcasts; this registration is paired with the
		// unregister in onDestroy.
		IntentFilter filters = new IntentFilter();
		filters.addAction(BleService.ACTION_DATA_AVAILABLE);
		registerReceiver(mReceiver, filters);
		
		// The opening request is the select-mode-ok code plus the SD or USB player id; the
		// device's mode reply starts the folder walk in mReceiver.
		byte GET_MUSIC_LIT_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SELECT_MODE_OK);
		byte GET_MUSIC_LIT_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SELECT_MODE_OK);
		byte source= SmartBTCommand.APP_ID_PLAYER_SD;
	
	    if(app.is_usb)
		{
	    	source= SmartBTCommand.APP_ID_PLAYER_USB;
		}
	    byte arr[] = new byte[]{GET_MUSIC_LIT_HI,GET_MUSIC_LIT_LO,source};
	  	app.commandsendBytes(arr);

	}
	@Override
	protected void onStart()
	{
	    super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		readBle = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs on every resume but builds the adapter only once, so the list keeps its
		// entries across pauses.
		init();

	}
	@SuppressLint("NewApi")
	private void init() {
		if (Tflist == null) {
			Tflist = new FileInfoAdapter(getBaseContext());
			lv_list.setAdapter(Tflist);
		}
		invalidateOptionsMenu();
	}
	/**
	 * Packets shorter than 5 bytes are ignored because the command code is read from bytes 3 and
	 * 4. Each case then checks the length it needs before indexing.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
				byte[] btPackageData = intent.getByteArrayExtra(BleService.EXTRA_DATA);
				if (btPackageData == null || btPackageData.length < 5) {
					return;
				}
				Log.i("info", "USB_SD_Play: "+BytesUtils.BytesToString(btPackageData));
				short lenname;
				byte filehi,filello;	

				// The high bit of the 16-bit code is cleared before matching, so a code with or
				// without that bit reaches the same case.
				switch (BytesUtils.byteToShort(btPackageData, 3)&0x7fff) {
				case SmartBTCommand.SLAVE_SELECT_MODE: 
				case SmartBTCommand.SLAVE_SELECT_MODE_OK:
					if(btPackageData.length < 6)
					{
						break;
					}
					// Byte 5 is the device mode; any value other than 3 starts a fresh folder walk
					// from folder 1.
					if(btPackageData[5]!=3)
					{
						byte GET_MUSIC_LIT_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_FOLDER_INFO);
						byte GET_MUSIC_LIT_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_FOLDER_INFO);
						foldnumber = 1;
						byte arr[] = new byte[]{GET_MUSIC_LIT_HI,GET_MUSIC_LIT_LO,0,0,0,1};
						app.commandsendBytes(arr);
					} 										
					break;
				case SmartBTCommand.SLAVE_GET_MODE:
					if(btPackageData.length < 6)
					{
						break;
					}
					if(btPackageData[5]!=3)
					{
						byte GET_MUSIC_LIT_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_FOLDER_INFO);
						byte GET_MUSIC_LIT_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_FOLDER_INFO);
			
						byte arr[] = new byte[]{GET_MUSIC_LIT_HI,GET_MUSIC_LIT_LO,0,0,0,1};
						app.commandsendBytes(arr);
					}
					else 
					{
						// In mode 3 the code waits one second and asks for the mode again,
						// repeating until a different mode comes back.
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} 
						byte GET_TOTALFILES_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_MODE);
						byte GET_TOTALFILES_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_MODE);
						byte arr[] = new byte[]{GET_TOTALFILES_HI,GET_TOTALFILES_LO};
						app.commandsendBytes(arr);
					}
					break;
				case SmartBTCommand.SLAVE_GET_FILE_SUM://get filestotal
					if(btPackageData.length < 7)
					{
						break;
					}
					// The mask with 0xffff reads the total as unsigned, so a total above 32767
					// stays positive.
					filetotal = BytesUtils.byteToShort(btPackageData, 5) & 0xffff;
					Log.i("info", " 22filetotal : "+filetotal);
			
					filetotalcnt = 0;
					// With a total of zero nothing is requested and the list is left as it is.
					if(filetotal != 0)
					{
						filetotalcnt++;
						byte GET_MUSIC_LIT_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_INC_SONG_INFO);
						byte GET_MUSIC_LIT_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_INC_SONG_INFO);
						filehi = (byte) SmartBTCommand.COMMAND_HI(filetotalcnt);
						filello = (byte) SmartBTCommand.COMMAND_LO(filetotalcnt);
						byte arr[] = new byte[]{GET_MUSIC_LIT_HI,GET_MUSIC_LIT_LO,filehi,filello};
						app.commandsendBytes(arr);					
					}
					break;			
				case SmartBTCommand.SLAVE_GET_FOLDER_INFO:	
					if(btPackageData.length < 13)
					{
						break;
					}
					// A reply with byte 2 equal to 1 and byte 5 equal to 127 is dropped. Because
					// no next-folder request is then sent, it also ends the folder walk.
					if(btPackageData[2]==1&&btPackageData[5]==127)
					{
						break;
					}
					// Bytes 11 and 12 hold the folder's file count. A count of zero or below skips
					// the loop, but the next folder is still requested.
					short folderFileCount = BytesUtils.byteToShort(btPackageData, 11);
					byte GET_FILE_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_FILE_INFO);
					byte GET_FILE_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_FILE_INFO);
					// request every file of this folder, then ask for the next folder
					for(int fileNum = 1; fileNum <= folderFileCount; fileNum++)
					{
						filehi = (byte) SmartBTCommand.COMMAND_HI(fileNum);
						filello = (byte) SmartBTCommand.COMMAND_LO(fileNum);
						// Reply bytes 5 and 6 are echoed as the folder id, so each file request
						// targets the folder just reported; all requests go out at once with no
						// delay.
						byte arr[] = new byte[]{GET_FILE_HI,GET_FILE_LO,btPackageData[5],btPackageData[6],filehi,filello};
						app.commandsendBytes(arr);
					}
					byte GET_FOLDER_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_FOLDER_INFO);
					byte GET_FOLDER_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_FOLDER_INFO);
					// After every folder reply the walk asks for the next folder number, so it
					// stops only on the dropped reply above or when no reply comes.
					foldnumber++;
					byte nextFolder[] = new byte[]{GET_FOLDER_HI,GET_FOLDER_LO,0,0,0,foldnumber};
					app.commandsendBytes(nextFolder);
					break;
				case SmartBTCommand.SLAVE_GET_FILE_INFO:
					if(btPackageData.length < 23)
					{
						break;
					}
					if(btPackageData[2]==1&&btPackageData[5]==127)
					{
						break;
					}
					String recv = null;
					// Byte 22 is the name length in bytes. As a signed byte, values 128 and up
					// read as negative and fall through to the short-name branch.
					lenname = btPackageData[22];
					if(lenname>0)
					{
						if(btPackageData.length < 23+lenname)
						{
							break ;
						}
						try {
							// A positive length means a UTF-16LE name starting at byte 23, e.g.
							// length 10 gives five characters.
							recv = new String(btPackageData,23,lenname,"UTF-16LE");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					else { 
						if(btPackageData.length < 22)
						{
							break;
						}
						// Otherwise an 11-byte name at offset 11 is decoded with the platform
						// default charset.
						recv = new String(btPackageData,11,11); 
					} 
					Log.i("info", "FIND FILE lenNAME s3: "+recv);
			
					TfFileInfo fileinfo = new TfFileInfo();
			        fileinfo.name = recv;
			        // Bytes 9-10 give the number in the folder and bytes 7-8 the folder index.
			        // Each pair is read high byte first and masked so no sign bits leak in, e.g.
			        // 0x01 0x02 gives 258.
			        fileinfo.numInFolder = (btPackageData[9]<<8&0xff00)+(btPackageData[10]&0xff);
			        fileinfo.FoldeIndex = (btPackageData[7]<<8&0xff00)+(btPackageData[8]&0xff);
			        Log.i("info", "FoldeIndex : "+fileinfo.FoldeIndex);
				    // Entries are appended in arrival order; nothing removes a file that is
				    // reported twice.
				    Tflist.addFile(fileinfo);
				    Tflist.notifyDataSetChanged();		
					break;
				// Same packet layout as the file-info reply, but the replies arrive one song at a
				// time from the total-count chain.
				case SmartBTCommand.SLAVE_GET_INC_SONG_INFO:
					if(btPackageData.length < 23)
					{
						break;
					}
					if(btPackageData[2]==1&&btPackageData[5]==127)
					{
						break;
					}
					String recv1 = null;
					int nameLength = btPackageData[22];
					if(nameLength>0)
					{
						if(btPackageData.length < 23+nameLength)
						{
							break;
						}
						try {
							recv1 = new String(btPackageData,23,nameLength,"UTF-16LE");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					else { 
						if(btPackageData.length < 22)
						{
							break;
						}
						recv1 = new String(btPackageData,11,11); 
					} 	
					Log.i("info", "FIND FILE lenNAME s3: "+recv1);
			        TfFileInfo fileinfo1 = new TfFileInfo();
			        fileinfo1.name = recv1;	
			        fileinfo1.numInFolder = (btPackageData[9]<<8&0xff00)+(btPackageData[10]&0xff);
			        fileinfo1.FoldeIndex = (btPackageData[7]<<8&0xff00)+(btPackageData[8]&0xff);
			        Log.i("info", "FoldeIndex : "+fileinfo1.FoldeIndex);
			        Log.i("info", "numInFolder : "+fileinfo1.numInFolder);
				    Tflist.addFile(fileinfo1);
				    Tflist.notifyDataSetChanged();
				    // The next index is requested 80 ms later, and the check runs before the
				    // increment. With a total of 3 the requests go for songs 1, 2, 3 and then 4,
				    // and none follows the reply for 4.
				    if(filetotalcnt < (filetotal+1))
					{
					    // new Handler() binds to the thread running onReceive, which for a
					    // receiver registered without a handler is the main thread.
					    new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								filetotalcnt++;
								byte GET_MUSIC_LIT_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_INC_SONG_INFO);
								byte GET_MUSIC_LIT_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_INC_SONG_INFO);
							
								byte filehi = (byte) SmartBTCommand.COMMAND_HI(filetotalcnt);
								byte filello = (byte) SmartBTCommand.COMMAND_LO(filetotalcnt);
									
								byte arr[] = new byte[]{GET_MUSIC_LIT_HI,GET_MUSIC_LIT_LO,filehi,filello};
								app.commandsendBytes(arr);
								}		    	
					    }, 80);
					}
					break;
				// When byte 5 is 1, the song total is requested again; its reply restarts the song
				// chain at index 1, adding entries to the existing list.
				case SmartBTCommand.SLAVE_MUSIC_PLAY_COMPLAETE://file change notification from the device
					if(btPackageData.length < 6)
					{
						break;
					}
					byte fileoper = btPackageData[5];
					switch (fileoper) {
					case 1:
						byte GET_MUSIC_LIT_HI = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_FILE_SUM);
						byte GET_MUSIC_LIT_LO = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_FILE_SUM);							
						byte arr[] = new byte[]{GET_MUSIC_LIT_HI,GET_MUSIC_LIT_LO};
						app.commandsendBytes(arr);
						filetotal = 0;
						break;

					default:
						break;
					}
					break;
				default:
					break;
				}
			}
	    }
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen, and the event still passes on to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
