/*
 * Records whether device-admin rights are active in a shared-preferences flag. It also supplies
 * the warning text the system shows when the user asks to disable them. The preferences are opened
 * on the first enable or disable callback and cached in a static field.
 */
package com.us.protector.applock.receiver;

import android.annotation.SuppressLint;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.us.protector.applock.ApplicationLock;
import com.us.protector.applock.R;

import unnamed.AppConstants;

/**
 * 裝置管理員權限啟用/停用廣播
 * 
 */
@SuppressLint("NewApi")
public class DeviceReceiver extends DeviceAdminReceiver {
	private static SharedPreferences prefs;

	@Override
	public CharSequence onDisableRequested(Context context, Intent intent) {
		// The system shows this text in its confirmation dialog before admin rights are removed.
		return ApplicationLock.getAppResources().getString(
				R.string.device_require_ask);
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
		}
		// commit is synchronous, so the flag is stored before the superclass callback runs.
		prefs.edit().putBoolean(AppConstants.DEVICE_ADMIN_KEY, false).commit();
		super.onDisabled(context, intent);
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
		}
		prefs.edit().putBoolean(AppConstants.DEVICE_ADMIN_KEY, true).commit();
		super.onEnabled(context, intent);
	}
}
