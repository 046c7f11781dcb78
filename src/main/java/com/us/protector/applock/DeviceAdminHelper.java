/*
 * Static helpers for this app's device-administrator status, all built on one ComponentName that
 * names DeviceReceiver. isAdminActive asks the DevicePolicyManager whether that component is an
 * active admin. requestAdmin starts the system screen that asks the user to grant it, with an
 * explanation string. removeAdmin drops it only while it is active. Below Froyo the first two do
 * nothing useful: one returns false, the other starts nothing.
 */
package com.us.protector.applock;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.us.protector.applock.receiver.DeviceReceiver;

import unnamed.AppConstants;

public final class DeviceAdminHelper {
	private static ComponentName adminComponent = null;

	/**
	 * Built on first use from the application instance, so ApplicationLock.getInstance() must
	 * already return it; later calls reuse the same object.
	 */
	private static ComponentName getAdminComponent() {
		if (adminComponent == null)
			adminComponent = new ComponentName(ApplicationLock.getInstance(),
					DeviceReceiver.class);
		return adminComponent;
	}

	@SuppressLint("NewApi")
	public static final boolean isAdminActive() {
		if (AppConstants.sdkVersion >= Build.VERSION_CODES.FROYO) {
			DevicePolicyManager policyManager = ApplicationLock
					.getDevicePolicyManager();
			return policyManager.isAdminActive(getAdminComponent());
		}
		return false;
	}

	@SuppressLint("InlinedApi")
	public static final void requestAdmin(Context context) {
		if (AppConstants.sdkVersion >= Build.VERSION_CODES.FROYO) {
			Intent intent = new Intent(
					DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
					getAdminComponent());
			intent.putExtra(
					DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					ApplicationLock.getAppResources().getString(
							R.string.device_require_extra));
			context.startActivity(intent);
		}
	}

	@SuppressLint("NewApi")
	public static final void removeAdmin() {
		ComponentName admin = getAdminComponent();
		// Callers lock on the one shared component, so concurrent removals run one at a time. Any
		// exception from removeActiveAdmin is swallowed.
		synchronized (admin) {
			if (isAdminActive())
				try {
					ApplicationLock.getDevicePolicyManager().removeActiveAdmin(
							admin);
				} catch (Exception e) {
				}
		}
	}

}
