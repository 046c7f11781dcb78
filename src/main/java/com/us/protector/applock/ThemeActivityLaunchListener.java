/*
 * On a click, starts LaunchScreen from ThemeActivity with the boolean extra keyed by
 * AppConstants.extraPreview set to true; the clicked view itself is not used.
 */
package com.us.protector.applock;

import android.content.Intent;
import android.view.View;

import unnamed.AppConstants;

final class ThemeActivityLaunchListener implements View.OnClickListener {

	final ThemeActivity themeActivity;

	ThemeActivityLaunchListener(ThemeActivity themeActivity) {
		this.themeActivity = themeActivity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(themeActivity, LaunchScreen.class);
		intent.putExtra(AppConstants.extraPreview, true);
		themeActivity.startActivity(intent);
	}
}
