/*
 * Sends colour-temperature commands to the device. Two 0-255 sliders send their value when
 * released, and two grids of preset swatches send a preset number: 1-3 from the first grid and 4-5
 * from the second. Each command is a frame of the two command bytes from SmartBTCommand followed
 * by one value byte, passed to app.commandsendBytes.
 */
package com.lorvomex.discolordj;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;

import com.byle.musick.R;

public class ActivityColorTemp extends ActionBarActivity {

	private DiscolorDJ app;
	
	/**
	 * Labels and colours for the two grids, paired by position: three entries for the first grid
	 * and two for the second.
	 */
	private int[] names1={R.string.ct1,R.string.ct2,R.string.ct3};
	private int[] names2={R.string.ct4,R.string.ct5};
	private int[] images1=new int[3];
	private int[] images2=new int[2];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_color_temp);
		
		app=(DiscolorDJ) getApplicationContext();
		app.addActivity(this);
		
		
		// Swatch colours as ARGB ints with full alpha, handed to AdapterGridColorTemp together
		// with the labels.
		images1[0] = 0xffffffff;
		images1[1] = 0xffe5e5fe;
		images1[2] = 0xfffcd856;
		
		images2[0] = 0xfff29c27;
		images2[1] = 0xffee8026;
		
		SeekBar sb_cool_warm = (SeekBar)findViewById(R.id.sb_warm);
		// The range 0-255 fits one unsigned byte; the later cast keeps the bit pattern, so 200
		// goes out as 0xC8 even though Java reads it as -56.
		sb_cool_warm.setMax(255);
		sb_cool_warm.setProgress(128);
		sb_cool_warm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			// Nothing is sent while dragging; the command goes out once, on release, in
			// onStopTrackingTouch.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				byte head1 = (byte)SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_LED_COOL_WARM_TEMPERATURE);
				byte head2 = (byte)SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_LED_COOL_WARM_TEMPERATURE);
				byte val = (byte) seekBar.getProgress();
			
				byte[] a={head1, head2,val};
				
				app.commandsendBytes(a);
			}
			
		});
		
		
		SeekBar sb_lumin = (SeekBar)findViewById(R.id.sb_lumin);
		sb_lumin.setMax(255);
		sb_lumin.setProgress(128);
		sb_lumin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// This slider sends SLAVE_LED_COLOR_TEMPERATURE, a different command from the
				// slider above, in the same one-byte value format.
				byte head1 = (byte)SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_LED_COLOR_TEMPERATURE);
				byte head2 = (byte)SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_LED_COLOR_TEMPERATURE);
				byte val = (byte) seekBar.getProgress();
			
				byte[] a={head1, head2,val};
				
				app.commandsendBytes(a);
			}
			
		});
		
		GridView gridView=(GridView)findViewById(R.id.gv_color_temp1);
        gridView.setAdapter(new AdapterGridColorTemp(this,names1,images1));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				byte head1 = (byte)SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_LED_COLOR_TEMPERATURE_MODE);
				byte head2 = (byte)SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_LED_COLOR_TEMPERATURE_MODE);
				
				// Presets are numbered from 1, so this grid's positions 0-2 send 1-3.
				byte[] a={head1, head2,(byte)(position+1)};
				
				app.commandsendBytes(a);
			}        	
        });
        
        GridView gridView1=(GridView)findViewById(R.id.gv_color_temp2);
        gridView1.setAdapter(new AdapterGridColorTemp(this,names2,images2));
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the second grid continues the preset numbering after the first three
				byte head1 = (byte)SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_LED_COLOR_TEMPERATURE_MODE);
				byte head2 = (byte)SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_LED_COLOR_TEMPERATURE_MODE);
				
				// Position 0 sends 4 and position 1 sends 5.
				byte[] a={head1, head2,(byte)(position+1+3)};
				
				app.commandsendBytes(a);
				
			}        	
        });
	}
}
