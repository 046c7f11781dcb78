package com.us.protector.applock.customview;

import android.content.DialogInterface;

/**
 * Button listener that only closes the dialog, with no other action.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

	/**
	 * Dismiss dialog click listener.
	 * 
	 * @param dialog
	 *           dialog to dismiss.
	 * @param which
	 *           id of the clicked button.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
