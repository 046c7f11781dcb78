/*
 * Drives the PIN screens as a user would: LaunchScreen leads to PassLock, and a new PIN typed
 * there is repeated on a PassLockConfirm screen started for result, whose result is handed back to
 * the lock screen. The helpers press keypad buttons by the digit they show, so they work on a
 * shuffled keypad, and they read the saved PIN from the app's shared preferences. setPin must come
 * first in tests that expect an existing PIN, since launch on a new application sees none.
 * RecoveryAndReceiversTest reuses these helpers.
 */
package com.us.protector.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.us.protector.applock.fragment.MainSettingFragment;
import com.us.protector.applock.service.TakePictureService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppConstants;

/** The first PIN, unlocking with the PIN and changing it, as a user drives the PIN screens. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

	/**
	 * The same preferences file the app uses, named by AppConstants.PREFS_NAME.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/** Opens the app from its launcher screen and follows it to the lock screen. */
	static PassLock launch() {
		// LaunchScreen starts the lock screen, and the intent is read from the application's
		// shadow.
		Robolectric.buildActivity(LaunchScreen.class).setup();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PassLock.class.getName(), next.getComponent().getClassName());
		// Cleared so later reads of the application's starts, such as the home intent, see only
		// new ones.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Robolectric.buildActivity(PassLock.class, next).setup().get();
	}

	/** Presses the keypad key showing each digit, wherever the (maybe shuffled) keypad put it. */
	static void type(Activity a, String digits) {
		// Each character is looked up among all digit buttons and the first match is clicked; a
		// character no button shows is skipped without a click.
		for (char c : digits.toCharArray()) {
			for (int id : AppConstants.DIGIT_BUTTON_IDS) {
				Button b = (Button) a.findViewById(id);
				if (b.getText().toString().equals(String.valueOf(c))) {
					b.performClick();
					break;
				}
			}
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void submit(Activity a, String digits) {
		type(a, digits);
		a.findViewById(R.id.submit).performClick();
	}

	/** Confirms the PIN on the PassLockConfirm screen the lock screen started, and hands the result back. */
	static void confirm(PassLock lock, String digits) {
		// The lock screen must have started PassLockConfirm for result after the first PIN.
		ShadowActivity.IntentForResult request = shadowOf(lock).getNextStartedActivityForResult();
		assertEquals(PassLockConfirm.class.getName(), request.intent.getComponent().getClassName());
		// Cleared so assertOpensMainScreen reads the main screen's intent, not this request.
		shadowOf(lock).clearNextStartedActivities();
		PassLockConfirm confirm = Robolectric.buildActivity(PassLockConfirm.class, request.intent)
				.setup().get();
		submit(confirm, digits);
		// A matching PIN finishes the confirm screen.
		assertTrue(confirm.isFinishing());
		// Passes the confirm screen's result code and data back as the system would, which drives
		// the lock screen's next step.
		shadowOf(lock).receiveResult(request.intent, shadowOf(confirm).getResultCode(),
				shadowOf(confirm).getResultIntent());
	}

	static void setPin(String pin) {
		PassLock lock = launch();
		submit(lock, pin);
		confirm(lock, pin);
	}

	/** The settings page of the main screen, on its own in an activity with MajorActivity's theme. */
	static MainSettingFragment settings() {
		MainSettingFragment page = new MainSettingFragment();
		ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
		// The theme is set before create, so views the fragment inflates get MajorActivity's theme
		// attributes.
		host.get().setTheme(R.style.MajorTheme);
		host.create();
		// commitNow adds the fragment at once, before the host starts and resumes.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		host.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	static void assertOpensMainScreen(PassLock lock) {
		Intent next = shadowOf(lock).getNextStartedActivity();
		assertEquals(MajorActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void j1_newUserSetsPinAndTheAppOpens() {
		PassLock lock = launch();
		// No PIN yet, so the forgot link is hidden.
		assertEquals(View.GONE, lock.findViewById(R.id.text_forgot_pass).getVisibility());
		submit(lock, "1234");
		confirm(lock, "1234");
		// The saved value equals the four digits typed.
		assertEquals("1234", prefs().getString(AppConstants.KEY_PASSWORD, null));
		assertOpensMainScreen(lock);
	}

	@Test
	public void j1_shortPinIsTooWeakAndNothingIsSaved() {
		PassLock lock = launch();
		// Three digits are refused as too weak: no confirm screen starts and nothing is saved,
		// while four (as above) are accepted.
		submit(lock, "123");
		assertEquals(lock.getString(R.string.pass_too_weak), text(lock, R.id.lcd_title));
		assertNull(shadowOf(lock).getNextStartedActivityForResult());
		assertFalse(prefs().contains(AppConstants.KEY_PASSWORD));
	}

	@Test
	public void j1_confirmMismatchesThenHidesInputAfterFive() {
		PassLock lock = launch();
		submit(lock, "1234");
		Intent request = shadowOf(lock).getNextStartedActivityForResult().intent;
		PassLockConfirm confirm = Robolectric.buildActivity(PassLockConfirm.class, request).setup().get();
		// A different PIN on the confirm screen shows the wrong-PIN text and clears the field
		// without finishing.
		submit(confirm, "4321");
		assertEquals(confirm.getString(R.string.passwd_wrong), text(confirm, R.id.lcd_title));
		assertEquals("", text(confirm, R.id.userpass));
		assertFalse(confirm.isFinishing());
		// Four more mismatches make five, after which the input and submit button are hidden.
		for (int i = 0; i < 4; i++)
			submit(confirm, "4321");
		assertEquals(confirm.getString(R.string.wrong_over_five), text(confirm, R.id.lcd_title));
		assertEquals(View.GONE, confirm.findViewById(R.id.userpass).getVisibility());
		assertEquals(View.GONE, confirm.findViewById(R.id.submit).getVisibility());
	}

	@Test
	public void j2_restartUnlockWithRightPinWrongPinIsRefused() {
		setPin("1234");
		PassLock lock = launch();
		// Once a PIN exists, the forgot link shows.
		assertEquals(View.VISIBLE, lock.findViewById(R.id.text_forgot_pass).getVisibility());
		submit(lock, "9999");
		// A wrong PIN shows the forgot text, clears the field and starts nothing.
		assertEquals(lock.getString(R.string.forgot_pass), text(lock, R.id.lcd_title));
		assertEquals("", text(lock, R.id.userpass));
		assertNull(shadowOf(lock).getNextStartedActivity());
		assertFalse(lock.isFinishing());
		submit(lock, "1234");
		assertOpensMainScreen(lock);
	}

	@Test
	public void j2_repeatedWrongPinsStartThePhotoService() {
		setPin("1234");
		PassLock lock = launch();
		// Three wrong PINs start no service; the fourth starts TakePictureService.
		for (int i = 0; i < 3; i++)
			submit(lock, "0000");
		assertNull(shadowOf(lock).getNextStartedService());
		submit(lock, "0000");
		assertEquals(TakePictureService.class.getName(),
				shadowOf(lock).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void j2_keypadKeysClearAndEightDigitsAtMost() {
		PassLock lock = launch();
		// Nine digits are typed but the field keeps eight.
		type(lock, "123456789");
		assertEquals("12345678", text(lock, R.id.userpass));
		// clear removes the last digit, clear_all empties the field, and clear on an empty field
		// leaves it empty.
		lock.findViewById(R.id.clear).performClick();
		assertEquals("1234567", text(lock, R.id.userpass));
		lock.findViewById(R.id.clear_all).performClick();
		assertEquals("", text(lock, R.id.userpass));
		lock.findViewById(R.id.clear).performClick();
		assertEquals("", text(lock, R.id.userpass));
	}

	@Test
	public void j2_randomKeypadShufflesTheDigits() {
		prefs().edit().putBoolean(AppConstants.KEY_RANDOM_KEYPAD, true).commit();
		// The shuffle reads this static Random, and a fixed seed gives the same order on every
		// run, so the check below cannot pass or fail by chance.
		PassLock.random = new Random(7);
		PassLock lock = launch();
		List<String> shown = new ArrayList<String>();
		for (int id : AppConstants.DIGIT_BUTTON_IDS)
			shown.add(((Button) lock.findViewById(id)).getText().toString());
		List<String> sorted = new ArrayList<String>(shown);
		Collections.sort(sorted);
		// Each digit 0 to 9 shows once, but not in order.
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", sorted.toString());
		assertNotEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", shown.toString());
		// Typing by label still enters the digits meant.
		type(lock, "2580");
		assertEquals("2580", text(lock, R.id.userpass));
	}

	@Test
	public void j2_hideGoesHomeAndBackIsBlocked() {
		PassLock lock = launch();
		// The back key is consumed and the screen stays.
		assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		assertFalse(lock.isFinishing());
		// hide sends the user to the home screen and finishes the lock.
		lock.findViewById(R.id.hide).performClick();
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(lock.isFinishing());
	}

	@Test
	public void j3_changePinFromSettings() {
		setPin("1234");
		MainSettingFragment page = settings();
		// Calls the click handler directly; the intent it starts opens PassLock asking for the old
		// PIN first.
		page.onPreferenceClick(page.getPreferenceManager().findPreference(AppConstants.KEY_PIN_PASSWORD));
		Intent fromSettings = shadowOf(page.getActivity()).getNextStartedActivity();
		PassLock lock = Robolectric.buildActivity(PassLock.class, fromSettings).setup().get();
		assertEquals(lock.getString(R.string.enter_old_pass), text(lock, R.id.lcd_title));
		submit(lock, "5555");
		// A wrong old PIN is refused with the wrong-PIN text; the right one then asks for the new
		// PIN.
		assertEquals(lock.getString(R.string.passwd_wrong), text(lock, R.id.lcd_title));
		submit(lock, "1234");
		assertEquals(lock.getString(R.string.enter_new_pass), text(lock, R.id.lcd_title));
		// A five-digit PIN is accepted, and after confirming it replaces the old one.
		submit(lock, "56789");
		confirm(lock, "56789");
		assertEquals("56789", prefs().getString(AppConstants.KEY_PASSWORD, null));
		// Changing the PIN starts no main screen; the lock just finishes.
		assertNull(shadowOf(lock).getNextStartedActivity());
		assertTrue(lock.isFinishing());
	}
}
