/*
 * Drives the sound screen and checks the commands it sends. Each control sends a different code in
 * music mode and in mic mode, and the loops switch modes by tapping sib_mic. The static helpers
 * for layout, dragging, clicking and reading background resources are shared with the mic DSP
 * tests, and a 1061 reply sets every control.
 */
package com.lorvomex.discolordj;

import static com.lorvomex.discolordj.Connected.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.SeekBar;
import android.widget.TextView;

import com.byle.musick.R;
import com.lorvomex.view.Rview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	static final int[] PRESETS = { R.id.sib_pop, R.id.sib_classic_micfirst, R.id.sib_jazz, R.id.sib_rock_micdsp, R.id.sib_flat };
	private ActivitySound sound;

	@Before
	public void openSound() {
		connect();
		sound = open(menu.get(), R.id.sib_equalizer);
		laidOut(sound);
	}

	/**
	 * Lays out the whole window at 480 × 800, so views have real sizes for touch coordinates.
	 */
	static void laidOut(Activity screen) {
		View decor = screen.getWindow().getDecorView();
		decor.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
	}

	/**
	 * One press, one move and one lift, then the looper is run so any frame triggered on lift is
	 * sent.
	 */
	static void drag(View view, float x0, float y0, float x1, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		touch(view, MotionEvent.ACTION_MOVE, x1, y1);
		touch(view, MotionEvent.ACTION_UP, x1, y1);
		idle();
	}

	/**
	 * Returns the drawable resource the background was created from, which is how highlighted and
	 * plain buttons are told apart.
	 */
	static int background(Activity screen, int id) {
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	private String label(int id) {
		return ((TextView) sound.findViewById(id)).getText().toString();
	}

	/**
	 * Dials and bars hold progress in different view types, so the view's class picks the getter.
	 */
	private int progress(int id) {
		View view = sound.findViewById(id);
		return view instanceof Rview ? ((Rview) view).getProgress() : ((SeekBar) view).getProgress();
	}

	@Test
	public void dialsSendTheirValueWhenTheTouchEnds() {
		int[] dials = { R.id.Volcircleseekbar, R.id.Basscircleseekbar, R.id.Treblecircleseekbar };
		float[][] to = { { 50, 10 }, { 10, 50 }, { 90, 50 } };
		// Row 0 holds the codes before sib_mic is tapped and row 1 the codes after.
		int[][] codes = { { 1027, 1057, 1059 }, { 1047, 1034, 1046 } };
		int[][] values = { { 18, 5, 16 }, { 9, 4, 27 } };
		for (int mode = 0; mode < 2; mode++) {
			for (int i = 0; i < 3; i++) {
				View dial = sound.findViewById(dials[i]);
				// Each dial is drawn into a 100 × 100 bitmap, so its centre is at (50, 50), where
				// every drag starts.
				dial.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
				drag(dial, 50, 50, to[i][0], to[i][1]);
				assertEquals(codes[mode][i], code(speaker.last()));
				assertEquals(values[mode][i], speaker.last()[5]);
			}
			click(sound, R.id.sib_mic);
		}
	}

	@Test
	public void presetsSendTheirNumberAndHighlightTheirButton() {
		// Sent numbers do not follow button order: pop 2, classic 1, jazz 4, rock 3, flat 0.
		int[] numbers = { 2, 1, 4, 3, 0 };
		for (int i = 0; i < 5; i++) {
			click(sound, PRESETS[i]);
			assertEquals(1029, code(speaker.last()));
			assertEquals(numbers[i], speaker.last()[5]);
			for (int j = 0; j < 5; j++)
				assertEquals(i == j ? R.drawable.appequalizer4 : R.drawable.appequalizer2, background(sound, PRESETS[j]));
		}
	}

	@Test
	public void oneDragOnABandSendsOneCommandAndShowsItsValue() {
		SeekBar bar = (SeekBar) sound.findViewById(R.id.sb_eq2);
		int[] codes = { 1037, 1052 };
		for (int mode = 0; mode < 2; mode++) {
			int sent = speaker.received().size();
			// Mode 0 drags toward a quarter of the height and mode 1 toward three quarters. Either
			// way progress leaves its default of 50, and exactly one frame is sent.
			drag(bar, 10, bar.getHeight() / 2, 10, bar.getHeight() * (1 + 2 * mode) / 4);
			assertNotEquals(50, bar.getProgress());
			assertEquals(sent + 1, speaker.received().size());
			assertEquals(codes[mode], code(speaker.last()));
			assertEquals(bar.getProgress(), speaker.last()[5]);
			assertEquals("" + bar.getProgress(), label(R.id.tv_eq2));
			click(sound, R.id.sib_mic);
		}
	}

	@Test
	public void stateReplySetsDialsBarsAndPresetAndAsksTheMic() {
		// Payload order: mic shown, volume, preset, treble, bass, then the five bands. Preset 4 is
		// jazz, and the reply prompts a 1062 question.
		speaker.reply(1061, 1, 20, 4, 12, 7, 10, 20, 30, 40, 60);
		idle();
		assertEquals(1062, code(speaker.last()));
		assertEquals(20, progress(R.id.Volcircleseekbar));
		assertEquals(7, progress(R.id.Basscircleseekbar));
		assertEquals(12, progress(R.id.Treblecircleseekbar));
		int[] bars = { R.id.sb_eq1, R.id.sb_eq2, R.id.sb_eq3, R.id.sb_eq4, R.id.sb_eq5 };
		int[] labels = { R.id.tv_eq1, R.id.tv_eq2, R.id.tv_eq3, R.id.tv_eq4, R.id.tv_eq5 };
		int[] bands = { 10, 20, 30, 40, 60 };
		for (int i = 0; i < 5; i++) {
			assertEquals(bands[i], progress(bars[i]));
			assertEquals("" + bands[i], label(labels[i]));
		}
		assertEquals(R.drawable.appequalizer4, background(sound, R.id.sib_jazz));
		assertEquals(R.drawable.appequalizer2, background(sound, R.id.sib_flat));
		// A first byte of 0 hides the mic button.
		speaker.reply(1061, 0, 20, 4, 12, 7, 10, 20, 30, 40, 60);
		idle();
		assertEquals(View.GONE, sound.findViewById(R.id.sib_mic).getVisibility());
	}

	@Test
	public void micFirstTogglesOnThenOff() {
		click(sound, R.id.sib_mic);
		click(sound, R.id.sib_classic_micfirst);
		assertEquals(1063, code(speaker.last()));
		assertEquals(1, speaker.last()[5]);
		click(sound, R.id.sib_classic_micfirst);
		assertEquals(1063, code(speaker.last()));
		assertEquals(0, speaker.last()[5]);
	}

	@Test
	public void aFrameFailingTheChecksumChangesNothing() {
		int sent = speaker.received().size();
		// The frame has a state reply's shape but fails the checksum. Nothing is sent, volume
		// stays at 15, band 1 stays at "50" and jazz stays plain.
		speaker.send(new byte[] { 0x55, (byte) 0xAA, 10, (byte) 0x84, 0x25, 1, 20, 4, 12, 7, 10, 20, 30, 40, 60, 0 });
		idle();
		assertEquals(sent, speaker.received().size());
		assertEquals(15, progress(R.id.Volcircleseekbar));
		assertEquals("50", label(R.id.tv_eq1));
		assertEquals(R.drawable.appequalizer2, background(sound, R.id.sib_jazz));
	}
}
