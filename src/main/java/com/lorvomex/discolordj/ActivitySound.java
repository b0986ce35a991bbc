/*
 * Edits a connected device's sound settings in two modes, music and microphone, and mirrors the
 * values the device reports back. The flag issoundmic decides which set of cached byte fields the
 * three circular dials and five vertical EQ sliders read and write. It also decides which command
 * each control sends through app.commandsendBytes, always as a packet of command high byte,
 * command low byte and one value byte. onCreate builds the controls, asks the device for its full
 * sound settings and registers mReceiver; replies arrive as BleService data broadcasts, fill the
 * caches and, when their mode is on screen, the controls. soundmic_en and soundmusic_en swap
 * labels, ranges and values between the two caches, and EQ_display highlights the selected music
 * preset.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.byle.musick.R;
import com.lorvomex.bluetooth.ble.service.BleService;
import com.lorvomex.view.Rview;
import com.lorvomex.widget.seekbar.VerticalSeekBar;

/**
 * Owns the receiver for its whole lifetime: registered at the end of onCreate, after every view
 * field it touches is set, and unregistered in onDestroy.
 */
public class ActivitySound extends ActionBarActivity {
	private static final String TAG = "ActivitySound";
	/**
	 * Application object cast from the application context, so the manifest's application class
	 * must be DiscolorDJ; used to send packets, to validate received packets and for the activity
	 * list.
	 */
	private DiscolorDJ app;
	private GridView gridView;
	private GridView micgridView;
	private Rview Volcircleseekbar;
	private Rview Basscircleseekbar;
	private Rview Treblecircleseekbar;
	private TextView textVolDepth;
	private TextView textBassMicvol;
	private TextView textTrebleDelay;
	private SeekBar sb_gutar;
	private SeekBar sb_mic;

	private SeekBar sb_vol;
	private Button classic_micfirst_button;
	private Button rock_micdsp_button;
	private Button pop_button;
	private Button jazz_button;
	private Button flat_button;

	private TextView tv_eq1;
	private TextView tv_eq2;
	private TextView tv_eq3;
	private TextView tv_eq4;
	private TextView tv_eq5;
	private VerticalSeekBar vsb_eq1;
	private VerticalSeekBar vsb_eq2;
	private VerticalSeekBar vsb_eq3;
	private VerticalSeekBar vsb_eq4;
	private VerticalSeekBar vsb_eq5;
	
	
	
	/**
	 * Cached mic-mode values shown while issoundmic is true: mic_vol on the Bass dial (range
	 * 0..16), mic_depth on the Vol dial (0..16), mic_deplay on the Treble dial (0..30). The
	 * defaults hold until a SLAVE_GET_MIC_SETING reply or a user change overwrites them.
	 */
	private byte mic_vol = 8;
	private byte mic_depth = 8;
	private byte mic_deplay = 15;

	/**
	 * Mic EQ band values for the five vertical sliders, each 0..100 with 50 as the middle; filled
	 * from SLAVE_GET_MIC_SETING or SLAVE_GET_MIC_EQ_POINT replies and from slider releases in mic
	 * mode.
	 */
	private byte mic_eq1 = 50;
	private byte mic_eq2 = 50;
	private byte mic_eq3 = 50;
	private byte mic_eq4 = 50;
	private byte mic_eq5 = 50;

	/**
	 * Cached music-mode dial values: music_vol on the Vol dial (0..30), music_bass and
	 * music_treble on their dials (0..18 each); the first SLAVE_GET_SOUND_SETING reply replaces
	 * these defaults.
	 */
	private byte music_vol = 8;
	private byte music_bass = 9;
	private byte music_treble = 9;

	/**
	 * Music EQ band values, same 0..100 range and sources as the mic bands but from the music
	 * commands and replies.
	 */
	private byte music_eq1 = 50;
	private byte music_eq2 = 50;
	private byte music_eq3 = 50;
	private byte music_eq4 = 50;
	private byte music_eq5 = 50;

	/**
	 * Mode switch read at event time by every control callback and by the receiver; false means
	 * music mode, which is the state at start and after the device reports no mic.
	 */
	private boolean issoundmic = false;
	/**
	 * Set from the locale's region in onCreate; only used to shrink the five preset labels to text
	 * size 10.
	 */
	private boolean is_chinese = false;
	/**
	 * Mirrors the device's mic-first flag; toggled by the classic/mic-first button in mic mode and
	 * set from byte 16 of a SLAVE_GET_MIC_SETING reply.
	 */
	public boolean micfirst = false;
	/**
	 * Selected music preset as the buttons send it: 0 flat, 1 classic_micfirst, 2 pop, 3
	 * rock_micdsp, 4 jazz. EQ_display highlights the matching button from this value.
	 */
	private byte music_eq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		app = (DiscolorDJ) getApplicationContext();
		
		
		app.addActivity(this);  //加入Activity管理列表
		
		
		// Both layouts must define every id looked up below, because each findViewById result is
		// used without a null check.
		if(app.isTablet(this))
		setContentView(R.layout.activity_sound_tablet);
	else
		setContentView(R.layout.activity_sound);

		
		//标题栏返回键的单击事件
		View.OnClickListener backListener = new View.OnClickListener() {
			public void onClick(View v) {
				finish(); // 简单的关闭Activity
			}
		};
		findViewById(R.id.title_bar_left_menu).setOnClickListener(backListener);

		
		
		// Two-byte request with no value byte; the reply lands in mReceiver's
		// SLAVE_GET_SOUND_SETING case, which fills the music cache and may chain a mic-settings
		// request.
		byte type = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_SOUND_SETING);
		byte value = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_SOUND_SETING);
		byte[] buffer = new byte[] { type, value };
		app.commandsendBytes(buffer);
		
		
		// getCountry gives the region code, so this turns true for a CN region whatever the
		// display language is.
		if (getResources().getConfiguration().locale.getCountry().equals("CN")) {

			is_chinese = true;

		}

		// One typeface loaded from assets is shared by the title, the preset buttons and the three
		// dial labels.
		Typeface font = Typeface.createFromAsset(getAssets(), "POPSTAR_0.TTF");

		TextView soundtitle = (TextView) findViewById(R.id.soundtitle);
		soundtitle.setTypeface(font);
		
		// The preset views are taken as TextView here for styling and again as Button further
		// down; both refer to the same views.
		TextView sibpop = (TextView) findViewById(R.id.sib_pop);
		sibpop.setTypeface(font);
		if (is_chinese) {
			sibpop.setTextSize(10);

		}

		TextView sibclassic_micfirst = (TextView) findViewById(R.id.sib_classic_micfirst);
		sibclassic_micfirst.setTypeface(font);
		if (is_chinese) {
			sibclassic_micfirst.setTextSize(10);

		}

		TextView sibjazz = (TextView) findViewById(R.id.sib_jazz);
		if (is_chinese) {
			sibjazz.setTextSize(10);

		}
		sibjazz.setTypeface(font);

		TextView siboock_micdsp = (TextView) findViewById(R.id.sib_rock_micdsp);
		siboock_micdsp.setTypeface(font);

		if (is_chinese) {
			siboock_micdsp.setTextSize(10);

		}

		TextView sibflat = (TextView) findViewById(R.id.sib_flat);
		sibflat.setTypeface(font);
		if (is_chinese) {
			sibflat.setTextSize(10);

		}
		// These three labels name the dials and are rewritten by soundmic_en and soundmusic_en to
		// match the current mode.
		textVolDepth = (TextView) findViewById(R.id.textVolDepth);
		textVolDepth.setTypeface(font);

		textBassMicvol = (TextView) findViewById(R.id.textBassMicvol);
		textBassMicvol.setTypeface(font);

		textTrebleDelay = (TextView) findViewById(R.id.textTrebleDelay);
		textTrebleDelay.setTypeface(font);

		// The mic and music buttons act as tabs; each click rebuilds all shared controls for its
		// mode.
		View.OnClickListener soundmicListener = new View.OnClickListener() {
			public void onClick(View v) {
				soundmic_en();
			}
		};
		findViewById(R.id.sib_mic).setOnClickListener(soundmicListener);

		View.OnClickListener soundmusicListener = new View.OnClickListener() {
			public void onClick(View v) {
				soundmusic_en();
			}
		};
		findViewById(R.id.sib_music).setOnClickListener(soundmusicListener);

		// Starts in the music volume range 0..30 at 15; the cached music_vol is only shown after a
		// mode switch or a device reply.
		Volcircleseekbar = (Rview) findViewById(R.id.Volcircleseekbar);
		Volcircleseekbar.setProgressMax(30);
		Volcircleseekbar.setProgress(15);

		Volcircleseekbar
				.setOnSeekBarChangeListener(new Rview.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch() {
						// The value is sent only on release, so a drag yields one packet instead
						// of one per step. The byte cast keeps the value because both ranges
						// (0..16 depth, 0..30 volume) stay under 128.
						byte value = (byte) Volcircleseekbar.getProgress();
						byte type;
						// The mode is read at release time: this dial is echo depth in mic mode
						// and volume in music mode. Updating the cache along with the send lets a
						// later mode switch restore the value just set.
						if (issoundmic) {

							type = (byte) SmartBTCommand
									.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_ECHO_DEPTH);
							byte typel = (byte) SmartBTCommand
									.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_ECHO_DEPTH);
							mic_depth = value;
							byte[] buffer = new byte[] { type, typel, value };
							app.commandsendBytes(buffer);

						} else {

							music_vol = value;
							type = (byte) SmartBTCommand
									.COMMAND_HI(SmartBTCommand.SLAVE_SET_VOL);
							byte typel = (byte) SmartBTCommand
									.COMMAND_LO(SmartBTCommand.SLAVE_SET_VOL);
							byte[] buffer = new byte[] { type, typel, value };
							app.commandsendBytes(buffer);
						}

					}

					@Override
					public void onStartTrackingTouch() {

					}

					@Override
					public void onProgressChanged(int progress) {
						// Progress changes are only logged; nothing is sent until
						// onStopTrackingTouch.
						Log.i("info", "Volcircleseekbar = " + progress);
					}
				});

		// Treble gain in music mode (0..18, starting at 9); soundmic_en widens it to 0..30 for
		// echo delay.
		Treblecircleseekbar = (Rview) findViewById(R.id.Treblecircleseekbar);
		Treblecircleseekbar.setProgressMax(18);
		Treblecircleseekbar.setProgress(9);
		Treblecircleseekbar
				.setOnSeekBarChangeListener(new Rview.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch() {
						byte value = (byte) Treblecircleseekbar.getProgress();
						byte type;
						// Mic mode sends echo delay and caches it in mic_deplay; music mode sends
						// treble gain into music_treble.
						if (issoundmic) {
							type = (byte) SmartBTCommand
									.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_ECHO_DELAY);
							byte typel = (byte) SmartBTCommand
									.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_ECHO_DELAY);
							mic_deplay = value;
							byte[] buffer = new byte[] { type, typel, value };
							app.commandsendBytes(buffer);

						} else {

							music_treble = value;
							type = (byte) SmartBTCommand
									.COMMAND_HI(SmartBTCommand.SLAVE_SET_TREBLE_GAIN);
							byte typel = (byte) SmartBTCommand
									.COMMAND_LO(SmartBTCommand.SLAVE_SET_TREBLE_GAIN);
							byte[] buffer = new byte[] { type, typel, value };
							app.commandsendBytes(buffer);
						}

					}

					@Override
					public void onStartTrackingTouch() {

					}

					@Override
					public void onProgressChanged(int progress) {
						Log.i("info", "Treblecircleseekbar = " + progress);
					}
				});

		// Bass gain in music mode (0..18, starting at 9); in mic mode the same dial carries mic
		// volume with range 0..16.
		Basscircleseekbar = (Rview) findViewById(R.id.Basscircleseekbar);
		Basscircleseekbar.setProgressMax(18);
		Basscircleseekbar.setProgress(9);
		Basscircleseekbar
				.setOnSeekBarChangeListener(new Rview.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch() {
						byte value = (byte) Basscircleseekbar.getProgress();
						byte type;
						// Here the mic branch sends SLAVE_SET_MIC_VOL, so the Bass dial, not the
						// Vol dial, controls mic volume.
						if (issoundmic) {
							mic_vol = value;
							type = (byte) SmartBTCommand
									.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_VOL);
							byte typel = (byte) SmartBTCommand
									.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_VOL);

							byte[] buffer = new byte[] { type, typel, value };
							app.commandsendBytes(buffer);

						} else {

							music_bass = value;
							type = (byte) SmartBTCommand
									.COMMAND_HI(SmartBTCommand.SLAVE_SET_BASS_GAIN);
							byte typel = (byte) SmartBTCommand
									.COMMAND_LO(SmartBTCommand.SLAVE_SET_BASS_GAIN);
							byte[] buffer = new byte[] { type, typel, value };
							app.commandsendBytes(buffer);
						}

					}

					@Override
					public void onStartTrackingTouch() {

					}

					@Override
					public void onProgressChanged(int progress) {
						Log.i("info", "Basscircleseekbar = " + progress);
					}
				});

		pop_button = (Button) findViewById(R.id.sib_pop);
		pop_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each preset button stores its index in music_eq, sends SLAVE_SET_EQ with that
				// index as the third byte, then highlights itself and clears the other four, the
				// same result EQ_display gives for that index.
				music_eq = 2;
				byte type = (byte) SmartBTCommand
						.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ);
				byte value = (byte) SmartBTCommand
						.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ);
				byte[] buffer = new byte[] { type, value, 2 };
				app.commandsendBytes(buffer);

				findViewById(R.id.sib_pop).setBackgroundResource(
						R.drawable.appequalizer4);
				findViewById(R.id.sib_classic_micfirst).setBackgroundResource(
						R.drawable.appequalizer2);
				findViewById(R.id.sib_jazz).setBackgroundResource(
						R.drawable.appequalizer2);
				findViewById(R.id.sib_rock_micdsp).setBackgroundResource(
						R.drawable.appequalizer2);

				findViewById(R.id.sib_flat).setBackgroundResource(
						R.drawable.appequalizer2);

			}

		});

		// This button has two roles chosen by issoundmic at click time: mic-first toggle in mic
		// mode, classic preset (index 1) in music mode; the mode functions swap its text.
		classic_micfirst_button = (Button) findViewById(R.id.sib_classic_micfirst);

		if (!micfirst) {
			if (issoundmic)
				findViewById(R.id.sib_classic_micfirst).setBackgroundResource(
						R.drawable.appequalizer2);
		} else {
			if (issoundmic)
				findViewById(R.id.sib_classic_micfirst).setBackgroundResource(
						R.drawable.appequalizer4);
		}

		classic_micfirst_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (issoundmic) {

					byte value = 0;

					// Flips the flag and sends the new state as 1 for true and 0 for false, with
					// the highlight following; e.g. a click while micfirst is false sends {hi, lo,
					// 1} and shows appequalizer4.
					if (micfirst) {

						micfirst = false;
						findViewById(R.id.sib_classic_micfirst)
								.setBackgroundResource(R.drawable.appequalizer2);
					} else {
						micfirst = true;
						value = 1;
						findViewById(R.id.sib_classic_micfirst)
								.setBackgroundResource(R.drawable.appequalizer4);
					}

					byte type = (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_FIRST_SETING);
					byte typel = (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_FIRST_SETING);
					byte[] buffer = new byte[] { type, typel, value };
					app.commandsendBytes(buffer);
				} else {
					// Music role: preset index 1, highlighted alone among the five presets.
					music_eq = 1;
					byte type = (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ);
					byte value = (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ);
					byte[] buffer = new byte[] { type, value, 1 };
					app.commandsendBytes(buffer);

					findViewById(R.id.sib_pop).setBackgroundResource(
							R.drawable.appequalizer2);
					findViewById(R.id.sib_classic_micfirst).setBackgroundResource(
							R.drawable.appequalizer4);
					findViewById(R.id.sib_jazz).setBackgroundResource(
							R.drawable.appequalizer2);
					findViewById(R.id.sib_rock_micdsp).setBackgroundResource(
							R.drawable.appequalizer2);

					findViewById(R.id.sib_flat).setBackgroundResource(
							R.drawable.appequalizer2);

				}

			}
		});

		jazz_button = (Button) findViewById(R.id.sib_jazz);
		jazz_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				music_eq = 4;
				byte type = (byte) SmartBTCommand
						.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ);
				byte value = (byte) SmartBTCommand
						.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ);
				byte[] buffer = new byte[] { type, value, 4 };
				app.commandsendBytes(buffer);

				findViewById(R.id.sib_pop).setBackgroundResource(
						R.drawable.appequalizer2);
				findViewById(R.id.sib_classic_micfirst).setBackgroundResource(
						R.drawable.appequalizer2);
				findViewById(R.id.sib_jazz).setBackgroundResource(
						R.drawable.appequalizer4);
				findViewById(R.id.sib_rock_micdsp).setBackgroundResource(
						R.drawable.appequalizer2);

				findViewById(R.id.sib_flat).setBackgroundResource(
						R.drawable.appequalizer2);

			}

		});

		rock_micdsp_button = (Button) findViewById(R.id.sib_rock_micdsp);
		rock_micdsp_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In mic mode this button only opens ActivityMicDSP and sends nothing; its own
				// highlight is cleared because it does not represent a selected state there.
				if (issoundmic) {
					findViewById(R.id.sib_rock_micdsp)
							.setBackgroundResource(R.drawable.appequalizer2);
					Intent it = new Intent(getApplicationContext(),
							ActivityMicDSP.class);
					startActivity(it);

				}

				else {
					// Music role: preset index 3.
					music_eq = 3;
					byte type = (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ);
					byte value = (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ);
					byte[] buffer = new byte[] { type, value, 3 };
					app.commandsendBytes(buffer);

					findViewById(R.id.sib_pop).setBackgroundResource(
							R.drawable.appequalizer2);
					findViewById(R.id.sib_classic_micfirst).setBackgroundResource(
							R.drawable.appequalizer2);
					findViewById(R.id.sib_jazz).setBackgroundResource(
							R.drawable.appequalizer2);
					findViewById(R.id.sib_rock_micdsp).setBackgroundResource(
							R.drawable.appequalizer4);

					findViewById(R.id.sib_flat).setBackgroundResource(
							R.drawable.appequalizer2);

				}

			}

		});

		flat_button = (Button) findViewById(R.id.sib_flat);
		flat_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flat is preset index 0, which is also the value EQ_display treats as flat.
				music_eq = 0;
				byte type = (byte) SmartBTCommand
						.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ);
				byte value = (byte) SmartBTCommand
						.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ);
				byte[] buffer = new byte[] { type, value, 0 };
				app.commandsendBytes(buffer);

				findViewById(R.id.sib_pop).setBackgroundResource(
						R.drawable.appequalizer2);
				findViewById(R.id.sib_classic_micfirst).setBackgroundResource(
						R.drawable.appequalizer2);
				findViewById(R.id.sib_jazz).setBackgroundResource(
						R.drawable.appequalizer2);
				findViewById(R.id.sib_rock_micdsp).setBackgroundResource(
						R.drawable.appequalizer2);

				findViewById(R.id.sib_flat).setBackgroundResource(
						R.drawable.appequalizer4);

			}

		});

		// Labels show each slider's number; they follow progress changes while the device only
		// receives the value on release.
		tv_eq1 = (TextView) findViewById(R.id.tv_eq1);
		tv_eq2 = (TextView) findViewById(R.id.tv_eq2);
		tv_eq3 = (TextView) findViewById(R.id.tv_eq3);
		
		tv_eq4 = (TextView) findViewById(R.id.tv_eq4);
		tv_eq5 = (TextView) findViewById(R.id.tv_eq5);
		
		
		
		
		

		// The five sliders map in order to the 80 Hz, 200 Hz, 500 Hz, 2 kHz and 8 kHz commands,
		// each in a mic and a music variant; every slider spans 0..100 starting at 50.
		vsb_eq1 = (VerticalSeekBar) findViewById(R.id.sb_eq1);
		vsb_eq1.setMax(100);
		vsb_eq1.setProgress(50);
		vsb_eq1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				tv_eq1.setText("" + progress);

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				// The byte cast is exact because the maximum is 100, below 128; the active mode's
				// cache is updated so the mode functions can restore it later.
				byte value = (byte) seekBar.getProgress();
				byte type;
				if (issoundmic) {
					mic_eq1 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_EQ_80HZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_EQ_80HZ);
					byte[] buffer = new byte[] {type,typel, value };
					app.commandsendBytes(buffer);
				} else {
					music_eq1 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ_80HZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ_80HZ);
					byte[] buffer = new byte[] {type,typel, value};
					app.commandsendBytes(buffer);
				}

			}
		});
		
		
		
		// The same mode-dependent send is also registered through VerticalSeekBar's traditional
		// listener interface; its progress callback leaves the label alone.
		vsb_eq1.setOnTraditionalSeekBarChangeListener(new VerticalSeekBar.OnTraditionalSeekBarChangeListener() {

			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				
			}

			
			public void onStartTrackingTouch(SeekBar seekBar) {

				
			}

			
			public void onStopTrackingTouch(SeekBar seekBar) {

				
				byte value = (byte) seekBar.getProgress();
				byte type;
				if (issoundmic) {
					mic_eq1 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_EQ_80HZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_EQ_80HZ);
					byte[] buffer = new byte[] {type,typel, value };
					app.commandsendBytes(buffer);
				} else {
					music_eq1 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ_80HZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ_80HZ);
					byte[] buffer = new byte[] {type,typel, value};
					app.commandsendBytes(buffer);
				}
				
			}
		});

		// Second band: 200 Hz commands, caches mic_eq2 and music_eq2.
		vsb_eq2 = (VerticalSeekBar) findViewById(R.id.sb_eq2);
		vsb_eq2.setMax(100);
		vsb_eq2.setProgress(50);
		vsb_eq2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				tv_eq2.setText("" + progress);

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				byte value = (byte) seekBar.getProgress();
				byte type;
				if (issoundmic) {
					mic_eq2 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_EQ_200HZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_EQ_200HZ);
					byte[] buffer = new byte[] {type,typel, value };
					app.commandsendBytes(buffer);
				} else {
					music_eq2 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ_200HZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ_200HZ);
					byte[] buffer = new byte[] {type,typel, value};
					app.commandsendBytes(buffer);
				}

			}
		});
		
		vsb_eq2.setOnTraditionalSeekBarChangeListener(new VerticalSeekBar.OnTraditionalSeekBarChangeListener() {

			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				
			}

			
			public void onStartTrackingTouch(SeekBar seekBar) {

				
			}

			
			public void onStopTrackingTouch(SeekBar seekBar) {

				
				byte value = (byte) seekBar.getProgress();
				byte type;
				if (issoundmic) {
					mic_eq2 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_EQ_200HZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_EQ_200HZ);
					byte[] buffer = new byte[] {type,typel, value };
					app.commandsendBytes(buffer);
				} else {
					music_eq2 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ_200HZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ_200HZ);
					byte[] buffer = new byte[] {type,typel, value};
					app.commandsendBytes(buffer);
				}
				
			}
		});
		// Third band: 500 Hz commands, caches mic_eq3 and music_eq3.
		vsb_eq3 = (VerticalSeekBar) findViewById(R.id.sb_eq3);
		vsb_eq3.setMax(100);
		vsb_eq3.setProgress(50);
		vsb_eq3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tv_eq3.setText("" + progress);

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				byte value = (byte) seekBar.getProgress();
				byte type;
				if (issoundmic) {
					mic_eq3 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_EQ_500HZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_EQ_500HZ);
					byte[] buffer = new byte[] {type,typel, value };
					app.commandsendBytes(buffer);
				} else {
					music_eq3 = value;
					
					
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ_500HZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ_500HZ);
					byte[] buffer = new byte[] {type,typel, value};
					app.commandsendBytes(buffer);
				}

			}
		});
		
		vsb_eq3.setOnTraditionalSeekBarChangeListener(new VerticalSeekBar.OnTraditionalSeekBarChangeListener() {

			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				
			}

			
			public void onStartTrackingTouch(SeekBar seekBar) {

				
			}

			
			public void onStopTrackingTouch(SeekBar seekBar) {

				
				byte value = (byte) seekBar.getProgress();
				byte type;
				if (issoundmic) {
					mic_eq3 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_EQ_500HZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_EQ_500HZ);
					byte[] buffer = new byte[] {type,typel, value };
					app.commandsendBytes(buffer);
				} else {
					music_eq3 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ_500HZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ_500HZ);
					byte[] buffer = new byte[] {type,typel, value};
					app.commandsendBytes(buffer);
				}
				
			}
		});

		// Fourth band: 2 kHz commands, caches mic_eq4 and music_eq4.
		vsb_eq4 = (VerticalSeekBar) findViewById(R.id.sb_eq4);
		vsb_eq4.setMax(100);
		vsb_eq4.setProgress(50);
		vsb_eq4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tv_eq4.setText("" + progress);

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				byte value = (byte) seekBar.getProgress();
				byte type;
				if (issoundmic) {
					mic_eq4 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_EQ_2KHZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_EQ_2KHZ);
					byte[] buffer = new byte[] {type,typel, value };
					app.commandsendBytes(buffer);
				} else {
					music_eq4 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ_2KHZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ_2KHZ);
					byte[] buffer = new byte[] {type,typel, value};
					app.commandsendBytes(buffer);
				}

			}
		});
		
		vsb_eq4.setOnTraditionalSeekBarChangeListener(new VerticalSeekBar.OnTraditionalSeekBarChangeListener() {

			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				
			}

			
			public void onStartTrackingTouch(SeekBar seekBar) {

				
			}

			
			public void onStopTrackingTouch(SeekBar seekBar) {

				
				byte value = (byte) seekBar.getProgress();
				byte type;
				if (issoundmic) {
					mic_eq4 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_EQ_2KHZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_EQ_2KHZ);
					byte[] buffer = new byte[] {type,typel, value };
					app.commandsendBytes(buffer);
				} else {
					music_eq4 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ_2KHZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ_2KHZ);
					byte[] buffer = new byte[] {type,typel, value};
					app.commandsendBytes(buffer);
				}
				
			}
		});
		

		// Fifth band: 8 kHz commands, caches mic_eq5 and music_eq5.
		vsb_eq5 = (VerticalSeekBar) findViewById(R.id.sb_eq5);
		vsb_eq5.setMax(100);
		vsb_eq5.setProgress(50);
		vsb_eq5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tv_eq5.setText("" + progress);

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				byte value = (byte) seekBar.getProgress();
				byte type;
				if (issoundmic) {
					mic_eq5 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_EQ_8KHZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_EQ_8KHZ);
					byte[] buffer = new byte[] {type,typel, value };
					app.commandsendBytes(buffer);
				} else {
					music_eq5 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ_8KHZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ_8KHZ);
					byte[] buffer = new byte[] {type,typel, value};
					app.commandsendBytes(buffer);
				}

			}
		});
		
		vsb_eq5.setOnTraditionalSeekBarChangeListener(new VerticalSeekBar.OnTraditionalSeekBarChangeListener() {

			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				
			}

			
			public void onStartTrackingTouch(SeekBar seekBar) {

				
			}

			
			public void onStopTrackingTouch(SeekBar seekBar) {

				
				byte value = (byte) seekBar.getProgress();
				byte type;
				if (issoundmic) {
					mic_eq5 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_EQ_8KHZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_EQ_8KHZ);
					byte[] buffer = new byte[] {type,typel, value };
					app.commandsendBytes(buffer);
				} else {
					music_eq5 = value;
					type= (byte) SmartBTCommand
							.COMMAND_HI(SmartBTCommand.SLAVE_SET_EQ_8KHZ);
					byte typel= (byte) SmartBTCommand
							.COMMAND_LO(SmartBTCommand.SLAVE_SET_EQ_8KHZ);
					byte[] buffer = new byte[] {type,typel, value};
					app.commandsendBytes(buffer);
				}
				
			}
		});

		// Only BleService.ACTION_DATA_AVAILABLE broadcasts are received; the registration is
		// paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BleService.ACTION_DATA_AVAILABLE);

		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each time the activity starts, including on return from ActivityMicDSP, all EQ sliders
		// and labels are set back to 50 after 100 ms on the main thread. The cached band fields
		// keep their values and are shown again on the next mode switch or EQ reply.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            	vsb_eq5.setProgress(50);
                vsb_eq1.setProgress(50);
        		vsb_eq2.setProgress(50);
        		vsb_eq3.setProgress(50);
        		vsb_eq4.setProgress(50);
        		tv_eq1.setText("" + 50);

        		tv_eq2.setText("" + 50);

        		tv_eq3.setText("" + 50);

        		tv_eq4.setText("" + 50);
        		tv_eq5.setText("" + 50);

            }
        }, 100);
		
	}


	// 打开mic 音效界面
	void soundmic_en() {

		// Switches every shared control to mic mode: highlights the mic tab, relabels the dials
		// and the two dual-role buttons, hides the three music-only presets, then loads mic ranges
		// and cached mic values.
		final Button mic_button = (Button) findViewById(R.id.sib_mic);
		mic_button.setBackgroundResource(R.drawable.appequalizer4);

		final Button music_button = (Button) findViewById(R.id.sib_music);
		music_button.setBackgroundResource(R.drawable.appequalizer2);
		issoundmic = true;
		textVolDepth.setText(R.string.micdepth);
		textBassMicvol.setText(R.string.mic);
		textTrebleDelay.setText(R.string.micdelay);
		// In mic mode this button shows the mic-first toggle state rather than a preset, so its
		// highlight comes from micfirst.
		if (micfirst)
			classic_micfirst_button.setBackgroundResource(R.drawable.appequalizer4);
		else
			classic_micfirst_button.setBackgroundResource(R.drawable.appequalizer2);
		classic_micfirst_button.setText(R.string.micfirst);
		rock_micdsp_button.setText(R.string.micdsp);

		pop_button.setVisibility(View.GONE);
		jazz_button.setVisibility(View.GONE);
		flat_button.setVisibility(View.GONE);
		findViewById(R.id.sib_rock_micdsp)
				.setBackgroundResource(R.drawable.appequalizer2);
		

		// Ranges are set before values so each cached value meets its own mode's range; e.g. a mic
		// delay of 25 goes onto a Treble dial of 0..30, not the music range 0..18.
		Volcircleseekbar.setProgressMax(16);
		Basscircleseekbar.setProgressMax(16);
		Treblecircleseekbar.setProgressMax(30);
		Volcircleseekbar.setProgress(mic_depth);
		Treblecircleseekbar.setProgress(mic_deplay);
		Basscircleseekbar.setProgress(mic_vol);



		// Labels are set from the caches as well as the sliders, so the shown numbers match the
		// mic cache right after the switch.
		tv_eq1.setText("" + mic_eq1);
		tv_eq2.setText("" + mic_eq2);
		tv_eq3.setText("" + mic_eq3);
		tv_eq4.setText("" + mic_eq4);
		
		tv_eq5.setText("" + mic_eq5);

		
		vsb_eq1.setProgress(mic_eq1);
		vsb_eq2.setProgress(mic_eq2);
		vsb_eq3.setProgress(mic_eq3);
		vsb_eq4.setProgress(mic_eq4);
		vsb_eq5.setProgress(mic_eq5);
		
		
	}

	// 打开music音效界面

	void soundmusic_en() {
		// Mirror of soundmic_en for music mode: the music tab is highlighted, all five presets are
		// shown and the dual-role buttons get their preset captions.
		final Button mic_button = (Button) findViewById(R.id.sib_mic);
		mic_button.setBackgroundResource(R.drawable.appequalizer2);

		final Button music_button = (Button) findViewById(R.id.sib_music);
		music_button.setBackgroundResource(R.drawable.appequalizer4);

		issoundmic = false;
		classic_micfirst_button.setText(R.string.classical);
		rock_micdsp_button.setText(R.string.bass);
		pop_button.setVisibility(View.VISIBLE);
		jazz_button.setVisibility(View.VISIBLE);
		flat_button.setVisibility(View.VISIBLE);
		
		// Rebuilds the preset highlight from music_eq, replacing any mic-first highlight left on
		// classic_micfirst.
		EQ_display();

		(textVolDepth).setText(R.string.vol);
		(textBassMicvol).setText(R.string.musicbass);
		(textTrebleDelay).setText(R.string.treble);

		// Music ranges go back to 0..30 for volume and 0..18 for bass and treble before the cached
		// values are applied.
		Volcircleseekbar.setProgressMax(30);
		Basscircleseekbar.setProgressMax(18);
		Treblecircleseekbar.setProgressMax(18);
		Volcircleseekbar.setProgress(music_vol);
		Treblecircleseekbar.setProgress(music_treble);
		Basscircleseekbar.setProgress(music_bass);

		tv_eq1.setText("" + music_eq1);
		tv_eq2.setText("" + music_eq2);
		tv_eq3.setText("" + music_eq3);
		tv_eq4.setText("" + music_eq4);
		
		tv_eq5.setText("" + music_eq5);

		vsb_eq1.setProgress(music_eq1);
		vsb_eq2.setProgress(music_eq2);
		vsb_eq3.setProgress(music_eq3);
		vsb_eq4.setProgress(music_eq4);
		vsb_eq5.setProgress(music_eq5);
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
				byte[] data = intent.getByteArrayExtra(BleService.EXTRA_DATA);
				// Only packets that app.checkBytes accepts are parsed. Each case reads fixed
				// offsets, so a reply must be long enough for its case; e.g. a
				// SLAVE_GET_MIC_SETING reply needs at least 17 bytes because data[16] is read.
				if (app.checkBytes(data)) {
					Log.i(TAG, "Sound Receiver DATA: "
							+ BytesUtils.BytesToString(data));
					// The command code is the 16-bit value BytesUtils.byteToShort reads at offset
					// 3 with its top bit cleared, e.g. 0x8123 becomes 0x0123, so replies match the
					// same SLAVE_GET constants used in requests.
					final int status = BytesUtils.byteToShort(data, 3) & 0x7FFF;
					switch (status) {
					// A SLAVE_GET_VOL reply is not parsed; it triggers a fresh full sound-settings
					// request so all music fields refresh through that case.
					case SmartBTCommand.SLAVE_GET_VOL: {

						byte type = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_SOUND_SETING);
						byte value = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_SOUND_SETING);
						final byte[] buffer = new byte[] { type, value };
						app.commandsendBytes(buffer);

						break;
					}

					case SmartBTCommand.SLAVE_GET_EQ_POINT:
						// Bytes 5..9 carry bands 1..5; the cache is always updated, but the
						// controls only when music mode is on screen.
						music_eq1 = data[5];
						music_eq2 = data[6];
						music_eq3 = data[7];
						music_eq4 = data[8];
						music_eq5 = data[9];

						if (!issoundmic) {
							tv_eq1.setText("" + music_eq1);
							tv_eq2.setText("" + music_eq2);
							tv_eq3.setText("" + music_eq3);
							tv_eq4.setText("" + music_eq4);
							tv_eq5.setText("" + music_eq5);
							vsb_eq1.setProgress(music_eq1);
							vsb_eq2.setProgress(music_eq2);
							vsb_eq3.setProgress(music_eq3);
							vsb_eq4.setProgress(music_eq4);
							vsb_eq5.setProgress(music_eq5);
						}
						break;
						
					case SmartBTCommand.SLAVE_GET_MIC_EQ_POINT:
						
						// Same layout as the music EQ reply, applied to the mic cache and to the
						// controls only in mic mode.
						mic_eq1 = data[5];
						mic_eq2 = data[6];
						mic_eq3 = data[7];
						mic_eq4 = data[8];
						mic_eq5 = data[9];

						if (issoundmic) {
							tv_eq1.setText("" + mic_eq1);
							tv_eq2.setText("" + mic_eq2);
							tv_eq3.setText("" + mic_eq3);
							tv_eq4.setText("" + mic_eq4);
							tv_eq5.setText("" + mic_eq5);
							
							
							vsb_eq1.setProgress(mic_eq1);
							vsb_eq2.setProgress(mic_eq2);
							vsb_eq3.setProgress(mic_eq3);
							vsb_eq4.setProgress(mic_eq4);
							vsb_eq5.setProgress(mic_eq5);
						}
						break;

					
					case SmartBTCommand.SLAVE_GET_SOUND_SETING: {
						
						
						// Byte 5 zero hides the mic tab and forces music mode through
						// soundmusic_en. Any other value chains a SLAVE_GET_MIC_SETING request
						// whose reply fills the mic cache.
						if (data[5] == (byte) 0x00) {
							
							// 1.初始化按钮
							Button mic_button = (Button) findViewById(R.id.sib_mic);
							mic_button.setVisibility(View.GONE);
							final Button music_button = (Button) findViewById(R.id.sib_music);
							music_button.setBackgroundResource(R.drawable.appequalizer4);

							soundmusic_en();
							Log.i(TAG, "mic_button off line: ");

						} else {
							byte type2 = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_MIC_SETING);
							byte value2 = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_MIC_SETING);
							final byte[] buffer2 = new byte[] { type2, value2 };
							app.commandsendBytes(buffer2);
							Log.i(TAG, "mic_button on line: ");
						}
						

						// Layout used here: byte 6 volume, 7 preset index, 8 treble, 9 bass,
						// 10..14 EQ bands, so the packet needs at least 15 bytes. soundmusic_en
						// above ran before these fields changed, so the block below refreshes the
						// controls again.
						music_vol = data[6];
						music_bass = data[9];
						music_treble = data[8];
						//均衡模式
						music_eq1 = data[10];
						music_eq2 = data[11];
						music_eq3 = data[12];
						music_eq4 = data[13];
						music_eq5 = data[14];
						
						music_eq = data[7];

						// Controls follow the new music values only while music mode is shown;
						// EQ_display then highlights the preset from byte 7.
						if (!issoundmic) {
							Volcircleseekbar.setProgress(music_vol);
							Treblecircleseekbar.setProgress(music_treble);
							Basscircleseekbar.setProgress(music_bass);

							tv_eq1.setText("" + music_eq1);
							tv_eq2.setText("" + music_eq2);
							tv_eq3.setText("" + music_eq3);
							tv_eq4.setText("" + music_eq4);
							tv_eq5.setText("" + music_eq5);
							vsb_eq1.setProgress(music_eq1);
							vsb_eq2.setProgress(music_eq2);
							vsb_eq3.setProgress(music_eq3);
							vsb_eq4.setProgress(music_eq4);
							vsb_eq5.setProgress(music_eq5);
							EQ_display();
							
						}

						break;
					}

					case SmartBTCommand.SLAVE_GET_MIC_SETING:

						// Layout used here: byte 5 mic volume, 7 echo depth, 8 echo delay, 11..15
						// EQ bands, 16 mic-first flag; bytes 6, 9 and 10 are not read.
						mic_vol = data[5];
						mic_depth = data[7];
						mic_deplay = data[8];

						mic_eq1 = data[11];
						mic_eq2 = data[12];
						mic_eq3 = data[13];
						mic_eq4 = data[14];
						mic_eq5 = data[15];
						
						Log.i(TAG, "issoundmic : " + issoundmic);
						// Zero means mic-first off and any other value means on; the button
						// highlight changes only while mic mode is shown.
						if (data[16] == (byte) 0x00) {
							
							micfirst=false;
							Log.i(TAG, "micfirst : " + micfirst);
							
							if (issoundmic) {

								findViewById(R.id.sib_classic_micfirst)
										.setBackgroundResource(
												R.drawable.appequalizer2);
							}
						} else {
							micfirst=true;
							Log.i(TAG, "micfirst : " + micfirst);
							
							if (issoundmic) {

								findViewById(R.id.sib_classic_micfirst)
										.setBackgroundResource(
												R.drawable.appequalizer4);
							}
						}
						
						// Dials and sliders take the mic cache only in mic mode, the same way
						// soundmic_en loads them.
						if (issoundmic) {
							Volcircleseekbar.setProgress(mic_depth);
							Treblecircleseekbar.setProgress(mic_deplay);
							Basscircleseekbar.setProgress(mic_vol);

							tv_eq1.setText("" + mic_eq1);
							tv_eq2.setText("" + mic_eq2);
							tv_eq3.setText("" + mic_eq3);
							tv_eq4.setText("" + mic_eq4);
							tv_eq5.setText("" + mic_eq5);

							
							vsb_eq1.setProgress(mic_eq1);
							vsb_eq2.setProgress(mic_eq2);
							vsb_eq3.setProgress(mic_eq3);
							vsb_eq4.setProgress(mic_eq4);
							vsb_eq5.setProgress(mic_eq5);
							
						}
						break;

					case SmartBTCommand.SLAVE_GET_MIC_ONLINE: { // no mic: hide the mic button, otherwise request 2825
						if (data[5] == (byte) 0x00) {
							// 1.初始化按钮

							Button mic_button = (Button) findViewById(R.id.sib_mic);

							mic_button.setVisibility(View.GONE);
							final Button music_button = (Button) findViewById(R.id.sib_music);
							music_button.setBackgroundResource(R.drawable.appequalizer4);

							// Clearing issoundmic makes later control callbacks send music
							// commands.
							issoundmic = false;
						} else {
							// With a mic present, a SLAVE_GET_GUITA_ONLINE request follows.
							byte type2 = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_GUITA_ONLINE);
							byte value2 = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_GUITA_ONLINE);
							final byte[] buffer2 = new byte[] { type2, value2 };
							app.commandsendBytes(buffer2);
						}
						break;
					}

					// That reply is accepted but changes nothing on this screen.
					case SmartBTCommand.SLAVE_GET_GUITA_ONLINE:
						break;
					// Any other command code is ignored.
					default:

						break;
					}
				}
			}

		}
	};
	
	/**
	 * Clears all five preset highlights and then highlights the one matching music_eq, so exactly
	 * one shows for indexes 0..4.
	 */
	void EQ_display() {
		findViewById(R.id.sib_pop).setBackgroundResource(
				R.drawable.appequalizer2);
		findViewById(R.id.sib_classic_micfirst).setBackgroundResource(
				R.drawable.appequalizer2);
		findViewById(R.id.sib_jazz).setBackgroundResource(
				R.drawable.appequalizer2);
		findViewById(R.id.sib_rock_micdsp).setBackgroundResource(
				R.drawable.appequalizer2);

		findViewById(R.id.sib_flat).setBackgroundResource(
				R.drawable.appequalizer2);

		// A value outside 0..4, e.g. a device byte of 5, matches no case and leaves all five
		// cleared.
		switch(music_eq) {
		
		case 0:
			findViewById(R.id.sib_flat).setBackgroundResource(
					R.drawable.appequalizer4);
			break;
			
		case 1:
			findViewById(R.id.sib_classic_micfirst).setBackgroundResource(
					R.drawable.appequalizer4);
			break;
			
		case 2:
			findViewById(R.id.sib_pop).setBackgroundResource(
					R.drawable.appequalizer4);
			break;
		case 3:
			findViewById(R.id.sib_rock_micdsp).setBackgroundResource(
					R.drawable.appequalizer4);
			break;
			
		case 4:
			findViewById(R.id.sib_jazz).setBackgroundResource(
					R.drawable.appequalizer4);
			break;
		
			
		}
	}
	
	

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Pairs with the registration at the end of onCreate, so no broadcast reaches this
		// activity after it is destroyed.
		unregisterReceiver(mReceiver);
	}

	// 当按下返回按钮时，返回键的编码是KEYCODE_BACK
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press finishes the activity; the event is still passed to super, so the
		// default back handling runs too.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
