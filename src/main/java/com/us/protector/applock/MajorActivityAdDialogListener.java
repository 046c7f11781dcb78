/*
 * Dialog button handler that shows MajorActivity's interstitial ad only if it has finished
 * loading, then finishes the activity in either case.
 */
package com.us.protector.applock;

import android.content.DialogInterface;

final class MajorActivityAdDialogListener implements DialogInterface.OnClickListener {
	final MajorActivity majorActivity;

	MajorActivityAdDialogListener(MajorActivity majorActivity) {
		this.majorActivity = majorActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (majorActivity.interstitialAd.isLoaded())
			majorActivity.interstitialAd.show();
		majorActivity.finish();
	}

}
