/*
 * Covers PIN recovery through a security question, the secret dial code that opens the lock
 * screen, and the device-admin switch, reusing PinLockTest's helpers for setting the PIN and
 * showing the settings page. Dialogs are taken as the latest one shown and driven through their
 * view ids. The dial code is tested with an ordered outgoing-call broadcast whose last receiver
 * reads the final result data. For the admin, the shadow DevicePolicyManager is set to the wanted
 * state before each admin broadcast is sent.
 */
package com.us.protector.applock;

import static com.us.protector.applock.PinLockTest.confirm;
import static com.us.protector.applock.PinLockTest.launch;
import static com.us.protector.applock.PinLockTest.prefs;
import static com.us.protector.applock.PinLockTest.setPin;
import static com.us.protector.applock.PinLockTest.settings;
import static com.us.protector.applock.PinLockTest.submit;
import static com.us.protector.applock.PinLockTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.widget.EditText;
import android.widget.TextView;

import com.us.protector.applock.fragment.MainSettingFragment;
import com.us.protector.applock.receiver.DeviceReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppConstants;

/** Recovery of the PIN, the secret dial code and the device admin. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryAndReceiversTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	private static EditText field(Dialog d, int id) {
		return (EditText) d.findViewById(id);
	}

	@Test
	public void j4_questionSavedThenForgottenPinResetWithTheAnswer() {
		setPin("1234");
		MainSettingFragment page = settings();
		page.onPreferenceClick(page.getPreferenceManager().findPreference(AppConstants.KEY_SECURITY_QUESTION));
		Dialog ask = ShadowDialog.getLatestDialog();
		// OK with both fields empty keeps the dialog open.
		click(ask, R.id.question_answer_ok);
		assertTrue(ask.isShowing());
		field(ask, R.id.id_edit_text_question).setText("First pet?");
		field(ask, R.id.id_edit_text_answer).setText("Rex");
		click(ask, R.id.question_answer_ok);
		assertFalse(ask.isShowing());

		PassLock lock = launch();
		lock.findViewById(R.id.text_forgot_pass).performClick();
		Dialog forgot = ShadowDialog.getLatestDialog();
		assertEquals("First pet?", ((TextView) forgot.findViewById(R.id.id_question_pass)).getText().toString());
		// The check is case-sensitive: "rex" is refused, the dialog stays and the answer field is
		// cleared.
		field(forgot, R.id.id_edit_text_answer).setText("rex");
		click(forgot, R.id.dialog_fogot_ok);
		assertTrue(forgot.isShowing());
		assertEquals("", field(forgot, R.id.id_edit_text_answer).getText().toString());
		field(forgot, R.id.id_edit_text_answer).setText("Rex");
		click(forgot, R.id.dialog_fogot_ok);
		assertFalse(forgot.isShowing());

		// The right answer opens PassLock asking at once for a new PIN, with no old PIN.
		Intent reset = shadowOf(lock).getNextStartedActivity();
		assertEquals(PassLock.class.getName(), reset.getComponent().getClassName());
		PassLock newPin = Robolectric.buildActivity(PassLock.class, reset).setup().get();
		assertEquals(newPin.getString(R.string.enter_new_pass), text(newPin, R.id.lcd_title));
		submit(newPin, "4321");
		confirm(newPin, "4321");
		assertEquals("4321", prefs().getString(AppConstants.KEY_PASSWORD, null));
	}

	/** Dials a number; returns the number the call goes on with (null when dropped). */
	private String dial(String number) {
		// A one-element array, so the anonymous receiver can hand its result back.
		final String[] out = new String[1];
		BroadcastReceiver last = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Reads the number as left by the receivers before it; null when one of them
				// dropped the call.
				out[0] = getResultData();
			}
		};
		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		// Sent ordered with the number as its initial result data, so the app's receivers run
		// before this last one.
		app.sendOrderedBroadcast(call, null, last, null, Activity.RESULT_OK, number, null);
		idle();
		return out[0];
	}

	/**
	 * The code is set to 2468 in the settings; only *#2468#* opens the lock, while another code
	 * and a number merely containing 2468 go through unchanged.
	 */
	@Test
	public void j15_secretDialCodeOpensThePinScreenOtherNumbersPass() {
		((EditTextPreference) settings().getPreferenceManager().findPreference(AppConstants.SECRET_CODE_KEY))
				.setText("2468");
		assertEquals("*#1357#*", dial("*#1357#*"));
		assertEquals("0152468", dial("0152468"));
		assertNull(shadowOf(app).getNextStartedActivity());
		// The secret code is dropped and PassLock is started from the application context.
		assertNull(dial("*#2468#*"));
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(PassLock.class.getName(), lock.getComponent().getClassName());
	}

	private void adminBroadcast(String action, ComponentName admin) {
		app.sendBroadcast(new Intent(action).setComponent(admin));
		idle();
	}

	@Test
	public void j16_deviceAdminPromptsAndReceiverRecordsTheState() {
		MainSettingFragment page = settings();
		CheckBoxPreference adminSwitch = (CheckBoxPreference) page.getPreferenceManager()
				.findPreference(AppConstants.KEY_DEVICE_ADMIN);
		adminSwitch.setChecked(true);
		// After the switch is checked, the negative button of the dialog it shows leads to the
		// system request to add a device admin.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Intent ask = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		ComponentName admin = ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
		// The admin component asked for is DeviceReceiver.
		assertEquals(DeviceReceiver.class.getName(), admin.getClassName());

		// granted, then removed in the system settings: the receiver records both in the switch
		DevicePolicyManager dpm = ApplicationLock.getDevicePolicyManager();
		// The shadow is made active before the broadcast, since sending the broadcast does not
		// change the DevicePolicyManager.
		shadowOf(dpm).setActiveAdmin(admin);
		adminBroadcast(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED, admin);
		assertTrue(DeviceAdminHelper.isAdminActive());
		dpm.removeActiveAdmin(admin);
		adminBroadcast(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED, admin);
		// The default is true, so false proves the receiver wrote the disabled state.
		assertFalse(prefs().getBoolean(AppConstants.KEY_DEVICE_ADMIN, true));
		shadowOf(dpm).setActiveAdmin(admin);
		adminBroadcast(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED, admin);
		// The default is false, so true proves the enabled state was written back.
		assertTrue(prefs().getBoolean(AppConstants.KEY_DEVICE_ADMIN, false));

		// switched off in the app: it offers to remove the admin rights
		adminSwitch.setChecked(false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// After the switch is turned off and the dialog's negative button pressed, the admin is no
		// longer active.
		assertFalse(DeviceAdminHelper.isAdminActive());
	}
}
