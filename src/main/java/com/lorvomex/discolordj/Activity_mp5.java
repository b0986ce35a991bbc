/*
 * Screen that browses and plays files on a USB or SD source of a connected device: it sends
 * command frames through the application object's commandsendBytes and fills four lists (movie,
 * music, photo, ebook) from the replies that BleService broadcasts. onStart announces the player
 * source and, 500 ms later, selects the movie type; onResume creates the adapters and shows the
 * movie list. Replies reach mReceiver, where a sum reply stores a total, clears its list and asks
 * for entry 1, and each entry reply adds a row and asks for the next index 80 ms later, so a list
 * fills one request at a time. Playback buttons and list taps send single frames and keep the
 * repeat mode and play state in fields.
 */
package com.lorvomex.discolordj;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.byle.musick.R;
import com.lorvomex.bluetooth.ble.service.BleService;
import com.lorvomex.segmented.SegmentedGroup;
import com.lorvomex.widget.button.SolidImageButton;

import java.io.UnsupportedEncodingException;

public class Activity_mp5 extends ActionBarActivity {
	private DiscolorDJ app;
    /**
     * Repeat mode sent to the device and mirrored in the two mode icons: 0 shows the cycle icon, 1
     * the single icon and 2 the random icon; only the two mode buttons change it.
     */
    private byte playmode=0; 
    /**
     * Starts true, so the first tap on the play button sends a pause; each tap flips it and sends
     * the matching command.
     */
    private boolean playflag=true;

    private ListView lv_moive, lv_music, lv_photo, lv_ebook;
    
    /**
     * These stay null until init runs from onResume, which attaches them to the list views; the
     * click listeners read the fields at tap time, not when they are registered.
     */
    private FileInfoAdapter moivelist, musiclist, photolist, ebooklist;
    
    /**
     * Each file type keeps a total from its sum reply and a counter of the last index requested;
     * the counter is set to 1 when the first entry is requested and grows by one per entry reply
     * until it reaches total+1.
     */
    private int moivefiletotal=0;
    private int moivefiletotalcnt =0;
    
    private int musicfiletotal=0;
    private int musicfiletotalcnt =0;
    
    private int photofiletotal=0;
    private int photofiletotalcnt =0;
    
    private int ebookfiletotal=0;
    private int ebookfiletotalcnt =0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object sends every command frame in this screen and supplies is_usb,
		// which is read here and again in onStart.
		app = (DiscolorDJ) getApplicationContext();
		app.addActivity(this);
		
		// Both layouts must define the same view ids, since every findViewById call below is
		// shared by the two.
		if(app.isTablet(this)){
	        setContentView(R.layout.activity_mp5_tablet);	
		}else{
	        setContentView(R.layout.activity_mp5);
		}

		TextView title=(TextView) findViewById(R.id.usbsdtitle);
		// The title keeps the layout's text unless is_usb is false, in which case it switches to
		// the SD string.
		if(!app.is_usb){
			title.setText(R.string.title_activity_activity_SD);
		}
		
		// 返回按钮
		View.OnClickListener backListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.title_bar_left_menu).setOnClickListener(backListener);
		// 文件类型选择按钮组
	    SegmentedGroup segmented4 = (SegmentedGroup) findViewById(R.id.segmented4);
	    // Each segment sends SLAVE_SELECT_FILE_TYPE with its type byte as a three-byte frame and
	    // shows only its own list; the lists are not cleared here but are rebuilt when the
	    // matching sum reply arrives.
	    segmented4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	      @Override
	      public void onCheckedChanged(RadioGroup group, int checkedId) {
	        switch (checkedId) {
	        case R.id.button41:
	        	Log.i("info","moive: ");
	    		byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SELECT_FILE_TYPE);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SELECT_FILE_TYPE);
				byte[] b = new byte[]{hi, lo,SmartBTCommand.FILE_TYPE_MOIVE};
				app.commandsendBytes(b);	
	        	findViewById(R.id.lv_moive).setVisibility(View.VISIBLE);
	        	findViewById(R.id.lv_music).setVisibility(View.GONE);
	        	findViewById(R.id.lv_photo).setVisibility(View.GONE);
	        	findViewById(R.id.lv_ebook).setVisibility(View.GONE);
	          break;
	        case R.id.button42:
	        	Log.i("info","music: ");
	    		byte hi1 = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SELECT_FILE_TYPE);
				byte lo1 = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SELECT_FILE_TYPE);
				byte[] b1 = new byte[]{hi1, lo1,SmartBTCommand.FILE_TYPE_MUSIC};
				app.commandsendBytes(b1);	
	        	findViewById(R.id.lv_moive).setVisibility(View.GONE);
	        	findViewById(R.id.lv_music).setVisibility(View.VISIBLE);
	        	findViewById(R.id.lv_photo).setVisibility(View.GONE);
	        	findViewById(R.id.lv_ebook).setVisibility(View.GONE);
	          break;
	        case R.id.button43:
	        	Log.i("info","photo: ");
	    		byte hi2 = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SELECT_FILE_TYPE);
				byte lo2 = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SELECT_FILE_TYPE);
				byte[] b2 = new byte[]{hi2, lo2,SmartBTCommand.FILE_TYPE_PHOTO};
				app.commandsendBytes(b2);	
	        	findViewById(R.id.lv_moive).setVisibility(View.GONE);
	        	findViewById(R.id.lv_music).setVisibility(View.GONE);
	        	findViewById(R.id.lv_photo).setVisibility(View.VISIBLE);
	        	findViewById(R.id.lv_ebook).setVisibility(View.GONE);
	          break;
	        case R.id.button44:
	        	Log.i("info","ebook: ");
	    		byte hi3 = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SELECT_FILE_TYPE);
				byte lo3 = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SELECT_FILE_TYPE);
				byte[] b3 = new byte[]{hi3, lo3,SmartBTCommand.FILE_TYPE_EBOOK};
				app.commandsendBytes(b3);	
	        	findViewById(R.id.lv_moive).setVisibility(View.GONE);
	        	findViewById(R.id.lv_music).setVisibility(View.GONE);
	        	findViewById(R.id.lv_photo).setVisibility(View.GONE);
	        	findViewById(R.id.lv_ebook).setVisibility(View.VISIBLE);
	          break;
	        }
	      }
	    });

	    
	    SolidImageButton btn1 = (SolidImageButton) findViewById(R.id.btn_playrmode);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_REPEAT_MODE);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_REPEAT_MODE);

				// Toggles between 1 and 0; from 2 it moves to 1, so choosing single repeat also
				// turns random off.
				if(playmode==1)
					playmode=0;
				else
					playmode=1;
				
				// The third byte is the new mode, so the device receives 0, 1 or 2.
				byte[] b = new byte[]{hi, lo,playmode};
				app.commandsendBytes(b);		
				
				SolidImageButton view1=(SolidImageButton)findViewById(R.id.btn_playrmode);
				SolidImageButton view2=(SolidImageButton)findViewById(R.id.btn_playrammode);
			
				// Both reachable modes here, 0 and 1, set the random icon to off; the default
				// branch is not reached from this listener.
				switch(playmode){
					case 0:
						view1.setImageResource(R.drawable.icon_music_cycle);
						view2.setImageResource(R.drawable.icon_music_randomoff);
						break;
					case 1:
						view1.setImageResource(R.drawable.icon_music_one);
						view2.setImageResource(R.drawable.icon_music_randomoff);
						break;
					default:
						break;
				}
					
			}
		});
		SolidImageButton btn2 = (SolidImageButton) findViewById(R.id.btn_playrammode);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_REPEAT_MODE);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_REPEAT_MODE);

				// Toggles between 2 and 0; from 1 it moves to 2, which replaces single repeat.
				if(playmode==2)
					playmode=0;
				else
					playmode=2;

				byte[] b = new byte[]{hi, lo,playmode};
				app.commandsendBytes(b);	
				
				SolidImageButton view1=(SolidImageButton)findViewById(R.id.btn_playrmode);
				SolidImageButton view2=(SolidImageButton)findViewById(R.id.btn_playrammode);
			
				// Modes 0 and 2 both show the cycle icon on the repeat button, so only the random
				// button's icon differs between them.
				switch(playmode){
					case 0:
						view1.setImageResource(R.drawable.icon_music_cycle);
						view2.setImageResource(R.drawable.icon_music_randomoff);
					break;
					case 2:
						view1.setImageResource(R.drawable.icon_music_cycle);
						view2.setImageResource(R.drawable.icon_music_random);
					break;
					default:
					break;
				}
					
			}
		});
		SolidImageButton btnplay = (SolidImageButton) findViewById(R.id.btn_play);
		btnplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				SolidImageButton view=(SolidImageButton)findViewById(R.id.btn_play);
				
				// Pause and play are two-byte frames with no payload; after a pause the button
				// shows the playback icon, after a play the suspend icon.
				if(playflag){
					playflag=false;
					byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_PAUSE);
					byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_PAUSE);
					byte[] b = new byte[]{hi, lo};
					app.commandsendBytes(b);	
					view.setImageResource(R.drawable.icon_music_playback);
				}else{
					playflag=true;
					byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_PLAY);
					byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_PLAY);
					byte[] b = new byte[]{hi, lo};
					app.commandsendBytes(b);	
					view.setImageResource(R.drawable.icon_music_suspend);  
				}
			}
		});
		SolidImageButton btnnext = (SolidImageButton) findViewById(R.id.btn_next);
		btnnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next and previous send bare two-byte frames and change no local state or icon.
				byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_NEXT);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_NEXT);
				byte[] b = new byte[]{hi, lo};
				app.commandsendBytes(b);	
			}
		});
		SolidImageButton btnprev = (SolidImageButton) findViewById(R.id.btn_prev);
		btnprev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_PRE);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_PRE);
				byte[] b = new byte[]{hi, lo};
				app.commandsendBytes(b);		
			}
		});
		
		
		lv_moive = (ListView) findViewById(R.id.lv_moive);
		lv_moive.setAdapter(moivelist);
		lv_moive
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// getFile maps the tapped row to its stored entry; folder index and file
					// number each pass through COMMAND_HI and COMMAND_LO and follow the command,
					// folder first, in a six-byte frame. A row parsed from b[7..10] = 00 02 00 05
					// carries FoldeIndex 2 and numInFolder 5.
					TfFileInfo tmpFileInfo = moivelist.getFile(position);
					byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SELECT_MOIVE_PLAY);
					byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SELECT_MOIVE_PLAY);
					byte fHi = (byte) SmartBTCommand.COMMAND_HI(tmpFileInfo.numInFolder);
					byte fLo = (byte) SmartBTCommand.COMMAND_LO(tmpFileInfo.numInFolder);

					byte foldHi = (byte) SmartBTCommand.COMMAND_HI(tmpFileInfo.FoldeIndex);
					byte foldLo = (byte) SmartBTCommand.COMMAND_LO(tmpFileInfo.FoldeIndex);
					
					byte[] b = new byte[]{hi, lo,foldHi,foldLo,fHi, fLo};
					app.commandsendBytes(b);		
				}
			});
		lv_music = (ListView) findViewById(R.id.lv_music);
		lv_music.setAdapter(musiclist);
		lv_music
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Same six-byte frame as the movie list, with the music play command.
					TfFileInfo tmpFileInfo = musiclist.getFile(position);
					byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SELECT_MUSIC_PLAY);
					byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SELECT_MUSIC_PLAY);
					byte fHi = (byte) SmartBTCommand.COMMAND_HI(tmpFileInfo.numInFolder);
					byte fLo = (byte) SmartBTCommand.COMMAND_LO(tmpFileInfo.numInFolder);
					

					byte foldHi = (byte) SmartBTCommand.COMMAND_HI(tmpFileInfo.FoldeIndex);
					byte foldLo = (byte) SmartBTCommand.COMMAND_LO(tmpFileInfo.FoldeIndex);
					
					byte[] b = new byte[]{hi, lo, foldHi,foldLo,fHi, fLo};
					app.commandsendBytes(b);		}
			});
		
		lv_photo = (ListView) findViewById(R.id.lv_photo);
		lv_photo.setAdapter(photolist);
		lv_photo
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Same six-byte frame as the movie list, with the photo play command.
					TfFileInfo tmpFileInfo = photolist.getFile(position);
					byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SELECT_PHOTO_PLAY);
					byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SELECT_PHOTO_PLAY);

					byte fHi = (byte) SmartBTCommand.COMMAND_HI(tmpFileInfo.numInFolder);
					byte fLo = (byte) SmartBTCommand.COMMAND_LO(tmpFileInfo.numInFolder);
					byte foldHi = (byte) SmartBTCommand.COMMAND_HI(tmpFileInfo.FoldeIndex);
					byte foldLo = (byte) SmartBTCommand.COMMAND_LO(tmpFileInfo.FoldeIndex);
					
					byte[] b = new byte[]{hi, lo, foldHi,foldLo,fHi, fLo};
					app.commandsendBytes(b);		}
			});
		
		
		lv_ebook = (ListView) findViewById(R.id.lv_ebook);
		lv_ebook.setAdapter(ebooklist);
		lv_ebook
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Same six-byte frame as the movie list, with the ebook play command.
					TfFileInfo tmpFileInfo = ebooklist.getFile(position);
					byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SELECT_EBOOK_PLAY);
					byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SELECT_EBOOK_PLAY);

					byte fHi = (byte) SmartBTCommand.COMMAND_HI(tmpFileInfo.numInFolder);
					byte fLo = (byte) SmartBTCommand.COMMAND_LO(tmpFileInfo.numInFolder);
					byte foldHi = (byte) SmartBTCommand.COMMAND_HI(tmpFileInfo.FoldeIndex);
					byte foldLo = (byte) SmartBTCommand.COMMAND_LO(tmpFileInfo.FoldeIndex);
					
					byte[] b = new byte[]{hi, lo, foldHi,foldLo,fHi, fLo};
					app.commandsendBytes(b);		}
			});
		
		// The movie list is visible at start, matching the movie type that onStart selects on the
		// device.
		findViewById(R.id.lv_moive).setVisibility(View.VISIBLE);
    	findViewById(R.id.lv_music).setVisibility(View.GONE);
    	findViewById(R.id.lv_photo).setVisibility(View.GONE);
    	findViewById(R.id.lv_ebook).setVisibility(View.GONE);
		
		// Registered here and unregistered in onDestroy, so replies keep arriving for the whole
		// life of the activity, including while it is stopped.
		final IntentFilter filter = new IntentFilter();
		filter.addAction(BleService.ACTION_DATA_AVAILABLE);
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Announces the player source with SLAVE_SELECT_MODE_OK, using the USB or the SD id
		// according to is_usb.
		byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SELECT_MODE_OK);
		byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SELECT_MODE_OK);
		byte val;
		if(app.is_usb){
			val=SmartBTCommand.APP_ID_PLAYER_USB;
		}else{
			val=SmartBTCommand.APP_ID_PLAYER_SD;
		}

		byte[] b = new byte[] { hi, lo, val};
		app.commandsendBytes(b);		
		// The file type frame goes out 500 ms later through a Handler on the main thread, so the
		// two frames are not sent back to back; because this runs on every onStart, the device
		// returns to the movie type each time the screen starts.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SELECT_FILE_TYPE);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SELECT_FILE_TYPE);
				byte[] b = new byte[]{hi, lo, SmartBTCommand.FILE_TYPE_MOIVE};
				app.commandsendBytes(b);
			}
		}, 500); // 延时500毫秒
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would outlive the
		// activity and Android would report it as leaked.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// init only builds adapters that are still null, so resuming after a pause keeps rows
		// already loaded.
		init();

		// Every resume shows the movie list again, whichever segment was chosen before; the
		// segmented group's checked button is not changed here.
		findViewById(R.id.lv_moive).setVisibility(View.VISIBLE);
    	findViewById(R.id.lv_music).setVisibility(View.GONE);
    	findViewById(R.id.lv_photo).setVisibility(View.GONE);
    	findViewById(R.id.lv_ebook).setVisibility(View.GONE);
	}
	
	@SuppressLint("NewApi")
	private void init()
	{
		// Each adapter is built once and attached to its list, replacing the null adapter that
		// onCreate set.
		if(moivelist == null)
		{
			moivelist = new FileInfoAdapter(getBaseContext());
			lv_moive.setAdapter(moivelist);
		}
		
		if(musiclist == null)
		{
			musiclist = new FileInfoAdapter(getBaseContext());
			lv_music.setAdapter(musiclist);
		}
		if(photolist == null)
		{
			photolist = new FileInfoAdapter(getBaseContext());
			lv_photo.setAdapter(photolist);
			photolist.notifyDataSetChanged();
		}
		if(ebooklist == null)
		{
			ebooklist = new FileInfoAdapter(getBaseContext());
			lv_ebook.setAdapter(ebooklist);
		}
		
		// Asks the framework to rebuild the options menu; this call needs API 11, which is why the
		// NewApi lint check is suppressed on this method.
		this.invalidateOptionsMenu();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity on key down, and the event is still passed on to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
/**
 * Handles every ACTION_DATA_AVAILABLE broadcast; registered without a Handler, it runs on the main
 * thread, so it can update adapters and create Handlers directly.
 */
private final BroadcastReceiver mReceiver = new BroadcastReceiver(){

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			short func_ID;
			
			if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
				// As read below, bytes from offset 3 give the function id, b[2] with b[5] marks
				// the end record, b[5..6] hold a sum, b[7..8] the folder index, b[9..10] the
				// number in folder, b[22] the name length and b[23] onward the name.
				final byte b[] = intent.getByteArrayExtra(BleService.EXTRA_DATA);
				Log.i("info","mp5: "+BytesUtils.BytesToString(b));
				
				// The top bit of the id is masked off, so a reply carrying 0x8123 is handled as
				// 0x0123.
				func_ID = (short) (BytesUtils.byteToShort(b, 3) & 0x7FFF);
				
				switch (func_ID) {
				
				case SmartBTCommand.SLAVE_MUSIC_PLAY_COMPLAETE:
					// 请求视频文件总数
					if(b[5]==0x01)
					{
						// When byte 5 is 1 the movie total is requested and moivefiletotal reset;
						// its reply lands in the SLAVE_GET_MOIVE_SUM case below, which starts the
						// movie listing.
						byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_MOIVE_SUM);
						byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_MOIVE_SUM);
						byte[] b1 = new byte[]{hi, lo};
						app.commandsendBytes(b1);
						moivefiletotal=0;
					}
					break;
				
				case SmartBTCommand.SLAVE_GET_INC_MUSIC_INFO:	// music
					// A reply with b[2] equal to 1 and b[5] equal to 0x7F returns before anything
					// is added or requested, which ends the chain for this type.
					if(b[2]==0x01&&b[5]==0x7F){
						return;
					}
					String lenNAME = null;
					// Byte 22 is read as a signed Java byte, so a length of 0x80 or more comes out
					// negative and takes the empty-name branch, as does a reply that ends before
					// it; UTF-16LE needs two bytes per character, so this count is in bytes, not
					// characters.
					int numname = b.length > 22 ? b[22] : 0;
					// A positive length reads that many bytes from offset 23 as UTF-16LE, after a
					// frame shorter than 23 plus that length has been dropped; if decoding threw,
					// the name would stay null and the row would still be added.
					if(numname>0)
					{
						if(b.length < 23 + numname)return;
			        	try {
							lenNAME = new String(b,23,numname,"UTF-16LE");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
					}else{
						// With no name length, the frame must still hold at least 22 bytes,
						// otherwise it is dropped.
						if(b.length < 22)return;
						// Otherwise the 11 bytes from offset 11 are decoded with the platform
						// default charset.
						lenNAME = new String(b,11,11);
					}
					Log.i("info","music lenNAME: "+ lenNAME);
					TfFileInfo tmpFileInfo = new TfFileInfo();
					tmpFileInfo.name = lenNAME;
					// Both values are big-endian 16-bit numbers; the masks stop sign extension, so
					// b[9] = 0xFF and b[10] = 0x01 give 0xFF01, that is 65281, not a negative
					// number.
					tmpFileInfo.numInFolder = (((b[9] << 8)&0xFF00)+(b[10]&0xFF) );
					tmpFileInfo.FoldeIndex = (((b[7] << 8)&0xFF00)+(b[8]&0xFF) );
					Log.i("info","music FoldeIndex : "+tmpFileInfo.FoldeIndex);
					Log.i("info","music numInFolder : "+tmpFileInfo.numInFolder);
					
					musiclist.addFile(tmpFileInfo);
					musiclist.notifyDataSetChanged();
					// The next index is requested while the counter is below total+1: with a total
					// of 3 the counter is 1 after the sum reply, and indices 2, 3 and 4 follow
					// before the test 4 < 4 fails.
					if(musicfiletotalcnt < musicfiletotal+1)
			        {
						new Handler().postDelayed(new Runnable() {
			        		public void run() {
			        			// The counter rises when the runnable runs, 80 ms after the reply,
			        			// so the next reply tests the updated value; the index goes out
			        			// through COMMAND_HI and COMMAND_LO in a four-byte frame.
			        			musicfiletotalcnt++;
			        			byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_INC_MUSIC_INFO);
			        			byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_INC_MUSIC_INFO);
			        			byte fhi= (byte) SmartBTCommand.COMMAND_HI(musicfiletotalcnt);
			        			byte flo= (byte) SmartBTCommand.COMMAND_LO(musicfiletotalcnt);
			        			byte[] b = new byte[]{hi, lo,fhi, flo};
			        			app.commandsendBytes(b);
			        		}
			        	}, 80);
		        	}
					
					break;
					
				// Same end check, name parsing and request chain as music, using the photo list
				// and its counters.
				case SmartBTCommand.SLAVE_GET_INC_PHOTO_INFO:	//photo
					if(b[2]==0x01&&b[5]==0x7F){
						return;
					}
					 lenNAME = null;
					 numname = b.length > 22 ? b[22] : 0;
					if(numname>0)
					{
						if(b.length < 23 + numname)return;
			        	try {
							lenNAME = new String(b,23,numname,"UTF-16LE");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
					}else{
						if(b.length < 22)return;
						lenNAME = new String(b,11,11);
					}
					Log.i("info","photo lenNAME: "+ lenNAME);
					tmpFileInfo = new TfFileInfo();
					tmpFileInfo.name = lenNAME;
					tmpFileInfo.numInFolder = (((b[9] << 8)&0xFF00)+(b[10]&0xFF) );
					tmpFileInfo.FoldeIndex = (((b[7] << 8)&0xFF00)+(b[8]&0xFF) );
					Log.i("info","photo FoldeIndex : "+tmpFileInfo.FoldeIndex);
					Log.i("info","photo numInFolder : "+tmpFileInfo.numInFolder);
					
					photolist.addFile(tmpFileInfo);
					photolist.notifyDataSetChanged();
					if(photofiletotalcnt < photofiletotal+1)
			        {
						new Handler().postDelayed(new Runnable() {
			        		public void run() {
			        			photofiletotalcnt++;
			        			byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_INC_PHOTO_INFO);
			        			byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_INC_PHOTO_INFO);
			        			byte fhi= (byte) SmartBTCommand.COMMAND_HI(photofiletotalcnt);
			        			byte flo= (byte) SmartBTCommand.COMMAND_LO(photofiletotalcnt);
			        			byte[] b = new byte[]{hi, lo,fhi, flo};
			        			app.commandsendBytes(b);
			        		}
			        	}, 80);
		        	}
					
				
					break;
					
				// Same end check, name parsing and request chain as music, using the ebook list
				// and its counters.
				case SmartBTCommand.SLAVE_GET_INC_EBOOK_INFO:	// ebook
					if(b[2]==0x01&&b[5]==0x7F){
						return;
					}
					 lenNAME = null;
					 numname = b.length > 22 ? b[22] : 0;
					if(numname>0)
					{
						if(b.length < 23 + numname)return;
			        	try {
							lenNAME = new String(b,23,numname,"UTF-16LE");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
					}else{
						if(b.length < 22)return;
						lenNAME = new String(b,11,11);
					}
					Log.i("info","ebook lenNAME: "+ lenNAME);
					tmpFileInfo = new TfFileInfo();
					tmpFileInfo.name = lenNAME;
					tmpFileInfo.numInFolder = (((b[9] << 8)&0xFF00)+(b[10]&0xFF) );
					tmpFileInfo.FoldeIndex = (((b[7] << 8)&0xFF00)+(b[8]&0xFF) );
					Log.i("info","ebook FoldeIndex : "+tmpFileInfo.FoldeIndex);
					Log.i("info","ebook numInFolder : "+tmpFileInfo.numInFolder);
					
					ebooklist.addFile(tmpFileInfo);
					ebooklist.notifyDataSetChanged();
					if(ebookfiletotalcnt < ebookfiletotal+1)
			        {
						new Handler().postDelayed(new Runnable() {
			        		public void run() {
			        			ebookfiletotalcnt++;
			        			byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_INC_EBOOK_INFO);
			        			byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_INC_EBOOK_INFO);
			        			byte fhi= (byte) SmartBTCommand.COMMAND_HI(ebookfiletotalcnt);
			        			byte flo= (byte) SmartBTCommand.COMMAND_LO(ebookfiletotalcnt);
			        			byte[] b = new byte[]{hi, lo,fhi, flo};
			        			app.commandsendBytes(b);
			        		}
			        	}, 80);
		        	}
					
				
					break;
				// b[2] is a signed byte, so in the test below any value from 0x80 up counts as
				// below 17 and also returns without adding a row.
				case SmartBTCommand.SLAVE_GET_INC_MOIVE_INFO:	// moive
					//根据回复字节的长度判断是否是最后一条数据
					if((b[2]==0x01&&b[5]==0x7F) || b[2] < 17){
						return;
					}
					 // Past the checks, parsing and chaining match the music case, using the movie
					 // list and its counters.
					 lenNAME = null;
					 numname = b.length > 22 ? b[22] : 0;
					if(numname>0)
					{
						if(b.length < 23 + numname)return;
			        	try {
							lenNAME = new String(b,23,numname,"UTF-16LE");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
					}else{
						if(b.length < 22)return;
						lenNAME = new String(b,11,11);
					}
					Log.i("info","moive lenNAME: "+ lenNAME);
					tmpFileInfo = new TfFileInfo();
					tmpFileInfo.name = lenNAME;
					tmpFileInfo.numInFolder = (((b[9] << 8)&0xFF00)+(b[10]&0xFF) );
					tmpFileInfo.FoldeIndex = (((b[7] << 8)&0xFF00)+(b[8]&0xFF) );
					Log.i("info","moive FoldeIndex : "+tmpFileInfo.FoldeIndex);
					Log.i("info","moive numInFolder : "+tmpFileInfo.numInFolder);
					
					moivelist.addFile(tmpFileInfo);
					moivelist.notifyDataSetChanged();
					if(moivefiletotalcnt < moivefiletotal+1)
			        {
						new Handler().postDelayed(new Runnable() {
			        		public void run() {
			        			moivefiletotalcnt++;
			        			byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_INC_MOIVE_INFO);
			        			byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_INC_MOIVE_INFO);
			        			byte fhi= (byte) SmartBTCommand.COMMAND_HI(moivefiletotalcnt);
			        			byte flo= (byte) SmartBTCommand.COMMAND_LO(moivefiletotalcnt);	        			
			        			byte[] b = new byte[]{hi, lo,fhi, flo};
			        			app.commandsendBytes(b);
			        		}
			        	}, 80);
		        	}
					
					break;
				case SmartBTCommand.SLAVE_GET_MUSIC_SUM:	//music
					// The sum at offset 5 is masked to an unsigned 0–65535; the counter is reset
					// and the list cleared before index 1 is requested, so rows from an earlier
					// listing are dropped. A total of 0 leaves the list empty and sends nothing.
					musicfiletotal = BytesUtils.byteToShort(b, 5)&0xFFFF;
					Log.i("info"," music : "+musicfiletotal);
					musicfiletotalcnt =0;
					musiclist.clear();

					if(musicfiletotal != 0)
					{
						musicfiletotalcnt++;
	        			byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_INC_MUSIC_INFO);
	        			byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_INC_MUSIC_INFO);
	        			byte fhi= (byte) SmartBTCommand.COMMAND_HI(musicfiletotalcnt);
	        			byte flo= (byte) SmartBTCommand.COMMAND_LO(musicfiletotalcnt);
	        			byte[] b1 = new byte[]{hi, lo,fhi, flo};
	        			app.commandsendBytes(b1);
					}
					break;
					
				// Same steps as the music sum, applied to the photo total, counter and list.
				case SmartBTCommand.SLAVE_GET_PHOTO_SUM:	//photo
					photofiletotal = BytesUtils.byteToShort(b, 5)&0xFFFF;
					Log.i("info"," photo : "+photofiletotal);
					photofiletotalcnt =0;
					photolist.clear();

					if(photofiletotal != 0)
					{
						photofiletotalcnt++;
	        			byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_INC_PHOTO_INFO);
	        			byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_INC_PHOTO_INFO);
	        			byte fhi= (byte) SmartBTCommand.COMMAND_HI(photofiletotalcnt);
	        			byte flo= (byte) SmartBTCommand.COMMAND_LO(photofiletotalcnt);
	        			byte[] b1 = new byte[]{hi, lo,fhi, flo};
	        			app.commandsendBytes(b1);
					}
					break;
					
				// Same steps as the music sum, applied to the ebook total, counter and list.
				case SmartBTCommand.SLAVE_GET_EBOOK_SUM:	//ebook
					ebookfiletotal = BytesUtils.byteToShort(b, 5)&0xFFFF;
					Log.i("info"," ebook : "+ebookfiletotal);
					ebookfiletotalcnt =0;
					ebooklist.clear();

					if(ebookfiletotal != 0)
					{
						ebookfiletotalcnt++;
	        			byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_INC_EBOOK_INFO);
	        			byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_INC_EBOOK_INFO);
	        			byte fhi= (byte) SmartBTCommand.COMMAND_HI(ebookfiletotalcnt);
	        			byte flo= (byte) SmartBTCommand.COMMAND_LO(ebookfiletotalcnt);
	        			byte[] b1 = new byte[]{hi, lo,fhi, flo};
	        			app.commandsendBytes(b1);
					}
					break;
				// Same steps as the music sum for movies; this is the reply to the request sent
				// from the play-complete case above.
				case SmartBTCommand.SLAVE_GET_MOIVE_SUM:	//moive
					moivefiletotal = BytesUtils.byteToShort(b, 5)&0xFFFF;
					Log.i("info"," moive : "+moivefiletotal);
					moivefiletotalcnt =0;
					moivelist.clear();

					if(moivefiletotal != 0)
					{
						moivefiletotalcnt++;
	        			byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_INC_MOIVE_INFO);
	        			byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_INC_MOIVE_INFO);
	        			byte fhi= (byte) SmartBTCommand.COMMAND_HI(moivefiletotalcnt);
	        			byte flo= (byte) SmartBTCommand.COMMAND_LO(moivefiletotalcnt);
	        			byte[] b1 = new byte[]{hi, lo,fhi, flo};
	        			app.commandsendBytes(b1);
					}
					break;
				default:
					break;
				}
				
			}
		}
	};    
}
