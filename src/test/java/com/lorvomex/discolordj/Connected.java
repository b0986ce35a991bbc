package com.lorvomex.discolordj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.lorvomex.bluetooth.ble.service.BleService;
import com.lorvomex.speaker.StandInSpeaker;
import com.prinobex.music.PlayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The shared test helper: the phone as the app starts on it, and the stand-in speaker connected. */
public class Connected {
	public static final String ADDRESS = "00:11:22:33:44:55";
	public static DiscolorDJ app;
	public static ActivityController<ActivityMainmenu1> menu;
	public static StandInSpeaker speaker;

	/** A phone with Bluetooth LE on, the app's services bindable, and the app's statics as at start. */
	public static DiscolorDJ phone() {
		app = (DiscolorDJ) RuntimeEnvironment.getApplication();
		// These statics outlive a test in the same JVM, so each test starts from these values.
		DiscolorDJ.bleService = null;
		DiscolorDJ.gattDiscovered = false;
		DiscolorDJ.mService = null;
		ActivityMainmenu1.mSPPControlService = null;
		PlayList.instance.files.clear();
		PlayList.instance.frontEnd = null;
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		bindable(BleService.class);
		return app;
	}

	/** Binding to the service reaches a real instance of it, as on a phone. */
	public static <T extends Service> T bindable(Class<T> type) {
		T service = Robolectric.setupService(type);
		// Binding a service does not start it here, so the component is mapped to the binder of a
		// service already set up.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
				service.onBind(new Intent(app, type)));
		return service;
	}

	/** The main menu opened with the speaker saved as the last one, so that it connects back to it. */
	public static StandInSpeaker connect() {
		phone();
		speaker = new StandInSpeaker(ADDRESS, "DJ speaker");
		// commit writes synchronously, so the address is saved before the menu reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getLastAddrKey(), ADDRESS).commit();
		menu = Robolectric.buildActivity(ActivityMainmenu1.class).setup();
		idle();
		return speaker;
	}

	public static void idle() {
		// This runs what is queued on the main looper, including posts from other threads, which
		// otherwise wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view on the activity and sets up the screen that the click starts. */
	public static <T extends Activity> T open(Activity from, int id) {
		from.findViewById(id).performClick();
		return start(from);
	}

	/** Sets up the screen that the activity started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Activity from) {
		// This takes the intent off the queue, so each started screen is set up once. If nothing
		// was started, intent is null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T screen = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return screen;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** One touch event on the view, at x, y in its own coordinates. */
	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The command code of a frame the app wrote. */
	public static int code(byte[] frame) {
		// Bytes 3 and 4 follow 55 AA and the length byte. & 0xff stops sign extension, so 8B 0A
		// gives 0x8B0A rather than a negative number.
		return ((frame[3] & 0xff) << 8) | (frame[4] & 0xff);
	}
}
