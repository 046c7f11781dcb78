/*
 * Tests the settings page hosted by MainScreenHost. Each preference is found by key in the
 * ListView and clicked. Its effect is read from Robolectric shadows (notifications, service
 * bindings, broadcasts, started activities, dialogs, toasts, component state) and from the app's
 * shared preferences. eachSettingTakesEffect goes through the settings in one sequence, so later
 * steps see state left by earlier ones, such as the mini lock being on before the lock colour is
 * chosen.
 */
package com.us.protector.applock.fragment;

import static com.us.protector.applock.fragment.MainScreenHost.host;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.us.protector.applock.ActivityTutuarial;
import com.us.protector.applock.LaunchScreen;
import com.us.protector.applock.R;
import com.us.protector.applock.customview.ColorPicker;
import com.us.protector.applock.lockpattern.ChooseLockPatternTutorial;
import com.us.protector.applock.service.IGeniusService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConstants;

/** The settings and the hidden-icon tutorial, from the "settings" page. */
@RunWith(RobolectricTestRunner.class)
public class MainSettingFragmentTest {
	private Application app;
	private SharedPreferences prefs;
	private MainSettingFragment page;
	private ShadowActivity screen;
	private ListView list;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each test calls this after seeding prefs or service bindings, so the hosted fragment starts
	 * with them in place.
	 */
	private void open() {
		page = new MainSettingFragment();
		screen = shadowOf(host(page));
		list = (ListView) page.getView().findViewById(android.R.id.list);
	}

	/** Taps the preference with this key in the list. */
	private void tap(String key) {
		// Adapter items may include entries that are not Preferences, so the scan matches only a
		// Preference with this key. Its row is built and clicked, and the looper is idled so
		// queued work runs; a missing key fails the test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no preference " + key);
	}

	/**
	 * Walks the recorded broadcasts newest first and returns the latest with the service-config
	 * action, or null when none was sent.
	 */
	private Intent lastConfigBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--)
			if (AppConstants.ACTION_SERVICE_CONFIG.equals(sent.get(i).getAction()))
				return sent.get(i);
		return null;
	}

	@Test
	public void eachSettingTakesEffect() {
		final List<String> pushed = new ArrayList<String>();
		// Maps the IGeniusService bind intent to a stub that records pause and resume calls, so
		// the binding setting can be checked without the real service.
		Intent bind = new Intent(IGeniusService.class.getName()).setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, "com.us.protector.applock.service.GeniusService"), new IGeniusService.Stub() {
					public void pauseTimer() { pushed.add("pause"); }
					public void resumeTimer() { pushed.add("resume"); }
				});
		open();

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two taps must first post, then cancel, the single notification.
		tap(AppConstants.KEY_NOTIFICATION);
		assertEquals(1, shadowOf(notifications).size());
		tap(AppConstants.KEY_NOTIFICATION);
		assertEquals(0, shadowOf(notifications).size());

		// The bind setting must call pauseTimer once through the binding and then unbind, leaving
		// one unbound connection.
		tap(AppConstants.KEY_BIND_SERVICE);
		assertEquals("[pause]", pushed.toString());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

		// Turning the mini lock on broadcasts the config with both the mini lock and lock status
		// extras true.
		tap(AppConstants.KEY_MINI_LOCK);
		assertTrue(lastConfigBroadcast().getBooleanExtra(AppConstants.KEY_MINI_LOCK, false));
		assertTrue(lastConfigBroadcast().getBooleanExtra(AppConstants.KEY_LOCK_STATUS, false));

		// lock colour: the panel opens, a touch on the wheel picks a colour, OK stores it
		tap(AppConstants.KEY_LOCK_COLOR);
		// Opening the colour panel first broadcasts the mini lock as off. OK later broadcasts it
		// on again with the chosen colour.
		assertFalse(lastConfigBroadcast().getBooleanExtra(AppConstants.KEY_MINI_LOCK, true));
		View panel = page.getView().findViewById(R.id.lock_color_panel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		ColorPicker wheel = (ColorPicker) page.getView().findViewById(R.id.lock_color_picker);
		// The wheel is laid out at 200 and then 400 pixels square. The ring's bounds, 24..200
		// across and 24..376 down, must come from the 400 size, so a path left from the first
		// layout fails the check.
		wheel.layout(0, 0, 200, 200);
		wheel.layout(0, 0, 400, 400);
		// resized, the wheel's ring stands only where the new size puts it
		RectF ring = new RectF();
		((Path) ReflectionHelpers.getField(wheel, "ringPath")).computeBounds(ring, true);
		assertEquals(new RectF(24, 24, 200, 376), ring);
		long now = SystemClock.uptimeMillis();
		// brightness ring at its bottom (full), then the wheel right of the centre (hue 180)
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 350, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 280, 200, 0));
		page.getView().findViewById(R.id.lock_color_ok).performClick();
		int color = prefs.getInt(AppConstants.KEY_LOCK_COLOR, 0);
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// The stored colour must equal the wheel's, with hue within 1 degree of 180 and value
		// within 0.01 of 1. The stored alpha must be exactly 0.5, and the panel must close.
		assertEquals(wheel.getColor(), color);
		assertEquals(180f, hsv[0], 1f);
		assertEquals(1f, hsv[2], 0.01f);
		assertEquals(0.5f, prefs.getFloat(AppConstants.KEY_LOCK_ALPHA, 1f), 0f);
		assertEquals(View.GONE, panel.getVisibility());
		assertTrue(lastConfigBroadcast().getBooleanExtra(AppConstants.KEY_MINI_LOCK, false));
		assertEquals(color, lastConfigBroadcast().getIntExtra(AppConstants.KEY_LOCK_COLOR, 0));

		tap(AppConstants.KEY_DEVICE_ADMIN);
		AlertDialog admin = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping device admin must first show a dialog explaining why the permission is needed.
		assertEquals(app.getString(R.string.device_require_explain), shadowOf(admin).getMessage().toString());

		// pattern mode is refused until a pattern exists: the pattern tutorial opens instead
		tap(AppConstants.KEY_LOCK_MODE);
		AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the mode list is chosen. With no pattern saved, the mode stays "pin", a toast
		// explains why, and ChooseLockPatternTutorial is started.
		modes.getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("pin", prefs.getString(AppConstants.KEY_LOCK_MODE, null));
		assertEquals(app.getString(R.string.toast_not_set_pattern), ShadowToast.getTextOfLatestToast());
		assertEquals(ChooseLockPatternTutorial.class.getName(),
				screen.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hidingTheIconShowsHowToDialIn() {
		// Code 5678 is stored before the page opens, so the tutorial's text can be checked for the
		// dial string built from it.
		prefs.edit().putString(AppConstants.SECRET_CODE_KEY, "5678").commit();
		open();
		// The first tap disables LaunchScreen's component and starts ActivityTutuarial; the second
		// tap at the end enables it again.
		tap(AppConstants.KEY_HIDE_ICON);
		ComponentName launcher = new ComponentName(app, LaunchScreen.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				app.getPackageManager().getComponentEnabledSetting(launcher));
		Intent shown = screen.getNextStartedActivity();
		assertEquals(ActivityTutuarial.class.getName(), shown.getComponent().getClassName());

		// Built from the recorded intent, the tutorial must show the code as *#5678#* and finish
		// when closed.
		ActivityTutuarial tutorial = Robolectric.buildActivity(ActivityTutuarial.class, shown).setup().get();
		String text = ((TextView) tutorial.findViewById(R.id.tutorial_text)).getText().toString();
		assertTrue(text, text.contains("*#5678#*"));
		tutorial.findViewById(R.id.tutorial_close).performClick();
		assertTrue(tutorial.isFinishing());

		tap(AppConstants.KEY_HIDE_ICON);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				app.getPackageManager().getComponentEnabledSetting(launcher));
	}
}
