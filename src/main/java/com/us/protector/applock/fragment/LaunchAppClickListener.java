/*
 * Dialog click handler that launches the selected app. It asks the package manager for the
 * package's launch intent and starts it in a new task; when there is none, it starts an intent
 * whose action string is the package name. A null package manager does nothing, and any exception,
 * such as no activity matching that action, shows a short error toast.
 */
package com.us.protector.applock.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.us.protector.applock.R;

final class LaunchAppClickListener implements android.content.DialogInterface.OnClickListener {
	final InstalledAppListFragment	fragment;

	private final InstalledAppListFragment.AppEntry	app;

	LaunchAppClickListener(InstalledAppListFragment fragment,
			InstalledAppListFragment.AppEntry appValue) {
		this.fragment = fragment;
		app = appValue;
	}

	@Override
	@SuppressLint("NewApi")
	public final void onClick(DialogInterface dialogInterface, int which) {
		try {
			PackageManager packageManager = fragment.getActivity().getPackageManager();
			if (packageManager != null) {
				Intent intent = packageManager.getLaunchIntentForPackage(app.getPackageName());
				if (intent != null) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					fragment.startActivity(intent);
				} else {
					Intent actionIntent = new Intent(app.getPackageName());
					fragment.startActivity(actionIntent);
				}
			}
		} catch (Exception e) {
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.Error_launch_app_message), Toast.LENGTH_SHORT).show();
		}
	}
}
