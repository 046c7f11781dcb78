/*
 * First setup screen in the pattern flow. On a fresh launch, when PatternStorage reports that no
 * pattern was ever chosen and neither the recovered nor the pattern-confirmed flag is set, it
 * jumps straight to ChooseLockPattern and finishes without showing a layout. Otherwise it shows
 * the themed tutorial, where Next opens ChooseLockPatternExample for result and Skip finishes with
 * RESULT_FIRST_USER.
 */
package com.us.protector.applock.lockpattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.us.protector.applock.ApplicationLock;
import com.us.protector.applock.R;

import unnamed.AppConstants;

/**
 * Tutorial screen shown before a lock pattern is chosen.
 */
public class ChooseLockPatternTutorial extends Activity implements
		View.OnClickListener {

	private View nextButton;
	private View skipButton;
	private static SharedPreferences prefs;
	private boolean	recovered;
	private boolean	patternConfirmed;
	private LinearLayout backgroundLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PatternStorage settings = new PatternStorage(this);
		recovered = getIntent().getBooleanExtra(AppConstants.KEY_RECOVERED, false);
		patternConfirmed = getIntent().getBooleanExtra(AppConstants.EXTRA_PATTERN_CONFIRMED, false);
		// Requiring a null savedInstanceState means a recreated tutorial stays shown rather than
		// redirecting again.
		if (savedInstanceState == null && settings.isPatternNeverChosen() && recovered == false
				&& patternConfirmed == false) {
			// Started without a result request, so nothing comes back here; finish removes the
			// tutorial from the back stack.
			startActivity(new Intent(this, ChooseLockPattern.class));
			finish();
		} else {

			// Preferences and views are set up only on this branch; the redirect path never
			// touches them.
			prefs = getSharedPreferences(AppConstants.PREFS_NAME,
					Context.MODE_PRIVATE);
			setContentView(R.layout.choose_lock_pattern_tutorial);
			nextButton = findViewById(R.id.next_button);
			nextButton.setOnClickListener(this);
			skipButton = findViewById(R.id.skip_button);
			skipButton.setOnClickListener(this);

			backgroundLayout = (LinearLayout) findViewById(R.id.back_ground_common);
			if (prefs.contains(AppConstants.KEY_SELECTED_THEME)) {
				final int selectedThemeId = prefs.getInt(AppConstants.KEY_SELECTED_THEME, 0);
				final Drawable background = ApplicationLock.loadThemeDrawable(this,
						ApplicationLock.themes.get(selectedThemeId).getBackgroundResource());
				if (background != null)
					backgroundLayout.setBackgroundDrawable(background);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == skipButton) {
			setResult(Activity.RESULT_FIRST_USER);
			finish();
		} else if (v == nextButton) {
			final Intent intent = new Intent(this, ChooseLockPatternExample.class);
			// Flags are forwarded only when true, so the example screen can pass them on to
			// ChooseLockPattern.
			if (recovered == true)
				intent.putExtra(AppConstants.KEY_RECOVERED, recovered);
			if (patternConfirmed == true)
				intent.putExtra(AppConstants.EXTRA_PATTERN_CONFIRMED, patternConfirmed);
			startActivityForResult(intent, 1);
		} 
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// RESULT_FIRST_USER from the example screen, sent when its own child finished or Skip was
		// pressed there, closes this screen too; other results keep it open.
		if (requestCode == 1
				&& resultCode == Activity.RESULT_FIRST_USER) {
			setResult(resultCode);
			finish();
		}
	}

}
