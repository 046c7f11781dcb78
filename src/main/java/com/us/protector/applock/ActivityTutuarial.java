package com.us.protector.applock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.AppConstants;
import unnamed.SecurePrefs;

/**
 * Shown after the launcher icon is hidden: tells the secret dial code that opens the app.
 */
public class ActivityTutuarial extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		String code = new SecurePrefs(this, AppConstants.PREFS_NAME).getString(AppConstants.SECRET_CODE_KEY,
				getString(R.string.main_default_secret_code));
		((TextView) findViewById(R.id.tutorial_text)).setText(getString(R.string.main_tutorial_text, "*#" + code + "#*"));
		findViewById(R.id.tutorial_close).setOnClickListener(new TutorialCloseListener(this));
	}
}
