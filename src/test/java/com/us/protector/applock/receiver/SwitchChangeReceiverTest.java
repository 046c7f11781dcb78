/*
 * Tests the lock on the Wi-Fi switch by flipping Wi-Fi through WifiManager and calling
 * SwitchChangeReceiver.onReceive directly. setUp stores the PIN 1234, lists WIFI in LockDatabase,
 * and sets both the saved state under WIFI and the radio itself to off. The receiver shows an
 * OverlayView on a thread of its own, so the tests poll for the overlay and click its keys on that
 * thread's looper, then check the radio, the saved state, the window manager's views and
 * AppConstants.overlayState.
 */
package com.us.protector.applock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.us.protector.applock.R;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.AppConstants;
import unnamed.LockDatabase;
import unnamed.OverlayView;
import unnamed.SecurePrefs;

/** Wi-Fi locked as a switch; someone turns it on and the overlay asks for the PIN. */
@RunWith(RobolectricTestRunner.class)
public class SwitchChangeReceiverTest {
	/**
	 * Wi-Fi is the first entry of AppConstants.SWITCH_KEYS; that entry serves both as the
	 * LockDatabase entry and as the preference key for the saved state.
	 */
	private static final String WIFI = AppConstants.SWITCH_KEYS[0];
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
	private final SwitchChangeReceiver receiver = new SwitchChangeReceiver();

	@Before
	public void setUp() {
		new SecurePrefs(app, AppConstants.SECURE_PREFS_NAME).putString(AppConstants.KEY_PASSWORD, "1234");
		LockDatabase.getInstance(app).add(WIFI);
		// The boolean under WIFI holds the saved state; after the right PIN, the tests expect it
		// to follow the change.
		prefs.edit().putBoolean(WIFI, false).commit();
		wifi.setWifiEnabled(false);
	}

	/**
	 * Lists every view currently added through the window manager, taken from its Robolectric
	 * shadow.
	 */
	static List<View> overlays(WindowManager windowManager) {
		return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
	}

	/**
	 * Someone turns Wi-Fi on; the platform tells the receiver (called with the application as its
	 * context: the one Robolectric hands manifest receivers has no display for the overlay).
	 */
	private void turnWifiOn() {
		wifi.setWifiEnabled(true);
		receiver.onReceive(app, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
	}

	/** Waits for the overlay thread to show the window (not asking Robolectric meanwhile). */
	private OverlayView waitForOverlay() throws InterruptedException {
		// 500 rounds of 10 ms wait up to about five seconds.
		for (int i = 0; i < 500; i++) {
			OverlayView overlay = receiver.overlayView;
			// Being attached means the window is actually shown, not only created, and also that
			// getHandler() will not return null in enterPin.
			if (overlay != null && overlay.isAttachedToWindow())
				return overlay;
			Thread.sleep(10);
		}
		throw new AssertionError("no overlay");
	}

	/** Presses the keys on the overlay's own thread and waits for it to be gone. */
	private void enterPin(final OverlayView overlay, final String pin) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// The clicks run on the looper the overlay is attached to, not on the test thread.
		new Handler(overlay.getHandler().getLooper()).post(new Runnable() {
			@Override
			public void run() {
				int[] ids = AppConstants.DIGIT_BUTTON_IDS;
				for (char c : pin.toCharArray())
					overlay.findViewById(ids[c - '0']).performClick();
				overlay.findViewById(R.id.overlay_ok).performClick();
				done.countDown();
			}
		});
		// Fails if the posted clicks have not run within five seconds.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// Runs whatever the overlay's thread has posted back to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lockedWifiIsPutBackAndTheRightPinLetsItChange() throws Exception {
		turnWifiOn();
		OverlayView overlay = waitForOverlay();
		// While the overlay is up, the receiver has already switched Wi-Fi back off.
		assertFalse(wifi.isWifiEnabled());
		enterPin(overlay, "1234");
		// The right PIN turns Wi-Fi back on, saves the new state, removes the overlay and sets
		// overlayState back to 0.
		assertTrue(wifi.isWifiEnabled());
		assertTrue(prefs.getBoolean(WIFI, false));
		assertTrue(overlays(windowManager).isEmpty());
		assertEquals(0, AppConstants.overlayState);
	}

	@Test
	public void wrongPinKeepsItAsItWasAndTheNextChangeAsksAgain() throws Exception {
		turnWifiOn();
		enterPin(waitForOverlay(), "9999");
		// A wrong PIN keeps Wi-Fi off and the saved state false, and overlayState returns to 0 so
		// the next change is caught again.
		assertFalse(wifi.isWifiEnabled());
		assertFalse(prefs.getBoolean(WIFI, true));
		assertEquals(0, AppConstants.overlayState);
		turnWifiOn();
		OverlayView overlay = waitForOverlay();
		assertFalse(wifi.isWifiEnabled());
		enterPin(overlay, "1234");
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void lockedOnlyAgainstTurningOffLetsItBeTurnedOn() {
		// A mode value of 1 under WIFI plus SWITCH_MODE_SUFFIX lets Wi-Fi be turned on with no
		// overlay, and the saved state follows the change.
		prefs.edit().putInt(WIFI + AppConstants.SWITCH_MODE_SUFFIX, 1).commit();
		turnWifiOn();
		assertTrue(wifi.isWifiEnabled());
		assertTrue(prefs.getBoolean(WIFI, false));
		assertTrue(overlays(windowManager).isEmpty());
	}
}
