package com.us.protector.applock.customview;

import android.app.Activity;
import android.content.DialogInterface;

import com.us.protector.applock.DeviceAdminHelper;

/**
 * Dialog button click listener that runs one of two actions and closes the dialog.
 */
final class LockOkClickListener implements DialogInterface.OnClickListener {
	/**
	 * selects which action is run.
	 */
	private final Boolean unlock;
	private final Activity activity;

	/**
	 * Constructor.
	 * 
	 * @param unlock
	 *           selects which action is run
	 * @param activity
	 *           activity passed to the request action
	 */
	LockOkClickListener(Boolean unlock, Activity activity) {
		this.unlock = unlock;
		this.activity = activity;
	}

	/**
	 * Runs the selected action and closes the dialog.
	 * {@inheritDoc}
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// True removes device admin, and false asks for it from the activity. Null, the alert
		// without an icon, only closes.
		if (Boolean.TRUE.equals(unlock)) {
			DeviceAdminHelper.removeAdmin();
		} else if (unlock != null) {
			DeviceAdminHelper.requestAdmin(activity);
		}
		// Dismissed after the action has run.
		dialog.dismiss();
	}
}
