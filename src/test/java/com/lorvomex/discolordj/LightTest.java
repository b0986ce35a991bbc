/*
 * Opens the light screen with mask byte 0x20 and checks what its profile and colour-temperature
 * sub-screens send. It also checks that adapters reusing a recycled tile or cell still show the
 * content for the new position rather than the old one.
 */
package com.lorvomex.discolordj;

import static com.lorvomex.discolordj.Connected.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.byle.musick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightTest {
	private ActivityLight light;

	@Before
	public void openLight() {
		connect();
		speaker.reply(0x0B0A, 0, 0x20);
		idle();
		light = open(menu.get(), R.id.sib_light);
	}

	@Test
	public void fifthSceneSends5AndRecycledTilesShowTheirScene() {
		ActivityProfiles profiles = open(light, R.id.btn_profiles);
		GridView grid = (GridView) profiles.findViewById(R.id.gv_profiles);
		shadowOf(grid).performItemClick(4);
		// The full frame for the fifth tile: position 4 is sent as scene 5 at offset 5.
		assertArrayEquals(new byte[] { 0x55, (byte) 0xAA, 1, 0x08, 0x06, 5, (byte) -20 }, speaker.last());
		View tile = null;
		// Each pass feeds the previous tile back in as the convertView. The label must match the
		// string resource named after the scene byte that the same position sends.
		for (int i = 0; i < grid.getCount(); i++) {
			tile = grid.getAdapter().getView(i, tile, grid);
			shadowOf(grid).performItemClick(i);
			int scene = speaker.last()[5];
			int name = app.getResources().getIdentifier("profiles" + scene, "string", app.getPackageName());
			assertEquals(app.getString(name), ((TextView) tile.findViewById(R.id.grid_item_text)).getText().toString());
		}
	}

	@Test
	public void colourTemperatureBarsPresetsAndRecycledCells() {
		ActivityColorTemp temp = open(light, R.id.btn_color_temp);
		drag(temp, R.id.sb_warm, 0x0807);
		drag(temp, R.id.sb_lumin, 0x0808);
		shadowOf((GridView) temp.findViewById(R.id.gv_color_temp1)).performItemClick(2);
		assertEquals(0x0809, code(speaker.last()));
		assertEquals(3, speaker.last()[5]);
		shadowOf((GridView) temp.findViewById(R.id.gv_color_temp2)).performItemClick(1);
		assertEquals(5, speaker.last()[5]);
		GridView grid = (GridView) temp.findViewById(R.id.gv_color_temp1);
		// Cell 2 is built from the view made for cell 0, so a stale label or colour would show up
		// here.
		View cell = grid.getAdapter().getView(2, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals(app.getString(R.string.ct3), ((TextView) cell.findViewById(R.id.grid_item_text)).getText().toString());
		assertEquals(0xfffcd856, ((ColorDrawable) cell.findViewById(R.id.grid_item_image).getBackground()).getColor());
	}

	/**
	 * Nothing may be sent while the finger is down or moving; the single frame comes on lift.
	 * Moving to 80% of the width pushes progress above 128, and the byte is compared unsigned.
	 */
	private void drag(ActivityColorTemp temp, int id, int command) {
		SeekBar bar = (SeekBar) temp.findViewById(id);
		int before = speaker.received().size();
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.2f, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.8f, bar.getHeight() / 2f);
		assertEquals(before, speaker.received().size());
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f, bar.getHeight() / 2f);
		assertEquals(command, code(speaker.last()));
		assertTrue(bar.getProgress() > 128);
		assertEquals(bar.getProgress(), speaker.last()[5] & 0xff);
	}
}
