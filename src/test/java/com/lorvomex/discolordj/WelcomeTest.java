/*
 * Robolectric tests of the splash activity on the phone set up by phone(). Each test launches
 * ActivityWelcome, answers its permission prompt and checks what follows. The main menu should
 * start between one and two and a half seconds later. The other outcomes covered are a denied
 * permission, Bluetooth that is off (enable cancelled or allowed) and a phone with no Bluetooth
 * adapter.
 */
package com.lorvomex.discolordj;

import static com.lorvomex.discolordj.Connected.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.byle.musick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void setUp() {
		phone();
	}

	private ActivityWelcome launch() {
		return Robolectric.buildActivity(ActivityWelcome.class).setup().get();
	}

	/**
	 * Answers the last permission prompt. A negative denied grants everything; otherwise only that
	 * index gets PERMISSION_DENIED and the rest stay 0, which is PERMISSION_GRANTED. The
	 * started-activity queues are drained first so that later checks see only what the answer
	 * caused.
	 */
	private void answer(ActivityWelcome splash, int denied) {
		ShadowActivity.PermissionsRequest prompt = shadowOf(splash).getLastRequestedPermission();
		shadowOf(splash).getNextStartedActivityForResult();
		shadowOf(splash).getNextStartedActivity();
		int[] results = new int[prompt.requestedPermissions.length];
		if (denied < 0) shadowOf(app).grantPermissions(prompt.requestedPermissions);
		else results[denied] = PackageManager.PERMISSION_DENIED;
		splash.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, results);
	}

	@Test
	public void launchOpensMainMenuAfterSplash() throws Exception {
		ActivityWelcome splash = launch();
		answer(splash, -1);
		// The menu must not be started after one second but must be by two and a half, which
		// bounds the splash delay.
		Thread.sleep(1000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		Thread.sleep(1500);
		assertTrue(splash.isFinishing());
		ActivityMainmenu1 menu = start(splash);
		assertNotNull(menu.findViewById(R.id.sib_music));
	}

	@Test
	public void deniedPermissionClosesSplash() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		ActivityWelcome splash = launch();
		// Denies the third requested permission; the splash must finish without asking to turn
		// Bluetooth on.
		answer(splash, 2);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivityForResult());
	}

	@Test
	public void bluetoothOffAsksToEnable() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		ActivityWelcome cancelled = launch();
		answer(cancelled, -1);
		Intent ask = shadowOf(cancelled).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		shadowOf(cancelled).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertEquals(app.getString(R.string.bt_not_enabled_leaving), ShadowToast.getTextOfLatestToast());
		assertTrue(cancelled.isFinishing());

		// No answer() here: permissions granted to the app during the first launch still hold, so
		// the enable request comes at once.
		ActivityWelcome allowed = launch();
		ask = shadowOf(allowed).getNextStartedActivity();
		shadowOf(allowed).receiveResult(ask, Activity.RESULT_OK, null);
		Thread.sleep(1000);
		assertNull(shadowOf(allowed).getNextStartedActivity());
		Thread.sleep(1500);
		assertEquals(ActivityMainmenu1.class.getName(), shadowOf(allowed).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noAdapterShowsNoDevice() {
		// With Bluetooth unsupported the shadow gives no default adapter, and the splash must
		// toast no_bt_device and finish.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		ActivityWelcome splash = launch();
		answer(splash, -1);
		assertEquals(app.getString(R.string.no_bt_device), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}
}
