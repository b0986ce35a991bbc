/*
 * Runs an FM radio screen for a connected device. Each control turns a command code, an optional
 * frequency and a preset slot into bytes that the application object sends. Frequencies are
 * integers in tenths of a megahertz, so 875 shows as "87.5MHz". When BAXI_FM_EN_BIT is set in
 * app.on_line_decive, the range becomes 761 to 1079 and every bar tick is two units. While the
 * screen is started, device replies arrive as broadcasts and go through parseBytes, which updates
 * the label, both seek bars and the 16-slot preset grid. Presets are read from and written back to
 * app.channle_fre.
 */
package com.lorvomex.discolordj;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.byle.musick.R;
import com.lorvomex.bluetooth.ble.service.BleService;
import com.lorvomex.view.Rview;
import com.lorvomex.widget.button.SolidImageButton;

public class ActivityFM extends ActionBarActivity {

	/**
	 * Application object shared with other screens: it sends command bytes, checks replies and
	 * holds the stored preset list.
	 */
	private DiscolorDJ app;

	/**
	 * Grid labels and icons for the 16 preset slots; a " " label shows an empty slot or one whose
	 * frequency is outside the current range.
	 */
	private String[] names = new String[16];
	private int[] images = new int[16];
	/**
	 * Preset frequencies in tenths of MHz; only the first 16 entries are used, and after a
	 * station-list reply 0 marks an empty slot.
	 */
	int[] channle_fre = new int[30];
	/**
	 * Range bounds are reset in onCreate; the code also tests min_fre == 761 everywhere to choose
	 * the two-unit step mode.
	 */
	int min_fre = 875;
	int max_fre = 1080;
	/**
	 * Stored-station count from the last reply, capped at 16.
	 */
	int chlconut;
	private TextView tv_freq;
	private SeekBar sb;
	/**
	 * Circular bar kept on the same progress scale as sb so that one progress value means the same
	 * frequency on both.
	 */
	private Rview circleSeekBar;

	// 接收广播
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 收到广播
			if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
				byte[] data = intent
						.getByteArrayExtra(BleService.EXTRA_DATA);
				Log.i("info", "FM Receive: " + BytesUtils.BytesToString(data));
				// Raw reply bytes go to parseBytes, which calls app.checkBytes before it reads any
				// field.
				parseBytes(data);

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		// The application context is cast to DiscolorDJ, and addActivity registers this screen
		// with it.
		app = (DiscolorDJ) getApplicationContext();
		app.addActivity(this);
		
		if (app.isTablet(this))// 平板
		{
			setContentView(R.layout.activity_fm_tablet);
			
		}
		else
		{
			setContentView(R.layout.activity_fm);
			
		}

		// 设置字体
		Typeface face = Typeface.createFromAsset(getAssets(), "POPSTAR_0.TTF");
		TextView tile = (TextView) findViewById(R.id.FMtitle);
		tile.setTypeface(face);
		// In the 761 to 1079 range the bars move two units per tick, so they can reach only odd
		// values: 761, 763, up to 1079.
		if ((app.on_line_decive & SmartBTCommand.BAXI_FM_EN_BIT) != 0) {
			min_fre = 761;
			max_fre = 1079;
			findViewById(R.id.fm_table_back).setBackgroundResource(
					R.drawable.appfmradio_baxi);
		} else {
			min_fre = 875;
			max_fre = 1080;
		}
		tv_freq = (TextView) findViewById(R.id.tv_freq);
		tv_freq.setText(min_fre / 10 + "." + (min_fre % 10) + "MHz");
		tv_freq.setTypeface(face);

		// Saved presets are loaded into app.channle_fre before the loop copies the first 16 of
		// them.
		app.loadParameters();
		for (int j = 0; j < 16; j++) {
			channle_fre[j] = app.channle_fre.get(j);
			// A stored 1011 becomes the label "101.1"; 0 or any value out of range becomes a blank
			// slot.
			if (channle_fre[j] >= min_fre && channle_fre[j] <= max_fre) {
				names[j] = (channle_fre[j] / 10) + "." + (channle_fre[j] % 10)
						+ "";

			} else {
				names[j] = " ";

			}
			images[j] = R.drawable.fmlistnor;
		}
		// Opens the main menu and writes all 16 presets back before saving, so edits made on this
		// screen persist.
		View.OnClickListener backListener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						ActivityMainmenu1.class);

				startActivity(it);

				for (int j = 0; j < 16; j++) {
					app.channle_fre.set(j, channle_fre[j]);
				}
				app.saveParameters();

			}
		};

		findViewById(R.id.title_bar_left_menu).setOnClickListener(backListener);

		GridView gridView = (GridView) findViewById(R.id.gv_channlefre);
		gridView.setAdapter(new AdapterGridFrechanel(this, names, images));

		// 圆环seekbar
		circleSeekBar = (Rview) findViewById(R.id.Mycircleseekbar);
		// Progress counts two-unit steps in the 761 range, (1079-761)/2 = 159 ticks; otherwise
		// there are 1080-875 = 205 one-unit ticks.
		if(min_fre==761)
		{
			circleSeekBar.setProgressMax((max_fre-min_fre)/2);
		}else
		{
			circleSeekBar.setProgressMax(max_fre-min_fre);
		}
		circleSeekBar.setProgress(0);
		
		circleSeekBar
				.setOnSeekBarChangeListener(new Rview.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch() {
						{

							byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_RADIO_FREQ);
							byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_RADIO_FREQ);
							// Reads sb, not the ring; onProgressChanged below copies ring progress
							// into sb, so the two agree.
							int val = sb.getProgress() + min_fre;
							if(min_fre==761)
							{
								val=sb.getProgress()*2 + min_fre;
							}
							byte hv = (byte) SmartBTCommand.COMMAND_HI(val);
							byte lv = (byte) SmartBTCommand.COMMAND_LO(val);

							byte[] b = { hi, lo, hv, lv };

							tv_freq.setText(val / 10 + "." + (val % 10) + "MHz");
							app.commandsendBytes(b);

						}
					}

					@Override
					public void onStartTrackingTouch() {

					}

					@Override
					public void onProgressChanged(int progress) {

						// Copies ring progress to sb and updates the label. Progress 10 shows
						// 88.5MHz normally, or 78.1MHz in the 761 range (761 + 10*2).
						int val = progress + min_fre;
						sb.setProgress(val - min_fre);
						if(min_fre==761)
						{
							val=progress*2 + min_fre;
							sb.setProgress((val-min_fre)/2);
							
						}
						tv_freq.setText(val / 10 + "." + (val % 10) + "MHz");

					}
				});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SAVE_STATION);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SAVE_STATION);
				// The long-pressed slot takes the currently tuned frequency, derived from sb the
				// same way as for tuning.
				channle_fre[position] = sb.getProgress() + min_fre;
				if(min_fre==761)
				{
					channle_fre[position]=sb.getProgress()*2 + min_fre;
				}
				int val = channle_fre[position];
				// The slot number sent to the device is 1-based, so grid position 0 goes as 1.
				byte curchannle = (byte) position;
				curchannle++;
				byte hv = (byte) SmartBTCommand.COMMAND_HI(val);
				byte lv = (byte) SmartBTCommand.COMMAND_LO(val);

				byte[] b = { hi, lo, hv, lv,curchannle };

				app.commandsendBytes(b);

				names[position] = (channle_fre[position] / 10) + "."
						+ (channle_fre[position] % 10);
				images[position] = R.drawable.fmlistnor;
				// Rebuilds the grid so the new label shows, then persists all 16 presets.
				updatachannle();

				for (int j = 0; j < 16; j++) {
					app.channle_fre.set(j, channle_fre[j]);
				}
				app.saveParameters();
				// Returning true consumes the long press, so the item click handler does not also
				// fire.
				return true;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Empty slots hold 0 or a value below the range, so tapping them sends nothing.
				if (channle_fre[position] >= min_fre) {
					byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_RADIO_FREQ);
					byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_RADIO_FREQ);
					int val = channle_fre[position];

					byte hv = (byte) SmartBTCommand.COMMAND_HI(val);
					byte lv = (byte) SmartBTCommand.COMMAND_LO(val);

					byte[] b = { hi, lo, hv, lv };

					tv_freq.setText(val / 10 + "." + (val % 10) + "MHz");
					app.commandsendBytes(b);
				}
			}
		});
		// 自动搜索
		SolidImageButton search = (SolidImageButton) findViewById(R.id.btn_play);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scan, previous and next only send a command; the label and bars change when the
				// device's reply reaches parseBytes.
				byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_AUTO_SCAN);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_AUTO_SCAN);
				byte[] b = { hi, lo };
				app.commandsendBytes(b);
			}

		});
		// 上一个
		SolidImageButton prev = (SolidImageButton) findViewById(R.id.btn_prev);
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_PREV_STATION);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_PREV_STATION);
				byte[] b = { hi, lo };
				app.commandsendBytes(b);
			}
		});

		SolidImageButton up = (SolidImageButton) findViewById(R.id.btn_up);
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the step command, then moves the display at once without waiting for a
				// reply.
				byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_NEXT_STEP);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_NEXT_STEP);
				byte[] b = { hi, lo };
				app.commandsendBytes(b);
				int val = sb.getProgress() + min_fre;
				if(min_fre==761)
				{
					val=sb.getProgress()*2 + min_fre;
				}
				// Steps one unit up and wraps from max_fre back to min_fre. In the 761 range an
				// even result moves on to the next odd value, so 761 becomes 763 and 1077 becomes
				// 1079.
				if (val < max_fre) {
					val++;
					
				} else {
					val = min_fre;
				}
				if(min_fre==761&&val<max_fre&&val%2==0)
				{
					val++;
				}
				tv_freq.setText(val / 10 + "." + (val % 10) + "MHz");

				if(min_fre==761)
				{
					// Progress is (val-761)/2 in this range, so 763 gives 1.
					sb.setProgress((val - min_fre)/2);
					circleSeekBar.setProgress((val - min_fre)/2);
					
				}else
				{
					sb.setProgress(val - min_fre);
					circleSeekBar.setProgress(val - min_fre);
				}
				
			}
		});

		SolidImageButton dowm = (SolidImageButton) findViewById(R.id.btn_dowm);
		dowm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_PREV_STEP);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_PREV_STEP);
				byte[] b = { hi, lo };
				app.commandsendBytes(b);
				int val = sb.getProgress() + min_fre;
				if(min_fre==761)
				{
					val=sb.getProgress()*2 + min_fre;
				}
				// Mirror of the up button: it steps one unit down and wraps from min_fre to
				// max_fre. In the 761 range an even result drops to the odd value below, so 763
				// becomes 761 and 761 wraps to 1079.
				if (val > min_fre) {
					val--;
				} else {
					val = max_fre;
				}
				if(min_fre==761&&val>min_fre&&val%2==0)
				{
					val--;
				}
				tv_freq.setText(val / 10 + "." + (val % 10) + "MHz");
				if(min_fre==761)
				{
					sb.setProgress((val - min_fre)/2);
					circleSeekBar.setProgress((val - min_fre)/2);
					
				}else
				{
					sb.setProgress(val - min_fre);
					circleSeekBar.setProgress(val - min_fre);
				}
			}
		});
		// 下一个
		SolidImageButton next = (SolidImageButton) findViewById(R.id.btn_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_NEXT_STATION);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_NEXT_STATION);
				byte[] b = { hi, lo };
				app.commandsendBytes(b);
			}

		});

		// 进度
		sb = (SeekBar) findViewById(R.id.sb_fm);
		if(min_fre==761)
		{
			// Uses the same tick count as the ring so the two bars stay interchangeable.
			sb.setMax((max_fre - min_fre)/2);
			
		}else
		{
			sb.setMax(max_fre - min_fre);
		}
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_RADIO_FREQ);
				byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_RADIO_FREQ);
				// The frequency is sent only when the bar is released; dragging updates just the
				// label and the ring.
				int val = seekBar.getProgress() + min_fre;
				if(min_fre==761)
				{
					val=seekBar.getProgress()*2 + min_fre;
				}
				byte hv = (byte) SmartBTCommand.COMMAND_HI(val);
				byte lv = (byte) SmartBTCommand.COMMAND_LO(val);

				byte[] b = { hi, lo, hv, lv };

				app.commandsendBytes(b);
				tv_freq.setText(val / 10 + "." + (val % 10) + "MHz");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// In the 761 range the ring ends up at (val-761)/2, which equals the bar's own
				// progress.
				int val = seekBar.getProgress() + min_fre;
				circleSeekBar.setProgress((val-min_fre));
				if(min_fre==761)
				{
					val=seekBar.getProgress()*2 + min_fre;
					circleSeekBar.setProgress((val-min_fre)/2);
				}
				tv_freq.setText(val / 10 + "." + (val % 10) + "MHz");

			}
		});

	}

	/**
	 * Every time the screen becomes visible it asks the device for its current status and starts
	 * listening. onStop unregisters, so replies that arrive while the screen is stopped are not
	 * handled.
	 */
	protected void onStart() {
		super.onStart();

		byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_CUR_STATUS);
		byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_CUR_STATUS);
		byte[] b = { hi, lo };
		app.commandsendBytes(b);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BleService.ACTION_DATA_AVAILABLE);
		registerReceiver(mReceiver, filter);
	}

	protected void onStop() {
		super.onStop();
		unregisterReceiver(mReceiver);
	}

	/**
	 * Redraws the grid by replacing its adapter with one built from the current names and images.
	 */
	private void updatachannle() {
		GridView gridView = (GridView) findViewById(R.id.gv_channlefre);
		gridView.setAdapter(new AdapterGridFrechanel(this, names, images));
	}

	// 判断消息
	private void parseBytes(byte[] byt) {
		// After checkBytes passes, fields are read at fixed offsets: bytes 3 and 4 hold the
		// command code, and byte 2 is read as a length or count.
		if (app.checkBytes(byt)) {
			// Masking with 0xFF00 and 0xFF removes the sign extension of Java's signed bytes.
			int com = ((byt[3] << 8) & 0xFF00) + (byt[4] & 0xFF);

			Log.i("info", "FM com=" + com);

			// Only replies are handled, marked by the top bit; clearing that bit lets the code
			// match the request constants.
			if ((0x8000 & com) != 0)// 应答
			{
				com = com & 0x7FFF;

				switch (com) {
				case SmartBTCommand.SLAVE_GET_VERSION:
				{
					// Both branches request the current status; for version bytes other than the
					// two pairs listed, the preset grid is also hidden.
					if (byt[5] == 0x08 && byt[6] == 0x23
							|| byt[5] == 0x05 && byt[6] == 0x53) {
						byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_CUR_STATUS);
						byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_CUR_STATUS);
						byte[] b = { hi, lo };
						app.commandsendBytes(b);
					} else {
						GridView gridView = (GridView) findViewById(R.id.gv_channlefre);
						gridView.setVisibility(View.GONE);
						byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_CUR_STATUS);
						byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_CUR_STATUS);
						byte[] b = { hi, lo };
						app.commandsendBytes(b);
					}

				}
					break;
				case SmartBTCommand.SLAVE_SELECT_MODE:
				case SmartBTCommand.SLAVE_SELECT_MODE_OK:
				{
					// The station list is requested only when the reported mode byte equals
					// APP_ID_RADIO.
					if (byt[5] == SmartBTCommand.APP_ID_RADIO) {
						byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_STORED_STATION);
						byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_STORED_STATION);

						byte[] b = { hi, lo };
						app.commandsendBytes(b);
					}

				}
					break;
				case SmartBTCommand.SLAVE_GET_RADIO_CHANNLE_NUNBER:
				{
					chlconut = byt[5];
					if (chlconut > 16) {
						chlconut = 16;
					}
					byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_STORED_STATION);
					byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_STORED_STATION);
					byte[] b = { hi, lo };
					app.commandsendBytes(b);
				}
					break;
				case SmartBTCommand.SLAVE_GET_CUR_STATUS: // 当前频点
				{

					// The frequency is big-endian in bytes 5 and 6. For example, 0x03 0x7F gives
					// 895, progress 20 and the label 89.5MHz.
					int freq = (byt[5] << 8) + (byt[6]&0xFF);
					int f = freq - min_fre;
					
					if(min_fre==761)
					{
						f = (freq - min_fre)/2;
					}
					
					tv_freq.setText(freq / 10 + "." + (freq % 10) + "MHz");
					sb.setProgress(f);
					circleSeekBar.setProgress(f);

				}
					break;
				case SmartBTCommand.SLAVE_GET_STORED_STATION: // 频道列表
				{
					// Below 875 each station takes two bytes, low byte first, so byte 2 is halved
					// to get the count; each value is an offset added to min_fre.
					if (min_fre < 875) {
						chlconut = byt[2] / 2;

						Log.i("info", "chlconut=" + chlconut);
						if (chlconut > 16) {
							chlconut = 16;
						}
						// All 16 slots are cleared first, so slots past the reported count show
						// blank and hold 0.
						for (int i = 0; i < 16; i++) {
							channle_fre[i] = 0;
							names[i] = " ";
							images[i] = R.drawable.fmlistnor;
						}

						// The length check stops the loop at the end of the array when the reply
						// is shorter than its count says.
						for (int i = 0; i < chlconut && i * 2 + 6 < byt.length; i++) {
							channle_fre[i] = ((byt[i * 2 + 6] << 8) + (byt[i * 2 + 5] & 0xFF));
							channle_fre[i] = channle_fre[i] + min_fre;
							names[i] = channle_fre[i] / 10 + "."
									+ channle_fre[i] % 10;
							images[i] = R.drawable.fmlistnor;

						}
					} else {
						// Otherwise each station is one unsigned byte offset from min_fre; a byte
						// of 20 with min_fre 875 stores 895, labelled "89.5".
						chlconut = byt[2];

						Log.i("info", "chlconut=" + chlconut);
						if (chlconut > 16) {
							chlconut = 16;
						}

						for (int i = 0; i < 16; i++) {
							channle_fre[i] = 0;
							names[i] = " ";
							images[i] = R.drawable.fmlistnor;
						}

						for (int i = 0; i < chlconut && i + 5 < byt.length; i++) {
							channle_fre[i] = (byt[i + 5] & 0xFF);
							channle_fre[i] = channle_fre[i] + min_fre;
							names[i] = channle_fre[i] / 10 + "."
									+ channle_fre[i] % 10;
							images[i] = R.drawable.fmlistnor;

						}
					}
					GridView gridView = (GridView) findViewById(R.id.gv_channlefre);
					gridView.setAdapter(new AdapterGridFrechanel(this, names,
							images));
					// The received list replaces the persisted presets.
					for (int j = 0; j < 16; j++) {
						app.channle_fre.set(j, channle_fre[j]);
					}
					app.saveParameters();

				}
					break;
				
				// Adds byt[2] to the count kept from the earlier list reply, clears slots 14 and
				// 15, then fills them one byte each, where slot i reads byt[i-9], starting at
				// byt[5].
				case 0x4A0D:{// 从第14个频道起追加
					byte base_channle = 14;
					chlconut = chlconut + byt[2];

					Log.i("info", "chlconut14+=" + chlconut);
					if (chlconut > 16) {
						chlconut = 16;
					}

					for (int i = base_channle; i < 16; i++) {
						channle_fre[i] = 0;
						names[i] = " ";
						images[i] = R.drawable.fmlistnor;
					}

					for (int i = base_channle; i < chlconut && i + 5 - 14 < byt.length; i++) {
						channle_fre[i] = (byt[i + 5 - 14] & 0xFF);
						channle_fre[i] = channle_fre[i] + min_fre;
						names[i] = channle_fre[i] / 10 + "."
								+ channle_fre[i] % 10;
						images[i] = R.drawable.fmlistnor;

					}
					
					GridView gridView = (GridView) findViewById(R.id.gv_channlefre);
					gridView.setAdapter(new AdapterGridFrechanel(this, names,
							images));
				}
					break;

				case SmartBTCommand.SLAVE_PREV_STATION:
				case SmartBTCommand.SLAVE_NEXT_STATION:
				case SmartBTCommand.SLAVE_PREV_STEP:
				case SmartBTCommand.SLAVE_SET_RADIO_FREQ:
				case SmartBTCommand.SLAVE_SAVE_STATION:
				case SmartBTCommand.SLAVE_GET_RADIO_FREQ:
				case SmartBTCommand.SLAVE_NEXT_STEP:
				{
					// These replies carry a frequency only when byte 2 is greater than 1; it is
					// converted to progress the same way as for the status reply.
					if (byt[2] > 1) {
						int freq = (byt[5] << 8) + (byt[6]&0xFF);
						int f = freq - min_fre;
						tv_freq.setText(freq / 10 + "." + (freq % 10) + "MHz");

						if(min_fre==761)
						{
							f = (freq - min_fre)/2;
						}

						sb.setProgress(f);
						circleSeekBar.setProgress(f);
					}
				}
					break;
				default:
				{
					if (com == SmartBTCommand.SLAVE_GET_CUR_STATUS && byt[2] > 2) {
						int freq = (byt[5] << 8) + (byt[6]&0xFF);
						int f = freq - min_fre;

						if(min_fre==761)
						{
							f = (freq - min_fre)/2;
						}
						chlconut = byt[8];
						if (chlconut > 16) {
							chlconut = 16;
						}
						if (freq >= min_fre && freq <= max_fre)
						{
							tv_freq.setText(freq / 10 + "."
									+ (freq % 10) + "MHz");
							sb.setProgress(f);
							circleSeekBar.setProgress(f);
						}

						byte hi = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_STORED_STATION);
						byte lo = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_STORED_STATION);
						byte[] b = { hi, lo };
						app.commandsendBytes(b);
					}
				}
					break;
				}
			}
		}
	}

	/**
	 * Back finishes the activity without copying presets into app.channle_fre, unlike the
	 * title-bar button, and the key is still passed to the default handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
