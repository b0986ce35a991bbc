/*
 * Sets up a screen with two buttons, each sending a fixed two-byte command through the application
 * object, and a title-bar button that closes it.
 */
package com.lorvomex.discolordj;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.byle.musick.R;
import com.lorvomex.widget.button.SolidImageButton;

public class ActivityLine extends ActionBarActivity {
	private DiscolorDJ app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line);
		app = (DiscolorDJ) getApplicationContext();
		app.addActivity(this);
		
		// The tablet check picks the layout, and the content set here replaces the layout set
		// above, so the views looked up below must exist in both layouts.
		if (app.isTablet(this))// 平板
		{
			setContentView(R.layout.activity_line_tablet);
			
		}
		else
		{
			setContentView(R.layout.activity_line);
			
		}
		
		
		Typeface face = Typeface.createFromAsset(getAssets(), "POPSTAR_0.TTF");
		TextView tile = (TextView) findViewById(R.id.linetitle);
		tile.setTypeface(face);
		
		TextView onoff = (TextView) findViewById(R.id.lineonoff);
		onoff.setTypeface(face);
		
		View.OnClickListener backListener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		};

		findViewById(R.id.title_bar_left_menu).setOnClickListener(backListener);
		
		SolidImageButton on = (SolidImageButton) findViewById(R.id.sib_on);
		on.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The command code is split into high and low bytes with no payload; the off
				// button below sends a different code the same way.
				byte hi = (byte) SmartBTCommand.COMMAND_HI(0x0407);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(0x0407);
				byte[] b = { hi, lo };
				app.commandsendBytes(b);

			}
		});
		
		SolidImageButton off = (SolidImageButton) findViewById(R.id.sib_off);
		off.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				byte hi = (byte) SmartBTCommand.COMMAND_HI(0x0408);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(0x0408);
				byte[] b = { hi, lo };
				app.commandsendBytes(b);

			}
		});
		
		
	}

	/**
	 * Back finishes this activity, and the key is still passed to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
