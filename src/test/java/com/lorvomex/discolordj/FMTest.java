/*
 * Drives the FM screen through its views and checks both the frames it hands to speaker and how it
 * reacts to replies fed back through speaker. Each test sends a 0x0B0A mask reply, opens the
 * screen from the main menu and lays it out at a fixed size, so touch coordinates land on real
 * views. Frequencies travel as a high byte then a low byte in tenths of a megahertz: 0x04, 0x38 is
 * 1080, shown as "108.0MHz". Presets written on one visit are read back on the next through the
 * app's saved parameters.
 */
package com.lorvomex.discolordj;

import static com.lorvomex.discolordj.Connected.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.byle.musick.R;
import com.lorvomex.view.Rview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FMTest {
	/**
	 * Reassigned by every visit, so helpers always act on the screen opened last.
	 */
	private ActivityFM fm;

	@Before
	public void setUp() {
		connect();
	}

	/**
	 * The mask is split high byte first: 0x0802 goes out as 0x08, 0x02.
	 */
	private void visit(int mask) {
		speaker.reply(0x0B0A, mask >> 8, mask & 0xff);
		idle();
		fm = open(menu.get(), R.id.sib_fm);
		layout();
	}

	/**
	 * Without this measure and layout pass, views report zero width and height, and the
	 * centre-based touches in drag would miss.
	 */
	private void layout() {
		View decor = fm.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 450);
	}

	private String label() {
		return ((TextView) fm.findViewById(R.id.tv_freq)).getText().toString();
	}

	/**
	 * Simulates a one-finger drag. It presses just below the view's centre, moves to (x, y) one
	 * second later and lifts there, then lets the looper run so any resulting frame is sent.
	 */
	private void drag(int id, float x, float y) {
		View view = fm.findViewById(id);
		if (view instanceof Rview) {
			// Gives the dial one draw pass into a throwaway bitmap before it receives touch
			// events.
			view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		long now = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] xs = { view.getWidth() / 2f, x, x };
		float[] ys = { view.getHeight() / 2f + 1, y, y };
		for (int i = 0; i < 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 1000, actions[i], xs[i], ys[i], 0));
		}
		idle();
	}

	/**
	 * GridView only has children for visible rows. The loop swipes upward and lays out again until
	 * the wanted position is on screen, then indexes the child relative to the first visible
	 * position.
	 */
	private String slot(int position) {
		GridView grid = (GridView) fm.findViewById(R.id.gv_channlefre);
		layout();
		while (position > grid.getLastVisiblePosition()) {
			drag(R.id.gv_channlefre, 240, -400);
			layout();
		}
		return ((TextView) grid.getChildAt(position - grid.getFirstVisiblePosition())
				.findViewById(R.id.grid_item_text)).getText().toString();
	}

	private void click(int id) {
		fm.findViewById(id).performClick();
		idle();
	}

	/**
	 * Checks the last frame sent: the code, a length of payload plus six, and payload bytes
	 * starting at offset 5, compared as unsigned values.
	 */
	private void sent(int code, int... payload) {
		byte[] frame = speaker.last();
		assertEquals(code, code(frame));
		assertEquals(payload.length + 6, frame.length);
		for (int i = 0; i < payload.length; i++) assertEquals(payload[i], frame[5 + i] & 0xff);
	}

	@Test
	public void tune() {
		visit(0x02);
		assertEquals("87.5MHz", label());
		sent(0x0A0C);
		// x = 2000 is far past the bar's right edge, so the bar is pinned at its top value, 0x0438
		// = 1080.
		drag(R.id.sb_fm, 2000, 5);
		sent(0x0A0A, 0x04, 0x38);
		assertEquals("108.0MHz", label());
		// 0x03EA = 1002, matching the label "100.2MHz".
		drag(R.id.Mycircleseekbar, 50, 0);
		sent(0x0A0A, 0x03, 0xEA);
		assertEquals("100.2MHz", label());
	}

	@Test
	public void step() {
		visit(0x02);
		// Stepping down from the bottom of the band wraps to 108.0, and stepping up from there
		// wraps back to 87.5.
		click(R.id.btn_dowm);
		sent(0x0A04);
		assertEquals("108.0MHz", label());
		click(R.id.btn_up);
		sent(0x0A03);
		assertEquals("87.5MHz", label());
		click(R.id.btn_up);
		assertEquals("87.6MHz", label());
	}

	@Test
	public void presets() {
		visit(0x02);
		click(R.id.btn_up);
		GridView grid = (GridView) fm.findViewById(R.id.gv_channlefre);
		// Long-pressing tile 1 while tuned to 87.6 stores 0x036C = 876, followed by the slot byte
		// 2 (position plus one).
		grid.getChildAt(1).performLongClick();
		idle();
		sent(0x0A02, 0x03, 0x6C, 2);
		click(R.id.btn_dowm);
		click(R.id.btn_dowm);
		// Slot 0 holds no preset, so tapping it must not add a frame.
		int count = speaker.received().size();
		shadowOf(grid).performItemClick(0);
		idle();
		assertEquals(count, speaker.received().size());
		shadowOf(grid).performItemClick(1);
		idle();
		sent(0x0A0A, 0x03, 0x6C);
		assertEquals("87.6MHz", label());
		visit(0x02);
		assertEquals("87.6", slot(1));
	}

	@Test
	public void scanAndStations() {
		visit(0x02);
		click(R.id.btn_play);
		sent(0x0A07);
		click(R.id.btn_prev);
		sent(0x0A06);
		click(R.id.btn_next);
		sent(0x0A05);
	}

	@Test
	public void replies() {
		visit(0x02);
		SeekBar bar = (SeekBar) fm.findViewById(R.id.sb_fm);
		Rview dial = (Rview) fm.findViewById(R.id.Mycircleseekbar);
		// Progress counts tenths above 87.5: 1002 − 875 = 127, and the bar and the dial agree.
		speaker.reply(0x0A0C, 0x03, 0xEA);
		idle();
		assertEquals("100.2MHz", label());
		assertEquals(127, bar.getProgress());
		assertEquals(127, dial.getProgress());
		speaker.reply(0x0A05, 0x03, 0x6C);
		// The single-byte 0x0A03 reply and the empty 0x0A0A reply leave the 87.6MHz set by the
		// 0x0A05 reply in place.
		speaker.reply(0x0A03, 0x05);
		speaker.reply(0x0A0A);
		idle();
		assertEquals("87.6MHz", label());
		assertEquals(1, bar.getProgress());
		assertEquals(1, dial.getProgress());
		// Each byte is an offset in tenths above 87.5: 1 gives 87.6 and 10 gives 88.5. The 0x4A0D
		// reply adds a fifteenth entry, 20, which gives 89.5, and slot 15 stays blank.
		speaker.reply(0x0A0D, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14);
		speaker.reply(0x4A0D, 20);
		idle();
		assertEquals("87.6", slot(0));
		assertEquals("88.5", slot(9));
		assertEquals("89.5", slot(14));
		assertEquals(" ", slot(15));
		click(R.id.title_bar_left_menu);
		assertEquals(ActivityMainmenu1.class.getName(), shadowOf(fm).getNextStartedActivity().getComponent().getClassName());
		// By the time the screen has been left, slot 14 is saved as 895.
		app.loadParameters();
		assertEquals(895, (int) app.channle_fre.get(14));
	}

	@Test
	public void wideBand() {
		// With high mask byte 0x08, the band starts at 76.1 and steps by 0.2 (76.1 to 76.3), and
		// 107.9 (0x0437) is the top.
		visit(0x0802);
		assertEquals("76.1MHz", label());
		drag(R.id.Mycircleseekbar, 50, 0);
		sent(0x0A0A, 0x03, 0xBD);
		assertEquals("95.7MHz", label());
		drag(R.id.sb_fm, 2000, 5);
		sent(0x0A0A, 0x04, 0x37);
		assertEquals("107.9MHz", label());
		click(R.id.btn_up);
		assertEquals("76.1MHz", label());
		click(R.id.btn_up);
		assertEquals("76.3MHz", label());
		((GridView) fm.findViewById(R.id.gv_channlefre)).getChildAt(3).performLongClick();
		// Tile 3 at 76.3 sends 0x02FB = 763 and slot byte 4.
		sent(0x0A02, 0x02, 0xFB, 4);
		SeekBar bar = (SeekBar) fm.findViewById(R.id.sb_fm);
		Rview dial = (Rview) fm.findViewById(R.id.Mycircleseekbar);
		speaker.reply(0x0A0C, 0x03, 0xBD);
		idle();
		// In this band, progress is (tenths − 761) / 2: (957 − 761) / 2 = 98 and (879 − 761) / 2 =
		// 59.
		assertEquals(98, bar.getProgress());
		assertEquals(98, dial.getProgress());
		speaker.reply(0x0A06, 0x03, 0x6F);
		idle();
		assertEquals("87.9MHz", label());
		assertEquals(59, bar.getProgress());
		assertEquals(59, dial.getProgress());
		// The preset list arrives as byte pairs, low byte first, above 76.1: 0x0010 = 16 gives
		// 77.7 and 0x0120 = 288 gives 104.9.
		speaker.reply(0x0A0D, 0x10, 0x00, 0x20, 0x01);
		idle();
		assertEquals("77.7", slot(0));
		assertEquals("104.9", slot(1));
		assertEquals(" ", slot(2));
	}

	@Test
	public void repliesHandledOnceAndOnlyWhileShown() {
		// A separate screen built straight from the controller, so it can be paused and resumed
		// without going through the menu.
		ActivityController<ActivityFM> screen = Robolectric.buildActivity(ActivityFM.class).setup();
		screen.pause().stop();
		int sent = speaker.received().size();
		speaker.reply(0x0A0F);
		idle();
		assertEquals(sent, speaker.received().size());
		screen.start().resume();
		speaker.reply(0x0A0F);
		idle();
		// Once resumed, the same reply produces exactly two frames, the last asking with 0x0A0D.
		assertEquals(sent + 2, speaker.received().size());
		sent(0x0A0D);
		screen.get().findViewById(R.id.title_bar_left_menu).performClick();
		screen.pause().stop().destroy();
	}

	@Test
	public void outOfBandPresetsKept() {
		app.loadParameters();
		// 800 lies below the 87.5MHz bottom of the band, so the slot shows blank, but leaving the
		// screen must not overwrite the saved value.
		app.channle_fre.set(0, 800);
		app.saveParameters();
		visit(0x02);
		assertEquals(" ", slot(0));
		click(R.id.title_bar_left_menu);
		app.loadParameters();
		assertEquals(800, (int) app.channle_fre.get(0));
	}
}
