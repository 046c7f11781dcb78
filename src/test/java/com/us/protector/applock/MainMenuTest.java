/*
 * Exercises MajorActivity's slide menu items, exit dialog and back key on an activity that is
 * constructed but never created, calling the handlers directly. Results are read from Robolectric
 * shadows: each getNextStartedActivity consumes the oldest intent not yet read, so every item's
 * intent is checked right after its click, and dialogs are reached as the latest alert dialog.
 */
package com.us.protector.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The slide menu's items (MajorActivity.onSlideMenuItemClick(id)), the exit dialog and the back
 * key. MajorActivity has no layout here (signature check), so it is not created: its menu and key
 * handlers are called on the bare activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static MajorActivity bareMainScreen() {
		// get() only constructs the activity; onCreate never runs, so the field its handlers use
		// is set by hand.
		MajorActivity major = Robolectric.buildActivity(MajorActivity.class).get();
		major.interstitialAd = new InterstitialAd(major); // as onCreate sets it
		return major;
	}

	private static String startedClass(ShadowActivity screen) {
		// Consumes the next recorded intent; fails with a NullPointerException if the item started
		// nothing.
		return screen.getNextStartedActivity().getComponent().getClassName();
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles so the button's click handling and dialog dismissal have run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuItemsAndExitDialog() {
		MajorActivity major = bareMainScreen();
		ShadowActivity screen = shadowOf(major);
		String store = "market://details?id=" + app.getPackageName();

		// Ids 42 to 48 each map to one action: 42 a chooser wrapping a share text with the store
		// link, 43 the app's store page, 44 a publisher search, 46 the app info dialog, 47 the
		// intruder photo list, 48 the themes screen.
		major.onSlideMenuItemClick(42);
		Intent share = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(store));
		major.onSlideMenuItemClick(43);
		assertEquals(store, screen.getNextStartedActivity().getDataString());
		major.onSlideMenuItemClick(44);
		assertTrue(screen.getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
		major.onSlideMenuItemClick(46);
		assertEquals(app.getString(R.string.app_info_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		major.onSlideMenuItemClick(47);
		assertEquals(CapturePicActivity.class.getName(), startedClass(screen));
		major.onSlideMenuItemClick(48);
		assertEquals(ThemeActivity.class.getName(), startedClass(screen));

		// exit dialog: "Themes" stays and shows the themes, "OK" and "Exit" leave
		major.onSlideMenuItemClick(45);
		// Neutral is the "Themes" button: it starts the themes screen and leaves the activity
		// running.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(ThemeActivity.class.getName(), startedClass(screen));
		assertFalse(major.isFinishing());
		major.onSlideMenuItemClick(45);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(major.isFinishing());
		// A second activity is needed, since the first is already finishing.
		MajorActivity other = bareMainScreen();
		other.onSlideMenuItemClick(45);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(other.isFinishing());
	}

	@Test
	public void backTwiceWithinASecondExits() {
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		shadowOf(network).setActiveNetworkInfo(null); // offline: no exit dialog drawn by chance
		MajorActivity major = bareMainScreen();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The first back press only shows the toast.
		major.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(app.getString(R.string.back_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(major.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // too late: starts over
		// Counts as a new first press, because the one before is a full second old.
		major.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(major.isFinishing());
		// Pressed again at once, the activity finishes.
		major.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(major.isFinishing());
	}
}
