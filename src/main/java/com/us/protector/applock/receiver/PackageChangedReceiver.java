/*
 * Keeps the lock list in LockDatabase in step with package removal and replacement. When a locked
 * package is removed, its name is saved to preferences and deleted from the database. When a
 * package with that saved name is later replaced, it is added back, so an app update, sent as a
 * removal followed by a replacement, keeps its lock.
 */
package com.us.protector.applock.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import unnamed.AppConstants;
import unnamed.LockDatabase;

/**
 * 監聽應用包的移除與替換，通過
 * {@link LockDatabase#getInstance(Context)} 在數據庫中刪除或恢復相應的包名
 * 
 */
@SuppressLint("NewApi")
public class PackageChangedReceiver extends BroadcastReceiver {
	private static SharedPreferences prefs;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
		}
		final Uri uri = intent.getData();
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			try {
				if (LockDatabase.getInstance(context.getApplicationContext()).contains(
						uri.getSchemeSpecificPart())) {
					// Only the most recently removed locked package is remembered; a later removal
					// overwrites it.
					prefs.edit().putString(AppConstants.CHANGED_PACKAGE_KEY, uri.getSchemeSpecificPart())
							.commit();
					LockDatabase.getInstance(context.getApplicationContext()).remove(
							uri.getSchemeSpecificPart());
				}
			} catch (Exception e) {
			}
		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
			String packageChanged = prefs.getString(AppConstants.CHANGED_PACKAGE_KEY,
					"");
			// For a package: URI the scheme-specific part is the package name.
			if (uri.getSchemeSpecificPart().equals(packageChanged)) {
				try {
					LockDatabase.getInstance(context.getApplicationContext())
							.add(packageChanged);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {


		}

	}

}
