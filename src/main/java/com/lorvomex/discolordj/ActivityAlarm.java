/*
 * Shows and edits the device's timers: an optional light on/off timer, a music on/off timer and
 * three alarms. Each row's list position equals its index into app.alarmOn and app.alarmTimeStr.
 * On start it runs a chain of queries: each reply handler in mReceiver stores the values and sends
 * the next query, and the third alarm reply saves the parameters. Tapping a time row opens a time
 * picker whose result goes out as a set command, and toggling a switch sends an enable or disable
 * command. Without the light module the three light rows are dropped, and no_light shifts every
 * later index down by three.
 */
package com.lorvomex.discolordj;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.byle.musick.R;
import com.lorvomex.bluetooth.ble.service.BleService;

import java.util.ArrayList;
import java.util.Calendar;

public class ActivityAlarm extends ActionBarActivity implements AdapterListItemAlarm.onSwitchChecked{

	private DiscolorDJ app;	
	ListView lv;
	AdapterListItemAlarm alsi;
	ArrayList<ListItemAlarm> al_lis;
	
	/**
	 * Either 0 or 3, the number of rows left out at the top; every later row index is its
	 * full-layout number minus this value.
	 */
	int no_light=0;
	
	private static final int TIMEPICKER_DIALOG_1 = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		app=(DiscolorDJ) getApplicationContext();
		app.addActivity(this);
		
		// without the light module the three light entries are left out
		if((app.on_line_decive&SmartBTCommand.LIGHT_EN_BIT) == 0x00)
			no_light=3;
		else
			no_light=0;
			
		
		// Both this title-bar button and the back key call app.saveParameters() before finishing;
		// onTimeSet does not call it itself, so picked times reach storage here.
		View.OnClickListener back_listener=new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				app.saveParameters();
				
				ActivityAlarm.this.finish();
			}			
		};
		
		View title_bar_left=findViewById(R.id.title_bar_left_menu);

		title_bar_left.setOnClickListener(back_listener);		

		
		Typeface typeFace =Typeface.createFromAsset(getAssets(), "POPSTAR_0.TTF");
		//for change title typeface
		TextView tile=(TextView)findViewById(R.id.timertitle);
		tile.setTypeface(typeFace);
			

		// Loads the stored values before the rows below read them from app.alarmOn and
		// app.alarmTimeStr.
		app.loadParameters();
		al_lis = new ArrayList<ListItemAlarm>();
		Resources r=getResources();
		
		// Light block: a title row with a switch at index 0, its on time at 1 and its off time at
		// 2; title rows keep text2 empty, which is what stops a tap on them from opening the
		// picker.
		ListItemAlarm lis=new ListItemAlarm();
		if(no_light == 0)
		{
		lis.index=0;
		lis.isTitle=true;
		lis.icon=R.drawable.icon_timing_time_switch;
		lis.text1=r.getString(R.string.auto_light);		
		lis.text2="";
		lis.switchShow=true;
		lis.switchOn=app.alarmOn.get(lis.index);
		al_lis.add(lis);


		ListItemAlarm lis1=new ListItemAlarm();
		lis1.index=1;
		lis1.text1=r.getString(R.string.open_time);		
		lis1.text2=app.alarmTimeStr.get(lis1.index);
		al_lis.add(lis1);
		
		ListItemAlarm lis2=new ListItemAlarm();
		lis2.index=2;
		lis2.text1=r.getString(R.string.close_time);		
		lis2.text2=app.alarmTimeStr.get(lis2.index);
		al_lis.add(lis2);
		}
		//add music
		lis = new ListItemAlarm();
		// With no light rows the music title lands at index 0 (3 - 3), so list position and index
		// stay equal and the get(position) lookups elsewhere still reach the right row.
		lis.index=3-no_light;
		lis.isTitle = true;
		lis.switchShow=true;
		lis.switchOn = app.alarmOn.get(lis.index);
		lis.icon = R.drawable.icon_timing_music;
		lis.text1=r.getString(R.string.auto_music);
		lis.text2 = "";
		al_lis.add(lis);
		
		ListItemAlarm lis11=new ListItemAlarm();
		lis11.index=4-no_light;
		lis11.text1=r.getString(R.string.open_time);		
		lis11.text2=app.alarmTimeStr.get(lis11.index);
		al_lis.add(lis11);
		
		ListItemAlarm lis12=new ListItemAlarm();
		lis12.index=5-no_light;
		lis12.text1=r.getString(R.string.close_time);		
		lis12.text2=app.alarmTimeStr.get(lis12.index);
		al_lis.add(lis12);
		//end
		
		//add alarms
		lis = new ListItemAlarm();
		// The alarm title has no switch; each alarm row below carries both a time and its own
		// switch.
		lis.index=6-no_light;
		lis.isTitle = true;
		lis.icon = R.drawable.icon_timing_alarm_clock;
		lis.text1=r.getString(R.string.alarm);
		lis.text2 = "";
		al_lis.add(lis);
		
		ListItemAlarm lis2_1=new ListItemAlarm();
		lis2_1.index=7-no_light;
		lis2_1.text1=r.getString(R.string.alarm1);		
		lis2_1.text2=app.alarmTimeStr.get(lis2_1.index);
		lis2_1.switchShow = true;
		lis2_1.switchOn = app.alarmOn.get(lis2_1.index);
		al_lis.add(lis2_1);
		
		ListItemAlarm lis2_2=new ListItemAlarm();
		lis2_2.index=8-no_light;
		lis2_2.text1=r.getString(R.string.alarm2);		
		lis2_2.text2=app.alarmTimeStr.get(lis2_2.index);
		lis2_2.switchShow = true;
		lis2_2.switchOn = app.alarmOn.get(lis2_2.index);
		al_lis.add(lis2_2);
		
		ListItemAlarm lis2_3=new ListItemAlarm();
		lis2_3.index=9-no_light;
		lis2_3.text1=r.getString(R.string.alarm3);		
		lis2_3.text2=app.alarmTimeStr.get(lis2_3.index);
		lis2_3.switchShow = true;
		lis2_3.switchOn = app.alarmOn.get(lis2_3.index);
		al_lis.add(lis2_3);
		//end
		
		
		lv=(ListView)findViewById(R.id.lv_list);
		
		alsi=new AdapterListItemAlarm(this,al_lis);
		lv.setAdapter(alsi);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Seeds the picker with the current time; showDialog reuses the dialog that
				// onCreateDialog built on the first call, so later taps reopen it with the time it
				// last held rather than these values.
				Calendar cal=Calendar.getInstance();
				mHour = cal.get(Calendar.HOUR_OF_DAY);
				mMinute = cal.get(Calendar.MINUTE);
				mSec = cal.get(Calendar.SECOND);
				// Remembered for otsl, which runs later and needs to know which row it is setting.
				item = position;
				if(al_lis.get(position).text2.length()>0)
				{
				showDialog(TIMEPICKER_DIALOG_1);
				}
				
			}
			
		});
		
		// Registered here and unregistered in onDestroy; replies arrive as ACTION_DATA_AVAILABLE
		// broadcasts carrying the raw frame in EXTRA_DATA.
		IntentFilter filter1 = new IntentFilter();
        filter1.addAction(BleService.ACTION_DATA_AVAILABLE);
 
        registerReceiver(mReceiver, filter1);
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		//query the light timer; each reply requests the next setting
		byte head1 = (byte)SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_LED_TIME);
		byte head2 = (byte)SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_LED_TIME);
		byte[] a={head1, head2, 6};
		app.commandsendBytes(a);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver(mReceiver);
	}
	
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
		@Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if(BleService.ACTION_DATA_AVAILABLE.equals(action)) {
        		final byte[] dd=intent.getByteArrayExtra(BleService.EXTRA_DATA);
        		// Frames that fail app.checkBytes are ignored entirely, including the list refresh
        		// at the end.
        		if(app.checkBytes(dd))
        		{
        			Log.i("info","timer Receiver DATA: "+BytesUtils.BytesToString(dd));
        			// The command code is read from offset 3, and masking with 0x7fff clears bit
        			// 15, so a code with that bit set still matches the plain command constant;
        			// for example, 0x8000|c becomes c.
        			int comm = BytesUtils.byteToShort(dd, 3);
        			comm = comm&0x7fff;
        			
        			switch(comm)
        			{
        			case SmartBTCommand.SLAVE_GET_LED_TIME:
        			{
            			// Light reply layout: dd[5] is the enable flag (1 means on), dd[6]:dd[7]
            			// is the on time and dd[8]:dd[9] is the off time, each formatted as two
            			// digits, so 7 and 5 give "07:05".
            			if(dd[5] == 0x01)
            			{
            				app.alarmOn.set(0,true);
            			}
            			else
            			{
            				app.alarmOn.set(0, false);
            			}
	        			String timerstr="";
	        			timerstr = String.format("%02d", dd[6]);	
	        			timerstr += ":";
	        			timerstr +=String.format("%02d",dd[7]);
            			app.alarmTimeStr.set(1,timerstr);
            			
            			al_lis.get(1).text2 = timerstr;
            			
            			timerstr = String.format("%02d", dd[8]);	
	        			timerstr += ":";
	        			timerstr += String.format("%02d",dd[9]);
            			app.alarmTimeStr.set(2,timerstr);
            			
            			al_lis.get(2).text2 = timerstr;
            			
            			//send the next
            			byte head1 = (byte)SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_MUISIC_TIME);
            			byte head2 = (byte)SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_MUISIC_TIME);
            			byte[] a={head1, head2,6};
            			app.commandsendBytes(a);
        			}
        				break;
            		case SmartBTCommand.SLAVE_GET_MUISIC_TIME:
            		{
            			// Same layout as the light reply, stored at the shifted music indices 3, 4
            			// and 5 minus no_light.
            			app.alarmOn.set(3-no_light, dd[5]==0x01);
            			String timerstr="";
            			timerstr = String.format("%02d", dd[6]);	
            			timerstr += ":";
            			timerstr += String.format("%02d",dd[7]);
            			app.alarmTimeStr.set(4-no_light,timerstr);
            			
            			al_lis.get(4-no_light).text2 = timerstr;
            			
            			timerstr = String.format("%02d", dd[8]);	
            			timerstr += ":";
            			timerstr += String.format("%02d",dd[9]);
            			app.alarmTimeStr.set(5-no_light,timerstr);
            			
            			al_lis.get(5-no_light).text2 = timerstr;
            			
            			byte head1 = (byte)SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_ALARM_TIME);
            			byte head2 = (byte)SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_ALARM_TIME);
            			byte[] a={head1, head2,6};
            			app.commandsendBytes(a);
            		}
            			break;
            		case SmartBTCommand.SLAVE_GET_ALARM_TIME:
            			{
	            			// Alarm replies use another layout: dd[14]==1 is the enable flag and
	            			// dd[11]:dd[12] is the time, so 6 and 30 give "06:30".
	            			app.alarmOn.set(7-no_light,dd[14]==1);
	                		
	                		String timerstr="";
	                		timerstr = String.format("%02d:%02d", dd[11],dd[12]);
	                		
	            			app.alarmTimeStr.set(7-no_light,timerstr);
	            			
	            			al_lis.get(7-no_light).text2 = timerstr;
	            			
	            			byte head1 = (byte)SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_ALARM2_TIME);
	            			byte head2 = (byte)SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_ALARM2_TIME);
	            			byte[] a={head1, head2,6};
	            			app.commandsendBytes(a);
            			}
            			break;
            			
            		case SmartBTCommand.SLAVE_GET_ALARM2_TIME:
            			{
	            			app.alarmOn.set(8-no_light,dd[14]==1);
	                		
	                		String timerstr="";
	                		timerstr = String.format("%02d:%02d", dd[11],dd[12]);
	                		
	            			app.alarmTimeStr.set(8-no_light,timerstr);
	            			
	            			al_lis.get(8-no_light).text2 = timerstr;
	            			
	            			byte head1 = (byte)SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_ALARM3_TIME);
	            			byte head2 = (byte)SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_ALARM3_TIME);
	            			byte[] a={head1, head2,6};
	            			app.commandsendBytes(a);
            			}
            			break;
            			
            		case SmartBTCommand.SLAVE_GET_ALARM3_TIME:
            			{
	            			app.alarmOn.set(9-no_light,dd[14]==1);
	                		
	                		String timerstr="";
	                		timerstr = String.format("%02d:%02d", dd[11],dd[12]);
	                		
	            			app.alarmTimeStr.set(9-no_light,timerstr);
	            			
	            			al_lis.get(9-no_light).text2 = timerstr;
	            			
	            			// Last link of the chain: nothing more is requested, and the collected
	            			// values are saved.
	            			app.saveParameters();
            			}
            			break;
        			
        			}
        			// Rebuilds every switch from app.alarmOn after any handled reply, because the
        			// cases above write app.alarmOn but not the rows' switchOn.
        			for (ListItemAlarm lis : al_lis)
        				lis.switchOn = app.alarmOn.get(lis.index);
        			alsi.notifyDataSetChanged();
        		}
            }
        }
    };

	
	 /**
	  * Seed values for the picker, filled on each row tap; onTimeSet overwrites hour and minute
	  * with the picked time.
	  */
	 int mHour;
	 int mMinute;
	 int mSec;
	TimePickerDialog.OnTimeSetListener otsl=new TimePickerDialog.OnTimeSetListener()
	{
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			int command=0;
			boolean flag = false;
			mHour=hourOfDay;
			mMinute=minute;
			
			// Adding no_light maps a list position back to its full-layout number, so one set of
			// cases serves both layouts; without light rows, the music on time at position 1
			// becomes 4. Title rows (0, 3, 6) fall to default and send nothing.
			switch(item+no_light)
			{
			case 1:
				command=SmartBTCommand.SLAVE_SET_LED_ON_TIME;
				flag = true;
				break;
				
			case 2:
				command=SmartBTCommand.SLAVE_SET_LED_OFF_TIME;
				flag = true;
				break;
			case 4:
				flag = true;
				command=SmartBTCommand.SLAVE_SET_MUISIC_ON_TIME;
				break;
			case 5:
				flag = true;
				command=SmartBTCommand.SLAVE_SET_MUISIC_OFF_TIME;
				break;
			case 7:
				flag = true;
				command=SmartBTCommand.SLAVE_SET_ALARM_TIME;
				break;
			case 8:
				flag = true;
				command=SmartBTCommand.SLAVE_SET_ALARM2_TIME;
				break;
			case 9:
				flag = true;
				command=SmartBTCommand.SLAVE_SET_ALARM3_TIME;
				break;
			default:command=0;
			break;	
			
			}
			if(flag)
			{
				byte head1 = (byte)SmartBTCommand.COMMAND_HI(command);
				byte head2 = (byte)SmartBTCommand.COMMAND_LO(command);
				// The set frame is the two command bytes followed by the hour (0-23) and the
				// minute; the row and app.alarmTimeStr at the same position are then updated
				// locally.
				byte[] a={head1, head2,(byte)mHour,(byte)mMinute};
				app.commandsendBytes(a);
				al_lis.get(item).text2 = String.format("%02d:%02d", mHour,mMinute);
				app.alarmTimeStr.set(item, al_lis.get(item).text2);
				alsi.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Position of the last tapped row, written by the item click listener and read by otsl.
	 */
	int item = 0;
	@Override
	public void onChecked(int position, boolean isChecked) {
		boolean flag = false;
		int command=0;
		// Same position shift as in onTimeSet; only switch rows (0, 3, 7, 8, 9 in full numbering)
		// have an enable/disable pair, sent as a frame of just the two command bytes.
		switch(position+no_light)
		{
		case 0:
			{
				flag = true;
				command=isChecked?SmartBTCommand.SLAVE_ENABLE_LED_TIME:SmartBTCommand.SLAVE_DISABLE_LED_TIME;
			}
			break;
			
		case 3:
			flag = true;
			command=isChecked?SmartBTCommand.SLAVE_ENABLE_MUISIC_TIME:SmartBTCommand.SLAVE_DISABLE_MUISIC_TIME;
			break;
			
		case 7:
			flag = true;
			command=isChecked?SmartBTCommand.SLAVE_ENABLE_ALARM:SmartBTCommand.SLAVE_DISABLE_ALARM;
			break;
		
		case 8:
			flag = true;
			command=isChecked?SmartBTCommand.SLAVE_ENABLE_ALARM2:SmartBTCommand.SLAVE_DISABLE_ALARM2;
			break;
		case 9:
			flag = true;
			command=isChecked?SmartBTCommand.SLAVE_ENABLE_ALARM3:SmartBTCommand.SLAVE_DISABLE_ALARM3;
			break;
		default:command=0;
		break;	
			
		}
		if(flag)
		{
			byte head1 = (byte)SmartBTCommand.COMMAND_HI(command);
			byte head2 = (byte)SmartBTCommand.COMMAND_LO(command);
			byte[] a={head1, head2};
			app.commandsendBytes(a);
		}
		// app.alarmOn is updated and saved for any position, even one that sent no command.
		app.alarmOn.set(position, isChecked);
		app.saveParameters();
		
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
		case TIMEPICKER_DIALOG_1:
			// The false argument makes the picker show 12-hour time; onTimeSet still receives
			// hourOfDay in the range 0-23.
			return new TimePickerDialog(this,otsl,
					mHour,mMinute,false);
		}
		
		return null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On the back key it saves and finishes, then still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK &&event.getAction()==KeyEvent.ACTION_DOWN) {
			app.saveParameters();
			
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
