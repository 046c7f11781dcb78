package com.us.protector.applock.customview;

import android.app.Activity;
import android.app.AlertDialog;

import com.us.protector.applock.R;

/**
 * Utility class that provides alert message dialogs.
 */
public final class MessageDialogs {
	/**
	 * Shows an alert message dialog.
	 * 
	 * @param context
	 *           activity showing the dialog
	 * @param title
	 *           dialog title
	 * @param message
	 *           message shown in the dialog
	 * @param unlock
	 *           selects the action run when the button is pressed
	 */
	public static void showAlert(Activity context, String title, String message, Boolean unlock) {
		// The dialog cannot be cancelled, so the button is the only way out.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(title);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		// A non-null unlock adds the alert icon. The same value picks the button action.
		if (unlock != null) {
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
		}
		dialog.setButton2(context.getString(R.string.lock_ok), new LockOkClickListener(unlock, context));
		dialog.show();
	}

	/**
	 * True shows the alert icon, false the info icon, null none. The button only dismisses.
	 */
	public static void showIconAlert(Activity context, String title, String message, Boolean unlock) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(title);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		if (unlock != null) {
			dialog.setIcon((unlock) ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);
		}
		dialog.setButton2(context.getString(R.string.lock_ok), new DismissClickListener());
		dialog.show();
	}
}
