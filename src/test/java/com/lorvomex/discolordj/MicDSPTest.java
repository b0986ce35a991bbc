/*
 * Opens the mic DSP screen by switching the sound screen to mic mode and then tapping its rock
 * button. It checks the commands sent by presets, switches and sliders, and how a 1062 state reply
 * sets every control. state() builds a 31-value payload; entry 1 is the preset, 2 the attenuation,
 * 3 the delay in tens, 17 to 28 the remaining sliders and 30 the howling mode.
 */
package com.lorvomex.discolordj;

import static com.lorvomex.discolordj.Connected.*;
import static com.lorvomex.discolordj.SoundTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.SeekBar;
import android.widget.TextView;

import com.byle.musick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MicDSPTest {
	static final int[] MODES = { R.id.sib_concert, R.id.sib_cave, R.id.sib_hall, R.id.sib_forest, R.id.sib_stadium };
	private ActivityMicDSP dsp;

	@Before
	public void openMicDSP() {
		connect();
		ActivitySound sound = open(menu.get(), R.id.sib_equalizer);
		click(sound, R.id.sib_mic);
		dsp = open(sound, R.id.sib_rock_micdsp);
		laidOut(dsp);
	}

	private SeekBar bar(int id) {
		return (SeekBar) dsp.findViewById(id);
	}

	private String label(int id) {
		return ((TextView) dsp.findViewById(id)).getText().toString();
	}

	private static int[] state() {
		int[] state = new int[31];
		state[1] = 1;
		state[2] = 5;
		state[3] = 30;
		state[13] = 1;
		state[15] = 1;
		// Copied to entries 17 to 30: effect, bypass, two zeros, dry, wet, width, room size,
		// damping, pitch, formant, key, a zero and howling mode 2.
		int[] rest = { 200, 100, 0, 0, 150, 250, 60, 70, 80, 110, 90, 120, 0, 2 };
		System.arraycopy(rest, 0, state, 17, rest.length);
		return state;
	}

	@Test
	public void presetsSendTheirModeAndHighlightTheirButton() {
		for (int mode = 0; mode < 5; mode++) {
			click(dsp, MODES[mode]);
			assertEquals(1064, code(speaker.last()));
			assertEquals(mode, speaker.last()[5]);
			for (int j = 0; j < 5; j++)
				assertEquals(mode == j ? R.drawable.appequalizer4 : R.drawable.appequalizer2, background(dsp, MODES[j]));
		}
	}

	@Test
	public void switchesAndSlidersSendTheirCommands() {
		int[] switches = { R.id.sib_echo, R.id.sib_reverb, R.id.sib_VoiceChange, R.id.sib_PitchShifter, R.id.sib_FreqShifter, R.id.sib_Howling };
		int[] switchCodes = { 1077, 1078, 1080, 1079, 1075, 1076 };
		for (int i = 0; i < switches.length; i++) {
			click(dsp, switches[i]);
			assertEquals(switchCodes[i], code(speaker.last()));
			// Every switch starts on, so one tap sends 0 and shows the unselected background.
			assertEquals(0, speaker.last()[5]);
			assertEquals(R.drawable.buttonunsel, background(dsp, switches[i]));
		}
		int[] sliders = { R.id.sb_bypass, R.id.sb_effect, R.id.sb_attenuation, R.id.sb_delay, R.id.sb_dry, R.id.sb_wet,
				R.id.sb_width, R.id.sb_roomsize, R.id.sb_damping, R.id.sb_Formant, R.id.sb_Pitch, R.id.sb_key };
		int[] sliderCodes = { 1097, 1098, 1047, 1046, 1094, 1093, 1095, 1092, 1096, 1100, 1101, 1099 };
		// Formant adds 33 and pitch adds 25 to progress before sending, and delay is sent divided
		// by 10. The cast to byte matches the signed byte read from the frame.
		int[] offsets = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 33, 25, 0 };
		for (int i = 0; i < sliders.length; i++) {
			SeekBar bar = bar(sliders[i]);
			drag(bar, bar.getWidth() / 3, 5, bar.getWidth() / 3, 5);
			assertEquals(sliderCodes[i], code(speaker.last()));
			int progress = sliders[i] == R.id.sb_delay ? bar.getProgress() / 10 : bar.getProgress();
			assertEquals((byte) (progress + offsets[i]), speaker.last()[5]);
		}
	}

	@Test
	public void fullWetSendsTheLevelItShows() {
		SeekBar wet = bar(R.id.sb_wet);
		// Dragging to twice the width pins the bar at its top, and the byte is compared unsigned
		// with the label.
		drag(wet, wet.getWidth() / 2, 5, wet.getWidth() * 2, 5);
		assertEquals(1093, code(speaker.last()));
		assertEquals(label(R.id.textWetVaule), "" + (speaker.last()[5] & 0xff));
	}

	@Test
	public void stateReplySetsEverySliderSwitchAndPreset() {
		// The screen asks with 1062 after a short delay, so the looper is advanced 300 ms first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1062, code(speaker.last()));
		speaker.reply(1062, state());
		idle();
		int[] sliders = { R.id.sb_attenuation, R.id.sb_delay, R.id.sb_effect, R.id.sb_bypass, R.id.sb_dry, R.id.sb_wet,
				R.id.sb_width, R.id.sb_roomsize, R.id.sb_damping, R.id.sb_Pitch, R.id.sb_Formant, R.id.sb_key };
		// Delay 30 comes back as 300, pitch 110 − 25 = 85 and formant 90 − 33 = 57. Preset 1
		// highlights cave, the second mode.
		int[] values = { 5, 300, 200, 100, 150, 250, 60, 70, 80, 85, 57, 120 };
		for (int i = 0; i < sliders.length; i++)
			assertEquals(values[i], bar(sliders[i]).getProgress());
		assertEquals("180", label(R.id.textFormantVaule));
		assertEquals("220", label(R.id.textPitchVaule));
		assertEquals(R.drawable.appequalizer4, background(dsp, R.id.sib_cave));
		assertEquals(R.drawable.appequalizer2, background(dsp, R.id.sib_forest));
		int[] switches = { R.id.sib_echo, R.id.sib_FreqShifter, R.id.sib_reverb, R.id.sib_VoiceChange, R.id.sib_PitchShifter };
		for (int i = 0; i < switches.length; i++)
			assertEquals(i % 2 == 0 ? R.drawable.buttonunsel : R.drawable.buttonsel, background(dsp, switches[i]));
	}

	@Test
	public void howlingModeSetsItsButtonsOnlyForZeroOneOrTwo() {
		int[] buttons = { R.id.sib_Howling, R.id.sib_Precise, R.id.sib_Massive };
		int[] state = state();
		int sel = R.drawable.buttonsel, unsel = R.drawable.buttonunsel;
		// Mode 0 clears all three, 2 selects howling and massive, and 1 selects howling and
		// precise. Mode 7 changes nothing, so the buttons keep the state left by mode 1.
		int[] modes = { 0, 2, 1, 7 };
		int[][] expected = { { unsel, unsel, unsel }, { sel, unsel, sel }, { sel, sel, unsel }, { sel, sel, unsel } };
		for (int m = 0; m < 4; m++) {
			state[30] = modes[m];
			speaker.reply(1062, state);
			idle();
			for (int i = 0; i < 3; i++)
				assertEquals(expected[m][i], background(dsp, buttons[i]));
		}
	}

	@Test
	public void aFrameFailingTheChecksumChangesNothing() {
		// Offsets 6 and 7 carry state entries 1 and 2, the preset and attenuation, but the frame
		// fails its checksum. The defaults, attenuation 8 and forest highlighted, must remain.
		byte[] frame = new byte[37];
		frame[0] = 0x55;
		frame[1] = (byte) 0xAA;
		frame[2] = 31;
		frame[3] = (byte) 0x84;
		frame[4] = 0x26;
		frame[6] = 1;
		frame[7] = 1;
		speaker.send(frame);
		idle();
		assertEquals(8, bar(R.id.sb_attenuation).getProgress());
		assertEquals(R.drawable.appequalizer4, background(dsp, R.id.sib_forest));
	}
}
