/*
 * Watches outgoing calls for a dialled secret code and, on a match, opens the PassLock screen and
 * cancels the call. The stored code is read from SecurePrefs on each call. A number matches in
 * either the plain "*#code#*" form or the "tel:*#code#*" URI form.
 */
package com.us.protector.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.us.protector.applock.PassLock;

import unnamed.AppConstants;
import unnamed.SecurePrefs;
import unnamed.StringUtils;

/**
 * 手機撥號事件邏輯处理
 * 
 */
public class CallReceiver extends BroadcastReceiver {
	private SecurePrefs helper;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				helper = new SecurePrefs(context, AppConstants.PREFS_NAME,
						AppConstants.SECRET_CODE_KEY);
				String oldNumber = intent.getStringExtra(AppConstants.EXTRA_PHONE_NUMBER);
				String newNumber = intent.getStringExtra(AppConstants.EXTRA_PHONE_URI);
				// The prefix and suffix test filters numbers before the stored code is read;
				// either extra may be the one that matches.
				if (((oldNumber != null && oldNumber.startsWith("*#") && oldNumber
						.endsWith("#*")) || (newNumber != null
						&& newNumber.startsWith("tel:*#")
						&& newNumber.endsWith("#*")))
						&& (matchesSecretCode(oldNumber) || matchesSecretCode(newNumber))) {
					Intent lockIntent = new Intent(context, PassLock.class);
					lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(lockIntent);
					// Clearing the result data and aborting the ordered broadcast keeps the number
					// from being dialled.
					setResultData(null); // throw away
					abortBroadcast();
				}
			}
		}
	}

	private boolean matchesSecretCode(String input) {
		// Null or empty input never matches.
		if (StringUtils.isEmpty(input))
			return false;
		String code = helper.getString(AppConstants.SECRET_CODE_KEY, "");
		return input.equals("*#" + code + "#*") || input.equals("tel:*#" + code + "#*");
	}
}
