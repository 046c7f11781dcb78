/*
 * Checks a typed recovery answer against the answer stored in secure preferences. On a match it
 * starts either the password screen or the pattern tutorial with a recovered flag and closes the
 * dialog; otherwise it shakes and clears the field.
 */
package com.us.protector.applock.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.us.protector.applock.PassLock;
import com.us.protector.applock.lockpattern.ChooseLockPatternTutorial;

import unnamed.AppConstants;
import unnamed.SecurePrefs;

final class AnswerCheckListener implements View.OnClickListener {
	private final Activity activity;
	private final EditText editText;
	private final String type;
	private final Dialog dialog;

	AnswerCheckListener(Activity context, EditText editText, String type, Dialog dialog) {
		this.activity = context;
		this.editText = editText;
		this.type = type;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		SecurePrefs prefs = new SecurePrefs(activity.getApplicationContext(), AppConstants.PREFS_NAME);
		String answer = editText.getText().toString();
		Intent intent;
		// An empty entry is rejected first, so a missing stored answer, which is read back as the
		// default, can never be matched by leaving the field blank.
		if (!TextUtils.isEmpty(answer) && answer.equals(prefs.getString(AppConstants.KEY_ANSWER, ""))) {
			// password mode opens the password screen, any other mode the pattern tutorial
			if (type.equals(AppConstants.MODE_PASSWORD)) {
				intent = new Intent(activity, PassLock.class);
				// Only the password path writes the recovered marker to preferences; both paths
				// pass it as a boolean intent extra.
				prefs.putString(AppConstants.KEY_RECOVERED, AppConstants.KEY_RECOVERED);
			} else {
				intent = new Intent(activity, ChooseLockPatternTutorial.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(AppConstants.KEY_RECOVERED, true);
			activity.startActivity(intent);
			dialog.dismiss();
		} else {
			// shakeAnimation is the static set by PasswordRecoveryDialogs when the dialog was
			// built. The field is then emptied for another try.
			editText.startAnimation(PasswordRecoveryDialogs.shakeAnimation);
			editText.setText("");
		}
	}
}
