/*
 * Dialog button handler that calls MajorActivity.exitApp whatever button was pressed; the dialog
 * and button index are ignored.
 */
package com.us.protector.applock;

import android.content.DialogInterface;

final class MajorActivityExitDialogListener implements DialogInterface.OnClickListener{
	final MajorActivity majorActivity;
	MajorActivityExitDialogListener(MajorActivity majorActivity){
		this.majorActivity = majorActivity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		majorActivity.exitApp();
	}
	
}
