/*
 * Provides a screen for tuning a connected device's microphone effects: presets, echo, reverb,
 * voice changer, pitch shifter, frequency shifter, howling control and mix levels. Every preset,
 * effect button and slider sends a command frame through app.commandsendBytes: the command id from
 * SmartBTCommand is split by COMMAND_HI and COMMAND_LO into the first two bytes, and the value
 * goes in the third. In onStart a settings request is posted 300 ms later. The broadcast receiver
 * takes the device's reply and writes each byte back into the sliders, labels and switch fields.
 * The fields mic_dsp_mode, the *_switch bytes and howling_mode are shared by the click handlers
 * and the receiver, so whichever of the two runs last decides both the local state and the
 * highlighted buttons. The receiver is registered at the end of onCreate and removed in onDestroy.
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
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.byle.musick.R;
import com.lorvomex.bluetooth.ble.service.BleService;

public class ActivityMicDSP extends ActionBarActivity {

	/**
	 * Log tag for the frames this screen receives.
	 */
	private static final String TAG = "ActivitySound";
	/**
	 * Preset buttons; exactly one is highlighted by mic_dsp_mode_display according to
	 * mic_dsp_mode.
	 */
	private Button hall_button, cave_button, concert_button, forest_button,
			stadium_button;
	/**
	 * Effect sliders. Each one sends its value only when the user releases it, in
	 * onStopTrackingTouch, so a drag produces one command rather than a stream of them.
	 */
	private SeekBar sb_effect, sb_bypass, sb_echo_delay, sb_echo_att, sb_dry,
			sb_wet, sb_width, sb_roomsize, sb_damping, sb_formant, sb_pitch,
			sb_key;
	/**
	 * Numeric labels beside the sliders. Each is rewritten from getProgress() on release and on
	 * every settings reply, so it shows the slider's clamped value, which can differ from the byte
	 * actually sent.
	 */
	private TextView tv_echo_att_value, tv_dalay_value, tv_bypass_value,
			tv_effect_value, tv_dry_value, tv_wet_value, tv_width_value,
			tv_key_value, tv_roomsize_value, tv_damping_value,
			tv_formant_value, tv_pitch_value;
	private Button echo_button, reverb_button, voice_change_button,
			pitch_shifter_button, frequcy_shifter_button, howling_button,
			precise_button, massive_button;

	/**
	 * Current preset id. It starts as forest until the device reply overwrites it from data[6],
	 * and local clicks set it before the frame is sent.
	 */
	private byte mic_dsp_mode = SmartBTCommand.MIC_DSP_FOREST;
	/**
	 * On/off bytes: 1 means on and 0 means off. Every toggle handler tests for exactly 0x01, so
	 * with the initial value 1 the first tap sends 0.
	 */
	private byte echo_switch = 1, reverb_switch = 1, voice_change_switch = 1,
			pitch_shifter_switch = 1, frequcy_shifter_switch = 1,
			howling_switch = 1;
	/**
	 * Howling sub-mode: 1 is Precise and 2 is Massive. A device reply can also set it to 0,
	 * meaning off, and the howling toggle turns that 0 back into 1 before it re-enables the
	 * feature.
	 */
	private byte howling_mode = 1;

	/**
	 * True when the locale's country is CN; each label is then shrunk to text size 10.
	 */
	private boolean is_chinese = false;

	/**
	 * Application object; it sends every command frame and validates each received frame.
	 */
	private DiscolorDJ app;

	/**
	 * Sets up the screen in this order: layout, label fonts, button and slider listeners, slider
	 * ranges and defaults, and last the receiver. Registering the receiver last means every view
	 * field is already assigned before onReceive can touch one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (DiscolorDJ) getApplicationContext();
		app.addActivity(this);
		// Both layouts must define every id used below, because each findViewById result is
		// dereferenced at once; a missing id would throw a NullPointerException during creation.
		if (app.isTablet(this)) {
			setContentView(R.layout.activity_micdsp_tablet);
		} else {
			setContentView(R.layout.activity_micdsp);
		}

		// The title-bar back control and the hardware back key (see onKeyDown) both close only
		// this activity.
		OnClickListener backListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.title_bar_left_menu).setOnClickListener(backListener);

		if (getResources().getConfiguration().locale.getCountry().equals("CN"))
			is_chinese = true;

		// One typeface loaded from assets is shared by every label and value text on the screen.
		Typeface face = Typeface.createFromAsset(getAssets(), "POPSTAR_0.TTF");
		// Each header label that follows gets the same font and, in the CN locale, size 10.
		TextView tile = (TextView) findViewById(R.id.micdsptitle);
		tile.setTypeface(face);

		TextView tile1 = (TextView) findViewById(R.id.textdspmode);
		tile1.setTypeface(face);
		if (is_chinese)
			tile1.setTextSize(10);

		// This id is also looked up below as hall_button. It is the same view, styled here as a
		// label and wired there as a button; the same holds for the other four preset ids.
		TextView tile2 = (TextView) findViewById(R.id.sib_hall);
		tile2.setTypeface(face);
		if (is_chinese)
			tile2.setTextSize(10);

		TextView tile3 = (TextView) findViewById(R.id.sib_cave);
		tile3.setTypeface(face);
		if (is_chinese)
			tile3.setTextSize(10);

		TextView tile4 = (TextView) findViewById(R.id.sib_concert);
		tile4.setTypeface(face);
		if (is_chinese)
			tile4.setTextSize(10);

		TextView tile5 = (TextView) findViewById(R.id.sib_forest);
		tile5.setTypeface(face);
		if (is_chinese)
			tile5.setTextSize(10);

		TextView tile6 = (TextView) findViewById(R.id.sib_stadium);
		tile6.setTypeface(face);
		if (is_chinese)
			tile6.setTextSize(10);

		TextView tile8 = (TextView) findViewById(R.id.textMixVolume);
		tile8.setTypeface(face);
		if (is_chinese)
			tile8.setTextSize(10);

		TextView tile9 = (TextView) findViewById(R.id.textEffect);
		tile9.setTypeface(face);
		if (is_chinese)
			tile9.setTextSize(10);

		TextView tile10 = (TextView) findViewById(R.id.textBypass);
		tile10.setTypeface(face);
		if (is_chinese)
			tile10.setTextSize(10);

		TextView tile11 = (TextView) findViewById(R.id.textEcho);
		tile11.setTypeface(face);
		if (is_chinese)
			tile11.setTextSize(10);

		TextView tile12 = (TextView) findViewById(R.id.textAttenuation);
		tile12.setTypeface(face);
		if (is_chinese)
			tile12.setTextSize(10);

		TextView tile13 = (TextView) findViewById(R.id.textDelay);
		tile13.setTypeface(face);
		if (is_chinese)
			tile13.setTextSize(10);

		TextView tile14 = (TextView) findViewById(R.id.textreverb);
		tile14.setTypeface(face);
		if (is_chinese)
			tile14.setTextSize(10);

		TextView tile15 = (TextView) findViewById(R.id.textDry);
		tile15.setTypeface(face);
		if (is_chinese)
			tile15.setTextSize(10);

		TextView tile16 = (TextView) findViewById(R.id.textWet);
		tile16.setTypeface(face);
		if (is_chinese)
			tile16.setTextSize(10);

		TextView tile17 = (TextView) findViewById(R.id.textWidth);
		tile17.setTypeface(face);
		if (is_chinese)
			tile17.setTextSize(10);

		TextView tile18 = (TextView) findViewById(R.id.textRoomsize);
		tile18.setTypeface(face);
		if (is_chinese)
			tile18.setTextSize(10);

		TextView tile19 = (TextView) findViewById(R.id.textDamping);
		tile19.setTypeface(face);
		if (is_chinese)
			tile19.setTextSize(10);

		TextView tile20 = (TextView) findViewById(R.id.textVoiceChange);
		tile20.setTypeface(face);
		if (is_chinese)
			tile20.setTextSize(10);

		TextView tile21 = (TextView) findViewById(R.id.textFormant);
		tile21.setTypeface(face);
		if (is_chinese)
			tile21.setTextSize(10);

		TextView tile22 = (TextView) findViewById(R.id.textPitch);
		tile22.setTypeface(face);
		if (is_chinese)
			tile22.setTextSize(10);

		TextView tile23 = (TextView) findViewById(R.id.textPitchShifter);
		tile23.setTypeface(face);
		if (is_chinese)
			tile23.setTextSize(10);

		TextView tile24 = (TextView) findViewById(R.id.textKey);
		tile24.setTypeface(face);
		if (is_chinese)
			tile24.setTextSize(10);

		TextView tile25 = (TextView) findViewById(R.id.textHowlingControl);
		tile25.setTypeface(face);
		if (is_chinese)
			tile25.setTextSize(10);

		TextView tile26 = (TextView) findViewById(R.id.textFreqShifter);
		tile26.setTypeface(face);
		if (is_chinese)
			tile26.setTextSize(10);

		TextView tile27 = (TextView) findViewById(R.id.textHowling);
		tile27.setTypeface(face);
		if (is_chinese)
			tile27.setTextSize(10);

		TextView tile28 = (TextView) findViewById(R.id.textPrecise);
		tile28.setTypeface(face);
		if (is_chinese)
			tile28.setTextSize(10);

		TextView tile29 = (TextView) findViewById(R.id.textMassive);
		tile29.setTypeface(face);
		if (is_chinese)
			tile29.setTextSize(10);

		// Each preset handler stores its mode, sends [HI, LO, mode] with SLAVE_SET_MIC_DSP_MODE,
		// then re-highlights. The highlight changes at once, without waiting for the device to
		// confirm.
		hall_button = (Button) findViewById(R.id.sib_hall);
		hall_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mic_dsp_mode = SmartBTCommand.MIC_DSP_HALL;
				byte[] b1 = new byte[3];
				b1[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_DSP_MODE);
				b1[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_DSP_MODE);
				b1[2] = mic_dsp_mode;
				app.commandsendBytes(b1);
				// Redraws the five preset backgrounds from the mic_dsp_mode value just set, so the
				// tapped preset is highlighted.
				mic_dsp_mode_display();
			}
		});

		cave_button = (Button) findViewById(R.id.sib_cave);
		cave_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mic_dsp_mode = SmartBTCommand.MIC_DSP_CAVE;
				byte[] b1 = new byte[3];
				b1[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_DSP_MODE);
				b1[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_DSP_MODE);
				b1[2] = mic_dsp_mode;
				app.commandsendBytes(b1);
				mic_dsp_mode_display();
			}
		});

		concert_button = (Button) findViewById(R.id.sib_concert);
		concert_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mic_dsp_mode = SmartBTCommand.MIC_DSP_CONCERT;
				byte[] b1 = new byte[3];
				b1[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_DSP_MODE);
				b1[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_DSP_MODE);
				b1[2] = mic_dsp_mode;
				app.commandsendBytes(b1);
				mic_dsp_mode_display();
			}
		});

		forest_button = (Button) findViewById(R.id.sib_forest);
		forest_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mic_dsp_mode = SmartBTCommand.MIC_DSP_FOREST;
				byte[] b1 = new byte[3];
				b1[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_DSP_MODE);
				b1[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_DSP_MODE);
				b1[2] = mic_dsp_mode;
				app.commandsendBytes(b1);
				mic_dsp_mode_display();
			}
		});

		stadium_button = (Button) findViewById(R.id.sib_stadium);
		stadium_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mic_dsp_mode = SmartBTCommand.MIC_DSP_STADIUM;
				byte[] b1 = new byte[3];
				b1[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_DSP_MODE);
				b1[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_DSP_MODE);
				b1[2] = mic_dsp_mode;
				app.commandsendBytes(b1);
				mic_dsp_mode_display();
			}
		});
		// Highlights the default forest preset until the settings reply reports the device's real
		// mode.
		mic_dsp_mode_display();

		// Each effect toggle flips its byte, swaps the button background and sends the new byte.
		// For example, echo_switch 1 becomes 0, the button shows buttonunsel, and the frame
		// [HI(SLAVE_ECHO_SWITCH), LO(...), 0] is sent.
		echo_button = (Button) findViewById(R.id.sib_echo);
		echo_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (echo_switch == 0x01) {
					echo_switch = 0x00;
					echo_button.setBackgroundResource(R.drawable.buttonunsel);
				} else {
					echo_switch = 0x01;
					echo_button.setBackgroundResource(R.drawable.buttonsel);
				}
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_ECHO_SWITCH);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_ECHO_SWITCH);
				b[2] = echo_switch;
				app.commandsendBytes(b);
			}
		});

		reverb_button = (Button) findViewById(R.id.sib_reverb);
		reverb_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reverb_switch == 0x01) {
					reverb_switch = 0x00;
					reverb_button.setBackgroundResource(R.drawable.buttonunsel);
				} else {
					reverb_switch = 0x01;
					reverb_button.setBackgroundResource(R.drawable.buttonsel);
				}
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_REVERB_SWITCH);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_REVERB_SWITCH);
				b[2] = reverb_switch;
				app.commandsendBytes(b);
			}
		});

		voice_change_button = (Button) findViewById(R.id.sib_VoiceChange);
		voice_change_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (voice_change_switch == 0x01) {
					voice_change_switch = 0x00;
					voice_change_button
							.setBackgroundResource(R.drawable.buttonunsel);
				} else {
					voice_change_switch = 0x01;
					voice_change_button
							.setBackgroundResource(R.drawable.buttonsel);
				}
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_VOICE_CHANGER_SWITCH);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_VOICE_CHANGER_SWITCH);
				b[2] = voice_change_switch;
				app.commandsendBytes(b);
			}
		});

		pitch_shifter_button = (Button) findViewById(R.id.sib_PitchShifter);
		pitch_shifter_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pitch_shifter_switch == 0x01) {
					pitch_shifter_switch = 0x00;
					pitch_shifter_button
							.setBackgroundResource(R.drawable.buttonunsel);
				} else {
					pitch_shifter_switch = 0x01;
					pitch_shifter_button
							.setBackgroundResource(R.drawable.buttonsel);
				}

				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_PITCH_SHIFT_SWITCH);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_PITCH_SHIFT_SWITCH);
				b[2] = pitch_shifter_switch;
				app.commandsendBytes(b);
			}
		});

		frequcy_shifter_button = (Button) findViewById(R.id.sib_FreqShifter);
		frequcy_shifter_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (frequcy_shifter_switch == 0x01) {
					frequcy_shifter_switch = 0x00;
					frequcy_shifter_button
							.setBackgroundResource(R.drawable.buttonunsel);
				} else {
					frequcy_shifter_switch = 0x01;
					frequcy_shifter_button
							.setBackgroundResource(R.drawable.buttonsel);
				}
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_FREQ_SHIFT_SWITCH);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_FREQ_SHIFT_SWITCH);
				b[2] = frequcy_shifter_switch;
				app.commandsendBytes(b);
			}
		});

		// One command, SLAVE_HOWLING_MODE_SWITCH, carries both on/off and the sub-mode. Turning
		// off sends 0 and unhighlights all three buttons; turning on sends the remembered
		// howling_mode (1 or 2) and highlights the matching sub-mode button.
		howling_button = (Button) findViewById(R.id.sib_Howling);
		howling_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				byte[] b = new byte[3];
				byte vaule;
				if (howling_switch == 0x01) {
					howling_switch = 0x00;
					vaule = 0;
					howling_button.setBackgroundResource(R.drawable.buttonunsel);
					// massive_button and precise_button are assigned further down in onCreate.
					// They are set by the time this runs, because clicks are only delivered after
					// onCreate returns.
					massive_button
							.setBackgroundResource(R.drawable.buttonunsel);
					precise_button
							.setBackgroundResource(R.drawable.buttonunsel);
				} else {
					howling_switch = 0x01;
					// howling_mode is 0 when the last reply reported howling off. It is forced to
					// 1 so that switching on sends a non-zero value and selects Precise.
					if (howling_mode == 0)
						howling_mode = 1;
					howling_button.setBackgroundResource(R.drawable.buttonsel);
					if (howling_mode == 1)
						precise_button.setBackgroundResource(R.drawable.buttonsel);
					else
						massive_button.setBackgroundResource(R.drawable.buttonsel);
					vaule = howling_mode;
				}
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_HOWLING_MODE_SWITCH);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_HOWLING_MODE_SWITCH);
				b[2] = vaule;
				app.commandsendBytes(b);
			}
		});

		// Precise and Massive do nothing while howling is off. When it is on, each stores its mode
		// (1 or 2), swaps the pair's highlight and sends that mode through the same command as the
		// toggle.
		precise_button = (Button) findViewById(R.id.sib_Precise);
		precise_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (howling_switch == 0x01) {
					howling_mode = 0x01;
					massive_button.setBackgroundResource(R.drawable.buttonunsel);
					precise_button.setBackgroundResource(R.drawable.buttonsel);
					byte[] b1 = new byte[3];
					b1[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_HOWLING_MODE_SWITCH);
					b1[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_HOWLING_MODE_SWITCH);
					b1[2] = howling_mode;
					app.commandsendBytes(b1);
				}
			}
		});

		massive_button = (Button) findViewById(R.id.sib_Massive);
		massive_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (howling_switch == 0x01) {
					massive_button.setBackgroundResource(R.drawable.buttonsel);
					howling_mode = 0x02;
					precise_button.setBackgroundResource(R.drawable.buttonunsel);
					byte[] b1 = new byte[3];
					b1[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_HOWLING_MODE_SWITCH);
					b1[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_HOWLING_MODE_SWITCH);
					b1[2] = howling_mode;
					app.commandsendBytes(b1);
				}
			}
		});

		tv_bypass_value = (TextView) findViewById(R.id.textBypassVaule);
		tv_bypass_value.setTypeface(face);
		tv_effect_value = (TextView) findViewById(R.id.textEffectVaule);
		tv_effect_value.setTypeface(face);

		// Bypass and effect mix volumes range over 0..255 and start at 0xEF (239). The (byte) cast
		// keeps the low eight bits, so a progress of 200 goes out as 0xC8.
		sb_bypass = (SeekBar) findViewById(R.id.sb_bypass);
		sb_bypass.setMax(0xFF);
		sb_bypass.setProgress(0xEF);
		tv_bypass_value.setText("" + sb_bypass.getProgress());
		sb_bypass.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_MIX_BYPASS_VOLUME);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_MIX_BYPASS_VOLUME);
				b[2] = (byte) seekBar.getProgress();
				app.commandsendBytes(b);
				tv_bypass_value.setText("" + seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Left empty, so the value label does not follow the thumb during a drag; it only
			// updates on release.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		sb_effect = (SeekBar) findViewById(R.id.sb_effect);
		sb_effect.setMax(0xFF);
		sb_effect.setProgress(0xEF);
		tv_effect_value.setText("" + sb_effect.getProgress());
		sb_effect.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_MIX_EFFECT_VOLUME);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_MIX_EFFECT_VOLUME);
				b[2] = (byte) seekBar.getProgress();
				app.commandsendBytes(b);
				tv_effect_value.setText("" + seekBar.getProgress());

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		tv_echo_att_value = (TextView) findViewById(R.id.textAttenuationVaule);
		tv_echo_att_value.setTypeface(face);
		tv_dalay_value = (TextView) findViewById(R.id.textDelayVaule);
		tv_dalay_value.setTypeface(face);

		// Echo attenuation ranges over 0..16, starts at 8, and is sent unchanged through
		// SLAVE_SET_MIC_ECHO_DEPTH.
		sb_echo_att = (SeekBar) findViewById(R.id.sb_attenuation);
		sb_echo_att.setMax(16);
		sb_echo_att.setProgress(8);
		tv_echo_att_value.setText("" + sb_echo_att.getProgress());
		sb_echo_att.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_ECHO_DEPTH);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_ECHO_DEPTH);
				b[2] = (byte) seekBar.getProgress();
				app.commandsendBytes(b);

				tv_echo_att_value.setText("" + seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		// Echo delay uses a 0..400 slider but is sent as progress/10 (0..40), using integer
		// division. For example, releasing at 257 sends 25 while the label reads 257; the next
		// settings reply multiplies 25 by 10 and shows 250.
		sb_echo_delay = (SeekBar) findViewById(R.id.sb_delay);
		sb_echo_delay.setMax(400);
		sb_echo_delay.setProgress(200);
		tv_dalay_value.setText("" + sb_echo_delay.getProgress());
		sb_echo_delay.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_SET_MIC_ECHO_DELAY);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_SET_MIC_ECHO_DELAY);
				b[2] = (byte) (seekBar.getProgress() / 10);
				app.commandsendBytes(b);

				tv_dalay_value.setText("" + seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		tv_dry_value = (TextView) findViewById(R.id.textDryVaule);
		tv_dry_value.setTypeface(face);
		tv_wet_value = (TextView) findViewById(R.id.textWetVaule);
		tv_wet_value.setTypeface(face);
		tv_width_value = (TextView) findViewById(R.id.textWidthVaule);
		tv_width_value.setTypeface(face);
		tv_roomsize_value = (TextView) findViewById(R.id.textRoomsizeVaule);
		tv_roomsize_value.setTypeface(face);
		tv_damping_value = (TextView) findViewById(R.id.textDampingVaule);
		tv_damping_value.setTypeface(face);

		// Dry level ranges over 0..200 and starts at 100; it is sent unchanged.
		sb_dry = (SeekBar) findViewById(R.id.sb_dry);
		sb_dry.setMax(200);
		sb_dry.setProgress(100);
		tv_dry_value.setText("" + sb_dry.getProgress());
		sb_dry.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_REVERB_DRY_VALUE);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_REVERB_DRY_VALUE);
				b[2] = (byte) seekBar.getProgress();
				app.commandsendBytes(b);

				tv_dry_value.setText("" + seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		// Wet level ranges over 0..255 and starts at 100. The full range fits the single value
		// byte.
		sb_wet = (SeekBar) findViewById(R.id.sb_wet);
		sb_wet.setMax(255);
		sb_wet.setProgress(100);
		tv_wet_value.setText("" + sb_wet.getProgress());
		sb_wet.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_REVERB_WET_VALUE);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_REVERB_WET_VALUE);
				b[2] = (byte) seekBar.getProgress();
				app.commandsendBytes(b);

				tv_wet_value.setText("" + seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		// Width, room size and damping each range over 0..100, start at 50, and are sent unchanged
		// with their own reverb command ids.
		sb_width = (SeekBar) findViewById(R.id.sb_width);
		sb_width.setMax(100);
		sb_width.setProgress(50);
		tv_width_value.setText("" + sb_width.getProgress());
		sb_width.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_REVERB_WIDTH_VALUE);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_REVERB_WIDTH_VALUE);
				b[2] = (byte) seekBar.getProgress();
				app.commandsendBytes(b);
				tv_width_value.setText("" + seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		sb_roomsize = (SeekBar) findViewById(R.id.sb_roomsize);
		sb_roomsize.setMax(100);
		sb_roomsize.setProgress(50);
		tv_roomsize_value.setText("" + sb_roomsize.getProgress());
		sb_roomsize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_REVERB_ROOMSIZE_VALUE);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_REVERB_ROOMSIZE_VALUE);
				b[2] = (byte) seekBar.getProgress();
				app.commandsendBytes(b);
				tv_roomsize_value.setText("" + seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		sb_damping = (SeekBar) findViewById(R.id.sb_damping);
		sb_damping.setMax(100);
		sb_damping.setProgress(50);
		tv_damping_value.setText("" + sb_damping.getProgress());
		sb_damping.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_REVERB_DAMP_VALUE);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_REVERB_DAMP_VALUE);
				b[2] = (byte) seekBar.getProgress();
				app.commandsendBytes(b);
				tv_damping_value.setText("" + seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		tv_formant_value = (TextView) findViewById(R.id.textFormantVaule);
		tv_formant_value.setTypeface(face);
		tv_pitch_value = (TextView) findViewById(R.id.textPitchVaule);
		tv_pitch_value.setTypeface(face);

		// Formant slider 0..67 is offset by 33, so the byte sent ranges over 33..100 while the
		// label shows twice that (66..200). At the default progress of 33, 66 is sent and 132 is
		// shown.
		sb_formant = (SeekBar) findViewById(R.id.sb_Formant);
		sb_formant.setMax(67);
		sb_formant.setProgress(33);
		tv_formant_value.setText((sb_formant.getProgress() + 33) * 2 + "");

		sb_formant.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_VOICE_CHANGER_FORMANT_VALUE);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_VOICE_CHANGER_FORMANT_VALUE);
				// The +33 offset is added here and subtracted again in the receiver, so a slider
				// position survives a round trip through the device.
				b[2] = (byte) (seekBar.getProgress() + 33);
				app.commandsendBytes(b);
				tv_formant_value.setText((seekBar.getProgress() + 33) * 2 + "");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		// Pitch slider 0..125 is offset by 25, so the byte sent ranges over 25..150 while the
		// label shows 50..300. At the default progress of 75, 100 is sent and 200 is shown.
		sb_pitch = (SeekBar) findViewById(R.id.sb_Pitch);
		sb_pitch.setMax(125);
		sb_pitch.setProgress(75);
		tv_pitch_value.setText((sb_pitch.getProgress() + 25) * 2 + "");
		sb_pitch.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_VOICE_CHANGER_PITCH_VALUE);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_VOICE_CHANGER_PITCH_VALUE);
				b[2] = (byte) (seekBar.getProgress() + 25);
				app.commandsendBytes(b);
				tv_pitch_value.setText((seekBar.getProgress() + 25) * 2 + "");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		tv_key_value = (TextView) findViewById(R.id.textKeyVaule);
		tv_key_value.setTypeface(face);

		// Pitch-shifter key ranges over 0..200, starts at 100, and is sent unchanged through
		// SLAVE_PS_SEMITONE_VALUE.
		sb_key = (SeekBar) findViewById(R.id.sb_key);
		sb_key.setMax(200);
		sb_key.setProgress(100);
		tv_key_value.setText("" + sb_key.getProgress());
		sb_key.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				byte[] b = new byte[3];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_PS_SEMITONE_VALUE);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_PS_SEMITONE_VALUE);
				b[2] = (byte) seekBar.getProgress();
				app.commandsendBytes(b);
				tv_key_value.setText("" + seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		// Only ACTION_DATA_AVAILABLE broadcasts reach mReceiver; it stays registered until
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BleService.ACTION_DATA_AVAILABLE);
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Runs on every start, including a return from the background, so the controls are refreshed
	 * from the device each time the screen becomes visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();


		// The Handler is created on the main thread, so the request runs there 300 ms later. The
		// request is only two bytes, the command id with no value byte, and its answer arrives
		// through mReceiver.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				byte[] b = new byte[2];
				b[0] = (byte) SmartBTCommand.COMMAND_HI(SmartBTCommand.SLAVE_GET_MIC_SETING);
				b[1] = (byte) SmartBTCommand.COMMAND_LO(SmartBTCommand.SLAVE_GET_MIC_SETING);
				app.commandsendBytes(b);
			}
		}, 300);

	}

	/**
	 * Resets all five preset backgrounds to appequalizer2, then gives appequalizer4 to the one
	 * matching mic_dsp_mode. A mode byte matching none of the five cases leaves every preset
	 * unhighlighted.
	 */
	void mic_dsp_mode_display() {
		findViewById(R.id.sib_hall).setBackgroundResource(
				R.drawable.appequalizer2);
		findViewById(R.id.sib_cave).setBackgroundResource(
				R.drawable.appequalizer2);
		findViewById(R.id.sib_concert).setBackgroundResource(
				R.drawable.appequalizer2);
		findViewById(R.id.sib_forest).setBackgroundResource(
				R.drawable.appequalizer2);
		findViewById(R.id.sib_stadium).setBackgroundResource(
				R.drawable.appequalizer2);

		switch (mic_dsp_mode) {

		case SmartBTCommand.MIC_DSP_CONCERT:

			findViewById(R.id.sib_concert).setBackgroundResource(
					R.drawable.appequalizer4);
			break;

		case SmartBTCommand.MIC_DSP_CAVE:
			findViewById(R.id.sib_cave).setBackgroundResource(
					R.drawable.appequalizer4);
			break;

		case SmartBTCommand.MIC_DSP_HALL:
			findViewById(R.id.sib_hall).setBackgroundResource(
					R.drawable.appequalizer4);
			break;

		case SmartBTCommand.MIC_DSP_FOREST:
			findViewById(R.id.sib_forest).setBackgroundResource(
					R.drawable.appequalizer4);
			break;

		case SmartBTCommand.MIC_DSP_STADIUM:
			findViewById(R.id.sib_stadium).setBackgroundResource(
					R.drawable.appequalizer4);
			break;

		default:
			break;
		}
	}

	/**
	 * Handles incoming frames. Only frames that pass app.checkBytes and whose command id equals
	 * SLAVE_GET_MIC_SETING update the screen; all others are ignored.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
				byte[] data = intent
						.getByteArrayExtra(BleService.EXTRA_DATA);

				// Frames rejected by app.checkBytes are dropped silently, with no log entry.
				if (app.checkBytes(data)) {
					Log.i(TAG, "MicDSP Receiver DATA: "
							+ BytesUtils.BytesToString(data));
					// The 16-bit id read at offset 3 is masked with 0x7FFF, which clears its top
					// bit. A reply whose id has bit 15 set therefore matches the same constant
					// that was used to request it.
					int cmd = BytesUtils.byteToShort(data, 3) & 0x7FFF;

					switch (cmd) {
					// Fixed byte offsets in the reply: 6 is the preset; 7 and 8 are the echo depth
					// and delay; 17 to 21 are the on/off switches; 22 and 23 are the effect and
					// bypass levels; 26 to 30 are the reverb settings; 31 to 33 are pitch, formant
					// and key; 35 is the howling mode. The frame therefore needs at least 36
					// bytes.
					case SmartBTCommand.SLAVE_GET_MIC_SETING:

						// Masking with 0xff reads each byte as unsigned 0..255, so a raw byte of
						// -16 becomes 240 rather than a negative progress.
						sb_echo_att.setProgress(data[7] & 0xff);
						tv_echo_att_value.setText("" + sb_echo_att.getProgress());

						// The device stores the delay divided by 10, so a raw 20 is shown as 200,
						// matching the division in the delay slider's handler.
						sb_echo_delay.setProgress((data[8] & 0xff) * 10);
						tv_dalay_value.setText("" + sb_echo_delay.getProgress());


						sb_bypass.setProgress(data[23] & 0xff);
						tv_bypass_value.setText("" + sb_bypass.getProgress());


						sb_effect.setProgress(data[22] & 0xff);
						tv_effect_value.setText("" + sb_effect.getProgress());
						
						sb_dry.setProgress(data[26] & 0xff);
						tv_dry_value.setText("" + sb_dry.getProgress());
						
						sb_wet.setProgress(data[27] & 0xff);
						tv_wet_value.setText("" + sb_wet.getProgress());
						
						sb_width.setProgress(data[28] & 0xff);
						tv_width_value.setText("" + sb_width.getProgress());

						sb_roomsize.setProgress(data[29] & 0xff);
						tv_roomsize_value.setText("" + sb_roomsize.getProgress());

						sb_damping.setProgress(data[30] & 0xff);
						tv_damping_value.setText("" + sb_damping.getProgress());

						// Removes the +33 offset the formant handler added. A raw value below 33
						// gives a negative number, which the slider clamps to 0, so the label,
						// recomputed from getProgress(), then reads 66.
						int a = (data[32] & 0xff) - 33;
						sb_formant.setProgress(a);
						tv_formant_value.setText(2* (sb_formant.getProgress() + 33) +"");

						
						// Removes the pitch offset of 25; for example, a raw 100 gives slider
						// position 75 and the label 200.
						a = (data[31] & 0xff) - 25;
						sb_pitch.setProgress(a);
						Log.i(TAG, "setsb_formant : " + a);
						tv_pitch_value.setText(2* (sb_pitch.getProgress() + 25) + "");
						
						sb_key.setProgress(data[33] & 0xff);
						tv_key_value.setText("" + sb_key.getProgress());
						

						// The raw preset byte is stored as-is; mic_dsp_mode_display copes with
						// values outside the five known presets.
						mic_dsp_mode = data[6];
						mic_dsp_mode_display();

						// Each switch byte is copied raw. Zero shows as off and any other value
						// shows as on; because the toggle handlers test for exactly 1, a stored 2
						// would be sent as 1 on the next tap and stay shown as on.
						echo_switch = data[17];
						if (echo_switch == 0x00)
							echo_button.setBackgroundResource(R.drawable.buttonunsel);
						else
							echo_button.setBackgroundResource(R.drawable.buttonsel);

						reverb_switch = data[19];
						if (reverb_switch == 0x00)
							reverb_button.setBackgroundResource(R.drawable.buttonunsel);
						else
							reverb_button.setBackgroundResource(R.drawable.buttonsel);

						voice_change_switch = data[20];
						if (voice_change_switch == 0x00)
							voice_change_button.setBackgroundResource(R.drawable.buttonunsel);
						else
							voice_change_button.setBackgroundResource(R.drawable.buttonsel);

						pitch_shifter_switch = data[21];
						if (pitch_shifter_switch == 0x00)
							pitch_shifter_button.setBackgroundResource(R.drawable.buttonunsel);
						else
							pitch_shifter_button.setBackgroundResource(R.drawable.buttonsel);

						frequcy_shifter_switch = data[18];
						if (frequcy_shifter_switch == 0x00)
							frequcy_shifter_button.setBackgroundResource(R.drawable.buttonunsel);
						else
							frequcy_shifter_button.setBackgroundResource(R.drawable.buttonsel);

						// Values 0, 1 and 2 set both howling_switch and the three button
						// backgrounds. Any other value is still stored in howling_mode but leaves
						// the switch and backgrounds as they were.
						howling_mode = data[35];

						if (howling_mode == 0) {
							howling_switch = 0;
							precise_button.setBackgroundResource(R.drawable.buttonunsel);
							massive_button.setBackgroundResource(R.drawable.buttonunsel);
							howling_button.setBackgroundResource(R.drawable.buttonunsel);
						} else if (howling_mode == 1) {
							howling_switch = 1;
							precise_button.setBackgroundResource(R.drawable.buttonsel);
							massive_button.setBackgroundResource(R.drawable.buttonunsel);
							howling_button.setBackgroundResource(R.drawable.buttonsel);
						} else if (howling_mode == 2) {
							howling_switch = 1;
							howling_button.setBackgroundResource(R.drawable.buttonsel);
							precise_button.setBackgroundResource(R.drawable.buttonunsel);
							massive_button.setBackgroundResource(R.drawable.buttonsel);
						}

						break;
					}
				}
			}
		}
	};


	/**
	 * Unregisters the receiver that onCreate registered, so no broadcast reaches views of a
	 * destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	
	/**
	 * A back-key press finishes the activity, and the event is still passed on to the default key
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
