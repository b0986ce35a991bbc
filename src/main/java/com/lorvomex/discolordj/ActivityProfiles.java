/*
 * Shows a grid of twelve lighting profiles and sends the tapped profile to the connected device.
 * Each grid cell pairs the name and picture at the same index of two parallel arrays. Tapping a
 * cell builds a three-byte command: the high and low bytes of the LED-fade command code, then the
 * 1-based profile number. The bytes go out through the application's shared command channel. The
 * title-bar left button and the Back key both close the screen.
 */
package com.lorvomex.discolordj;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.byle.musick.R;

public class ActivityProfiles extends ActionBarActivity {
	private DiscolorDJ app;
	/**
	 * Profile names, indexed like images: cell n shows names[n] with images[n], so both arrays
	 * must keep the same length and order.
	 */
	private int[] names = new int[] {
		    R.string.profiles1, R.string.profiles2, R.string.profiles3, R.string.profiles4,
		    R.string.profiles5, R.string.profiles6, R.string.profiles7, R.string.profiles8,
		    R.string.profiles9, R.string.profiles10, R.string.profiles11, R.string.profiles12
	};
	private int[] images = new int[] {
	    	R.drawable.appgraphicinterface1, R.drawable.appgraphicinterface2, R.drawable.appgraphicinterface3, R.drawable.appgraphicinterface4,
	    	R.drawable.appgraphicinterface5, R.drawable.appgraphicinterface6, R.drawable.appgraphicinterface7, R.drawable.appgraphicinterface8,
	    	R.drawable.appgraphicinterface9, R.drawable.appgraphicinterface10, R.drawable.appgraphicinterface11, R.drawable.appgraphicinterface12
	};
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	    
		app = (DiscolorDJ) getApplicationContext();
		app.addActivity(this);		
		// The tablet check picks the layout, and both layouts must contain every view id looked up
		// below.
		if (app.isTablet(this))
			setContentView(R.layout.activity_profiles_tablet);
	    else
	    	setContentView(R.layout.activity_profiles);
		
		// The same asset font is applied to both title views and is loaded again each time the
		// screen is created.
		Typeface face = Typeface.createFromAsset(getAssets(),"POPSTAR_0.TTF");
		TextView tile = (TextView) findViewById(R.id.Profilestitle);
		tile.setTypeface(face);
		TextView tv_bright = (TextView) findViewById(R.id.lighttitle);
		tv_bright.setTypeface(face);
		
		View.OnClickListener backListener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.title_bar_left_menu).setOnClickListener(backListener);
    	GridView gridView = (GridView) findViewById(R.id.gv_profiles);
    	gridView.setAdapter(new AdapterGridProfiles(this, names, images));
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// scene command, profile number is 1-based
				byte hi = (byte)SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_LED_FADE);
				byte lo = (byte)SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_LED_FADE);
				// For example, the first cell (position 0) sends 1 and the last cell (position 11)
				// sends 12.
				byte val = (byte) (position + 1);
				
				byte[] b = { hi, lo, val };
				app.commandsendBytes(b);
			}
		});
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {  
            if (event.getAction() == KeyEvent.ACTION_DOWN) {                     
                // Back closes the screen on key-down, and the event is still passed to the
                // superclass.
                finish();            
            }  
        }  
       return super.onKeyDown(keyCode, event);  
    }
	
}
