/*
 * Service connection used for a single call. Once bound, it wraps the binder as an IGeniusService
 * proxy stored on the MainSettingFragment, reads the timer-enabled preference (default false) and
 * pauses or resumes the service timer to match. The finally block unbinds through the fragment's
 * geniusConnection field, so the binding is released whether or not the call succeeded. A
 * disconnect only clears the stored proxy.
 */
package com.us.protector.applock.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.us.protector.applock.service.IGeniusService;

import unnamed.AppConstants;

final class GeniusServiceConnection implements ServiceConnection {

	final MainSettingFragment	fragment;

	GeniusServiceConnection(MainSettingFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		fragment.geniusService = null;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		try {
			fragment.geniusService = IGeniusService.Stub.asInterface(iBinder);
			boolean timerEnabled = fragment.getPreferenceManager().getSharedPreferences().
					getBoolean(AppConstants.KEY_TIMER_ENABLED, false);
			if (!timerEnabled) {
				fragment.geniusService.pauseTimer();
			} else {
				fragment.geniusService.resumeTimer();
			}
		} catch (Exception exception) {
			// a failed service call is ignored; the connection is released below
		} finally {
			fragment.activity.unbindService(fragment.geniusConnection);
		}
	}
}
