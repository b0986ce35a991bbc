/*
 * Drives the alarm screen against a StandInSpeaker. Each test connects, answers the capability
 * query with a mask and opens the screen from the main menu. It then either answers the screen's
 * requests one by one or clicks rows and switches. Finally it checks the rows shown, the frame
 * codes written and the JSON arrays saved in default preferences.
 */
package com.lorvomex.discolordj;

import static com.lorvomex.discolordj.Connected.*;
import static org.junit.Assert.*;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.byle.musick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tall screen qualifier lets every row exist as a child view, which row() reads by position
 * through getChildAt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AlarmTest {
	private ActivityAlarm alarm;

	@Before
	public void setUp() {
		connect();
	}

	private void open(int mask) {
		speaker.reply(0x0B0A, 0, mask);
		idle();
		// Bit 0x20 of the mask picks the menu button: 0x30 has it set and opens through sib_SD,
		// while 0 opens through sib_light.
		alarm = Connected.open(menu.get(), (mask & 0x20) == 0 ? R.id.sib_light : R.id.sib_SD);
	}

	private View row(int position) {
		return ((ListView) alarm.findViewById(R.id.lv_list)).getChildAt(position);
	}

	private String time(int position) {
		return ((TextView) row(position).findViewById(R.id.list_item_text2)).getText().toString();
	}

	private CompoundButton power(int position) {
		return (CompoundButton) row(position).findViewById(R.id.power);
	}

	/**
	 * Checks that the screen's last frame carries this code before replying with the same code, so
	 * each reply answers the request actually made; code() joins bytes 3 and 4, so 0x05 and 0x23
	 * give 0x0523.
	 */
	private void answer(int code, int... payload) {
		assertEquals(code, code(speaker.last()));
		speaker.reply(code, payload);
		idle();
	}

	/**
	 * Returns false when the click opened no time picker; the dialog registry is reset first so an
	 * older dialog is not taken for this one.
	 */
	private boolean pick(int position, int hour, int minute) {
		ShadowDialog.reset();
		((ListView) alarm.findViewById(R.id.lv_list)).performItemClick(row(position), position, position);
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		if (dialog == null)
			return false;
		dialog.updateTime(hour, minute);
		dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		idle();
		return true;
	}

	private String stored(String key) {
		return PreferenceManager.getDefaultSharedPreferences(app).getString(key, "");
	}

	@Test
	public void answersShowAndAreStored() {
		open(0x30);
		// The pairs after the first byte fill rows 1 and 2: 7, 5 shows as 07:05 and 22, 30 as
		// 22:30.
		answer(0x0523, 1, 7, 5, 22, 30);
		assertEquals("07:05", time(1));
		assertEquals("22:30", time(2));
		assertTrue(power(0).isChecked());
		answer(0x0522, 1, 8, 0, 9, 0);
		answer(0x0504, 0, 0, 0, 0, 0, 0, 6, 15, 0, 1);
		answer(0x0508, 0, 0, 0, 0, 0, 0, 6, 30, 0, 0);
		// Nothing is saved until the last reply, 0x050C, has come in.
		assertEquals("", stored("alarmTimeStr"));
		answer(0x050C, 0, 0, 0, 0, 0, 0, 6, 45, 0, 1);
		assertEquals("08:00", time(4));
		assertEquals("06:15", time(7));
		assertTrue(power(3).isChecked());
		assertFalse(power(8).isChecked());
		assertTrue(power(9).isChecked());
		// Rows 0, 3 and 6, which no reply gave a time, are saved as 12:00.
		assertEquals("[\"12:00\",\"07:05\",\"22:30\",\"12:00\",\"08:00\",\"09:00\",\"12:00\",\"06:15\",\"06:30\",\"06:45\"]", stored("alarmTimeStr"));
		assertEquals("[true,false,false,true,false,false,false,true,false,true]", stored("alarmOn"));
	}

	@Test
	public void recycledTitleRowShowsAnEntry() {
		open(0x30);
		ListView lv = (ListView) alarm.findViewById(R.id.lv_list);
		// Row 0's view is passed back in as the recycled view for position 1, which must then show
		// its time and hide the icon and switch.
		View row = lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv);
		assertEquals(View.GONE, row.findViewById(R.id.icon).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_item_text2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.power).getVisibility());
	}

	@Test
	public void timeAndSwitchKeptForNextVisit() {
		open(0x30);
		power(8).performClick();
		assertEquals(0x0509, code(speaker.last()));
		power(0).performClick();
		power(0).performClick();
		assertEquals(0x0517, code(speaker.last()));
		// Row 6 opens no picker, while row 8 does.
		assertFalse(pick(6, 6, 45));
		assertTrue(pick(8, 6, 45));
		// The bytes are 0x55 0xAA, length 2, code 0x05 0x07, hour 6 and minute 45, and a last byte
		// that brings the sum after the header to zero mod 256: 2+5+7+6+45 = 65, and -65 is 191.
		assertArrayEquals(new byte[] { 0x55, (byte) 0xAA, 2, 0x05, 0x07, 6, 45, (byte) -65 }, speaker.last());
		assertEquals("06:45", time(8));
		assertTrue(power(8).isChecked());
		// Leaving through the title bar finishes the screen, and reopening must show the saved
		// time and switches.
		alarm.findViewById(R.id.title_bar_left_menu).performClick();
		assertTrue(alarm.isFinishing());
		open(0x30);
		assertEquals("06:45", time(8));
		assertTrue(power(8).isChecked());
		assertFalse(power(0).isChecked());
	}

	@Test
	public void withoutLightRowsShiftByThree() {
		assertEquals(16, app.channle_fre.size());
		assertEquals(0, (int) app.channle_fre.get(15));
		open(0);
		assertEquals(7, ((ListView) alarm.findViewById(R.id.lv_list)).getCount());
		assertEquals("12:00", time(6));
		assertFalse(power(6).isChecked());
		power(0).performClick();
		assertEquals(0x0520, code(speaker.last()));
		int sent = speaker.received().size();
		// A switch set from code rather than clicked writes no frame, yet row 1 is still saved as
		// on.
		power(1).setChecked(true);
		assertEquals(sent, speaker.received().size());
		assertFalse(pick(0, 7, 0));
		assertTrue(pick(4, 7, 30));
		assertEquals(0x0503, code(speaker.last()));
		alarm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("[\"12:00\",\"12:00\",\"12:00\",\"12:00\",\"07:30\",\"12:00\",\"12:00\",\"12:00\",\"12:00\",\"12:00\"]", stored("alarmTimeStr"));
		assertEquals("[true,true,false,false,false,false,false,false,false,false]", stored("alarmOn"));
	}
}
