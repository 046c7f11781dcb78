/*
 * Dialog click handler that asks the system to uninstall the chosen app. The intent carries the
 * action and category from AppConstants, data built from the package-URI prefix plus the package
 * name, and an allow-replace extra set to true. It is started for result with request code 2,
 * which comes back to the fragment's activity-result callback.
 */
package com.us.protector.applock.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import unnamed.AppConstants;

final class UninstallAppClickListener implements DialogInterface.OnClickListener {
	final InstalledAppListFragment	fragment;

	private final InstalledAppListFragment.AppEntry	app;

	UninstallAppClickListener(InstalledAppListFragment fragment,
			InstalledAppListFragment.AppEntry appValue) {
		this.fragment = fragment;
		app = appValue;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		Intent uninstallIntent = new Intent();
		uninstallIntent.setAction(android.content.Intent.ACTION_UNINSTALL_PACKAGE);
		uninstallIntent.setAction(AppConstants.ACTION_UNINSTALL);
		uninstallIntent.addCategory(AppConstants.CATEGORY_UNINSTALL);
		uninstallIntent.setData(Uri.parse((new StringBuilder(
				String.valueOf(AppConstants.PACKAGE_URI_START))).append(
				app.getPackageName()).toString()));
		uninstallIntent.putExtra(AppConstants.EXTRA_ALLOW_REPLACE, true);
		fragment.startActivityForResult(uninstallIntent, 2);
	}
}
