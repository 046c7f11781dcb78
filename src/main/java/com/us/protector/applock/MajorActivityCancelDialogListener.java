/*
 * Dialog button handler that passes every click to MajorActivity.onCancelClicked, whichever dialog
 * or button fired it.
 */
package com.us.protector.applock;

import android.content.DialogInterface;

final class MajorActivityCancelDialogListener implements DialogInterface.OnClickListener{
	final MajorActivity majorActivity;
	MajorActivityCancelDialogListener(MajorActivity majorActivity){
		this.majorActivity = majorActivity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		majorActivity.onCancelClicked();
	}
}
