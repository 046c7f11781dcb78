/*
 * Routing activity with no layout: it reads the saved lock type and opens ConfirmLockPattern when
 * the pattern lock is selected but no pattern has been chosen yet, otherwise PassLock, then
 * finishes itself.
 */
package com.us.protector.applock;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.us.protector.applock.lockpattern.ConfirmLockPattern;
import com.us.protector.applock.lockpattern.PatternStorage;

import unnamed.AppConstants;

public class LaunchScreen extends Activity {
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			boolean fromLocker = getIntent().getBooleanExtra(AppConstants.EXTRA_FROM_LOCKER, false);
			 
			prefs = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
			String lockType = prefs.getString(AppConstants.PREF_LOCK_TYPE, AppConstants.DEFAULT_LOCK_TYPE);
			// The new instance is not kept; only the static isPatternNeverChosen call below reads
			// pattern state.
			new PatternStorage(this);
			Intent intent = null;
			if (lockType.equals(AppConstants.LOCK_TYPE_PATTERN) && PatternStorage.isPatternNeverChosen()) {
				intent = new Intent(LaunchScreen.this, ConfirmLockPattern.class);
			} else {
				intent = new Intent(LaunchScreen.this, PassLock.class);
			}
			
			// When the caller is not the locker, the target starts through a PendingIntent.
			// Otherwise it starts directly with the from-locker flag forwarded. Either way, or on
			// any exception, this screen finishes.
			if (!fromLocker) {
				PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), -1, intent, 4194304);
				   pendingIntent.send(-1);
			} else {
				intent.putExtra(AppConstants.EXTRA_FROM_LOCKER, fromLocker);
				startActivity(intent);
			}
			finish();
		} catch (Exception e) {
			finish();
		}
	}
	private static SharedPreferences prefs;

}
