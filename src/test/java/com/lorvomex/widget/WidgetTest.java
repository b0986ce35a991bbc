/*
 * Robolectric tests of three custom widgets: the Rview dial, VerticalSeekBar and
 * CurlvedImageButton. Each test sends touch events through touch() and records listener calls as
 * strings in the shared log. Dial positions are checked by drawing the view into a bitmap and
 * sampling the pointer colour. The button test checks which tap points produce a click.
 */
package com.lorvomex.widget;

import static com.lorvomex.discolordj.Connected.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.byle.musick.R;
import com.lorvomex.view.Rview;
import com.lorvomex.widget.button.CurlvedImageButton;
import com.lorvomex.widget.seekbar.VerticalSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NATIVE graphics makes draw() render real pixels, which the dial checks sample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
	/**
	 * Opaque ARGB colour of the dial pointer as it appears in the drawn bitmap.
	 */
	private static final int POINTER = 0xFFFFEB3B;
	/**
	 * JUnit makes a new instance per test, so each test starts with an empty log.
	 */
	private final List<String> log = new ArrayList<String>();
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void dialDragTurnsAndReports() {
		Rview dial = new Rview(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.rview_bitmap, "@drawable/rview_dial").build());
		dial.setProgressMax(100);
		dial.setOnSeekBarChangeListener(new Rview.OnSeekBarChangeListener() {
			public void onStartTrackingTouch() {
				log.add("start");
			}

			public void onProgressChanged(int progress) {
				log.add("" + progress);
			}

			public void onStopTrackingTouch() {
				log.add("stop");
			}
		});
		// At progress 0 the pointer is at the bottom of the 100×100 drawing, at (50, 80).
		assertEquals(POINTER, draw(dial).getPixel(50, 80));
		touch(dial, MotionEvent.ACTION_DOWN, 50, 90);
		touch(dial, MotionEvent.ACTION_MOVE, 10, 50);
		touch(dial, MotionEvent.ACTION_MOVE, 50, 10);
		touch(dial, MotionEvent.ACTION_UP, 50, 10);
		// Dragging from the bottom through the left to the top must report 31 then 62 of a maximum
		// of 100, framed by start and stop.
		assertEquals(Arrays.asList("start", "31", "62", "stop"), log);
		assertEquals(POINTER, draw(dial).getPixel(50, 20));
		// Progress is clamped to [0, max]: 500 reads back 100, -3 reads back 0, and the pointer
		// returns to the bottom.
		dial.setProgress(500);
		assertEquals(100, dial.getProgress());
		dial.setProgress(-3);
		assertEquals(0, dial.getProgress());
		assertEquals(POINTER, draw(dial).getPixel(50, 80));
	}

	@Test
	public void verticalDragSetsProgressFromHeight() {
		VerticalSeekBar bar = new VerticalSeekBar(activity);
		bar.setMax(100);
		bar.setOnTraditionalSeekBarChangeListener(new VerticalSeekBar.OnTraditionalSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				log.add("" + progress);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				log.add("start");
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				log.add("stop");
			}
		});
		// Measuring and laying out to 40×200 gives the bar the height its touch positions are
		// scaled against.
		bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 40, 200);
		touch(bar, MotionEvent.ACTION_DOWN, 20, 150);
		touch(bar, MotionEvent.ACTION_MOVE, 20, 50);
		touch(bar, MotionEvent.ACTION_UP, 20, 50);
		// Progress grows upward: y = 50 on a 200 px bar gives (200 − 50) / 200 × 100 = 75. The
		// down event at y = 150 logs no value of its own.
		assertEquals(Arrays.asList("start", "75", "stop"), log);
		assertEquals(75, bar.getProgress());
	}

	@Test
	public void curvedButtonTakesTapsOnOpaquePixelsOnlyOrAnywhereWithoutImage() {
		CurlvedImageButton button = shown(new CurlvedImageButton(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.src, "@drawable/rview_dial").build()));
		// With an image, a tap at (3, 3) must not click, while one at the centre must; without an
		// image, (3, 3) clicks.
		tap(button, 3);
		assertTrue(log.isEmpty());
		tap(button, 50);
		assertEquals(Arrays.asList("click"), log);
		tap(shown(new CurlvedImageButton(activity)), 3);
		assertEquals(Arrays.asList("click", "click"), log);
	}

	private CurlvedImageButton shown(CurlvedImageButton button) {
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				log.add("click");
			}
		});
		activity.setContentView(button, new ViewGroup.LayoutParams(100, 100));
		// setContentView alone leaves the view unlaid until a layout pass, so bounds are set here
		// for the touch coordinates to land inside.
		button.layout(0, 0, 100, 100);
		return button;
	}

	private static void tap(View view, int at) {
		touch(view, MotionEvent.ACTION_DOWN, at, at);
		touch(view, MotionEvent.ACTION_UP, at, at);
		// A click is posted on ACTION_UP rather than run at once, so the main looper is idled to
		// deliver it before the log is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Renders the view into a fresh 100×100 ARGB_8888 bitmap for pixel checks.
	 */
	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
