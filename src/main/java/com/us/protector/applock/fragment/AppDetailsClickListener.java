/*
 * Dialog click handler that opens the system app-details settings screen for one app entry. On API
 * 9 (Gingerbread) and newer it sends the details-settings action with a URI built from a prefix
 * constant followed by the package name. On older releases it targets a fixed settings component
 * by class name and passes the package name under two extra keys.
 */
package com.us.protector.applock.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import unnamed.AppConstants;

final class AppDetailsClickListener implements android.content.DialogInterface.OnClickListener {
	final InstalledAppListFragment	fragment;

	private final InstalledAppListFragment.AppEntry	app;

	AppDetailsClickListener(InstalledAppListFragment fragment,
			InstalledAppListFragment.AppEntry appValue) {
		this.fragment = fragment;
		app = appValue;
	}

	@Override
	@SuppressLint("NewApi")
	public final void onClick(DialogInterface dialogInterface, int which) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			Intent intent = new Intent(
					AppConstants.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse((new StringBuilder(
					String.valueOf(AppConstants.PACKAGE_URI_START)))
					.append(app.getPackageName()).toString()));
			fragment.startActivity(intent);
		} else {
			Intent intent = new Intent(AppConstants.ACTION_APPLICATION_DETAIL);
			intent.setClassName(AppConstants.APP_PKG_NAME_22,
					AppConstants.APP_DETAILS_CLASS_NAME);
			intent.putExtra(AppConstants.EXTRA_PKGNAME, app.getPackageName());
			intent.putExtra(AppConstants.PACKAGE_NAME_APP,
					app.getPackageName());
			fragment.startActivity(intent);
		}
	}
}
