package com.lorvomex.speaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part of starting the app, in Robolectric as the phone: launches the manifest's
 * launcher activity on a phone with Bluetooth LE, Bluetooth on, allows the permission prompt, lets the splash pass and
 * prints the screen then shown. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ShadowActivity.PermissionsRequest prompt = shadowOf(splash).getLastRequestedPermission();
		if (prompt != null) {
			shadowOf(app).grantPermissions(prompt.requestedPermissions);
			int[] allowed = new int[prompt.requestedPermissions.length];
			splash.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, allowed);
		}
		Thread.sleep(2500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
		print(screen.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		CharSequence description = v.getContentDescription();
		if (text.length() > 0 || description != null) {
			System.out.println(indent + v.getClass().getSimpleName() + text + (description != null ? " (" + description + ")" : ""));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}
}
