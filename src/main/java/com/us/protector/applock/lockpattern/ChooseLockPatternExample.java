/*
 * Intermediate setup screen that plays a frame animation of the lock before the user chooses a
 * pattern. onResume posts animationRunnable on the handler after 1000 ms, and onPause stops the
 * animation. Next starts ChooseLockPattern for result with request code 1, passing on the
 * recovered and pattern-confirmed flags. When that child returns RESULT_FIRST_USER this screen
 * finishes with the same code, and Skip returns that code directly.
 */
package com.us.protector.applock.lockpattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.us.protector.applock.ApplicationLock;
import com.us.protector.applock.R;

import unnamed.AppConstants;

/**
 * Shows an animated example before the user chooses a lock pattern.
 */
public class ChooseLockPatternExample extends Activity implements
		View.OnClickListener {
	private View nextButton;
	private View skipButton;
	private static SharedPreferences prefs;
	private View lockAnimView;
	/**
	 * Taken from the ImageView background after setBackgroundResource loads the lock_anim
	 * drawable; unlike the other fields it is package-private.
	 */
	AnimationDrawable lockAnimation;
	private Handler handler = new Handler();
	private Runnable animationRunnable = new LockAnimationRunnable(this);
	private boolean	recovered;
	private boolean	patternConfirmed;
	private LinearLayout	backgroundLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_lock_pattern_example);

		prefs = getSharedPreferences(AppConstants.PREFS_NAME,
				Context.MODE_PRIVATE);
		nextButton = findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);
		skipButton = findViewById(R.id.skip_button);
		skipButton.setOnClickListener(this);
		lockAnimView = findViewById(R.id.lock_anim);
		// The image also gets this click listener, but onClick has no branch for it, so taps on it
		// do nothing.
		final ImageView anim = (ImageView) lockAnimView;
		anim.setBackgroundResource(R.drawable.lock_anim);
		anim.setOnClickListener(this);
		lockAnimation = (AnimationDrawable) anim.getBackground();

		backgroundLayout = (LinearLayout) findViewById(R.id.back_ground_common);
		if (prefs.contains(AppConstants.KEY_SELECTED_THEME)) {
			final int selectedThemeId = prefs.getInt(AppConstants.KEY_SELECTED_THEME, 0);
			final Drawable background = ApplicationLock.loadThemeDrawable(this,
					ApplicationLock.themes.get(selectedThemeId).getBackgroundResource());
			if (background != null)
				backgroundLayout.setBackgroundDrawable(background);
		}
		recovered = getIntent().getBooleanExtra(AppConstants.KEY_RECOVERED, false);
		patternConfirmed = getIntent().getBooleanExtra(AppConstants.EXTRA_PATTERN_CONFIRMED, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted on every resume, so returning from ChooseLockPattern schedules it again.
		handler.postDelayed(animationRunnable, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopAnimation(lockAnimation);
	}


	@Override
	public void onClick(View v) {
		if (v == skipButton) {
			setResult(Activity.RESULT_FIRST_USER);
			finish();
		} else if (v == nextButton) {
			stopAnimation(lockAnimation);
			final Intent intent = new Intent(this, ChooseLockPattern.class);
			// Extras are added only when true; the receiving activity reads false for a missing
			// extra.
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
		// Any other result, such as backing out of ChooseLockPattern, keeps this screen open.
		if (requestCode == 1
				&& resultCode == Activity.RESULT_FIRST_USER) {
			setResult(resultCode);
			finish();
		}
	}

	/**
	 * Null-safe, and it skips a drawable that is already running, so a repeated call does not
	 * restart it.
	 */
	protected static void startAnimation(AnimationDrawable drawable) {
		if (drawable != null && !drawable.isRunning()) {
			drawable.run();
		}
	}

	/**
	 * Counterpart of startAnimation: it stops only a non-null drawable that is running.
	 */
	private static void stopAnimation(AnimationDrawable drawable) {
		if (drawable != null && drawable.isRunning()) {
			drawable.stop();
		}
	}
}
