/*
 * Shows a lock screen that asks for the saved pattern before a locked app may be used, or, when
 * the demo extra is set, only previews the stored theme background. onCreate applies the theme,
 * loads an ad, wires the pattern view to a PatternListener built with this activity, and shows
 * NeedToUnlock. onResume shows the locked app's label and icon and starts a lockout countdown when
 * PatternStorage reports a deadline. showStage switches the texts and input state for each stage.
 * onPause finishes the activity on every pause, so each return to a locked app starts a fresh
 * screen.
 */
package com.us.protector.applock.lockpattern;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.us.protector.applock.ApplicationLock;
import com.us.protector.applock.R;
import com.us.protector.applock.customview.PasswordRecoveryDialogs;
import com.us.protector.applock.service.GeniusService;

import unnamed.AppConstants;
import unnamed.SecurePrefs;
import unnamed.StringUtils;

public class ConfirmLockPattern extends Activity implements View.OnClickListener {

	/**
	 * Delay in milliseconds, 2000 = 2 seconds, before clearErrorTask runs once
	 * postClearPatternRunnable has queued it.
	 */
	private static final int WRONG_PATTERN_CLEAR_TIMEOUT_MS = 2000;

	/**
	 * States of the unlock screen.
	 */
	enum PatternStage {
		/**
		 * NeedToUnlock is the plain prompt, NeedToUnlockWrong shows the wrong-pattern texts with
		 * the Wrong display mode, and LockedOut disables input.
		 */
		NeedToUnlock, NeedToUnlockWrong, LockedOut
	}

	// Whether the screen only previews a theme instead of asking for the
	// lock pattern.
	boolean demoMode;
	// Kept across instance state saves.
	int savedStage;
	/**
	 * Set true in onResume only when the intent names a locked package, after which the back key
	 * is swallowed.
	 */
	private boolean keyBlocked = false;

	Intent intent;
	// the header text that introduces this stage.
	TextView headerText;
	TextView footerText;

	LockPatternView patternView;
	PatternStorage lockController;
	/**
	 * When this and the other message fields are null, showStage falls back to string resources
	 * and hides the footer.
	 */
	private CharSequence headerMessage;

	private CharSequence footerMessage;
	private CharSequence wrongHeaderMessage;
	private CharSequence wrongFooterMessage;

	private LinearLayout packInfo;
	private ImageView packImage;
	private TextView packText;
	private PackageInfo packageInfo;
	private AdView adView;
	private TextView forgotPassText;

	Activity activity;
	private Button hideButton;
	static SharedPreferences prefs;
	SecurePrefs settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockController = new PatternStorage(this);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_lock_pattern);
		prefs = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
		demoMode = getIntent().getBooleanExtra(AppConstants.EXTRA_DEMO, false);
		headerText = (TextView) findViewById(R.id.headerText);
		LinearLayoutWithDefaultTouchRecepient layout = (LinearLayoutWithDefaultTouchRecepient) findViewById(R.id.topLayout);
		// A background is applied only when a theme index was stored, so the default of 0 is never
		// read for a missing key.
		if (prefs.contains(AppConstants.THEME_INDEX_KEY)){
			int theme = prefs.getInt(AppConstants.THEME_INDEX_KEY, 0);
            Drawable background = ApplicationLock.loadThemeDrawable(ConfirmLockPattern.this,
                    ApplicationLock.themes.get(theme).getBackgroundImage());
            if (background != null) {
               layout.setBackgroundDrawable(background);
            }
		}
		settings = new SecurePrefs(this, AppConstants.SETTINGS_PREFS);
		adView = (AdView) findViewById(R.id.adView);
		adView.setVisibility(View.VISIBLE);
		adView.loadAd(new AdRequest.Builder().build());
		// In demo mode the pattern view, footer and buttons are never looked up and stay null, so
		// later code reaching them must check demoMode first.
		if (!demoMode){
			
		patternView = (LockPatternView) findViewById(R.id.lockPattern);
		footerText = (TextView) findViewById(R.id.footerText);
		forgotPassText = (TextView) findViewById(R.id.text_forgot_pass);
		forgotPassText.setOnClickListener(this);
		hideButton = (Button) findViewById(R.id.id_hide_btn);
		hideButton.setOnClickListener(this);
		activity = this;
		intent = getIntent();

		// make it so unhandled touch events within the unlock screen go to the
		// lock pattern view.
		layout.setDefaultTouchRecipient(patternView);

		patternView.setTactileFeedbackEnabled(lockController
				.isTactileFeedbackEnabled());
		patternView.setInStealthMode(!lockController
				.isPatternPathVisible());

		patternView.setOnPatternListener(patternListener);

		// The prompt is set up before deciding whether the screen is needed at all.
		showStage(PatternStage.NeedToUnlock);

		// restore from previous state
		if (savedInstanceState != null) {
			// savedStage only round-trips through onSaveInstanceState; the stage shown above is
			// still NeedToUnlock.
			savedStage = savedInstanceState.getInt(AppConstants.SAVED_STAGE);
		} else {
			// nothing to confirm when no pattern has been saved
			if (!lockController.hasSavedPattern()) {
				// RESULT_OK tells the caller the check passed, since there is no pattern to
				// compare against.
				setResult(RESULT_OK);
				finish();
			}
		}}else{
			headerText.setText("DEMO THEME");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores savedStage under the key onCreate reads back.
		outState.putInt(AppConstants.SAVED_STAGE, savedStage);
	}

	@Override
	protected void onPause() {
		// lockoutTimer is null until startLockout has run.
		if (lockoutTimer != null) {
			lockoutTimer.cancel();
		}
		adView.pause();
		// With the relock extra, GeniusService is started again before this screen closes.
		if (getIntent().getBooleanExtra(AppConstants.EXTRA_RELOCK, false)){
			Intent serviceIntent = new Intent(this,GeniusService.class);
			startService(serviceIntent);
		}
		// Finishing here means leaving the screen always discards it, so the pattern must be drawn
		// again next time.
		finish();
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Outside demo mode back is consumed only while keyBlocked; in demo mode any key closes
		// the preview and is still passed on to the superclass.
		if (!demoMode){
			if (keyCode == KeyEvent.KEYCODE_BACK && keyBlocked) {
				return true;
	        }
		}else{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ad is requested on every resume as well as once in onCreate.
		adView.loadAd(new AdRequest.Builder().build());
		adView.resume();
		String lockedApp = getIntent().getStringExtra(
				AppConstants.EXTRA_PACKAGE);
		if (!StringUtils.isEmpty(lockedApp)) {
			packInfo = (LinearLayout) findViewById(R.id.pack_info);
			packImage = (ImageView) findViewById(R.id.pack_image);
			packText = (TextView) findViewById(R.id.pack_text);
			packInfo.setVisibility(View.VISIBLE);
			try {
				packageInfo = getPackageManager().getPackageInfo(lockedApp,
						PackageManager.GET_ACTIVITIES);
				packText.setText(getPackageManager().getApplicationLabel(
						packageInfo.applicationInfo));
				packImage.setImageDrawable(getPackageManager()
						.getApplicationIcon(packageInfo.applicationInfo));
			} catch (PackageManager.NameNotFoundException e) {
				// If the package is not installed, only the stack trace is printed; the label and
				// icon keep their layout defaults, but back stays blocked.
				e.printStackTrace();
			}
			keyBlocked = true;
		}
		// Zero means no lockout. The deadline is on the elapsedRealtime clock, matching the
		// subtraction in startLockout. The demo has no pattern view to lock.
		final long deadline = lockController.getLockoutDeadline();
		if (deadline != 0 && !demoMode) {
			startLockout(deadline);
		} 
	}

	Runnable clearErrorTask = new ClearErrorTask(this);

	void showStage(PatternStage stage) {
		switch (stage) {
		case NeedToUnlock:

			if (headerMessage != null) {
				headerText.setText(headerMessage);
			} else {
				headerText.setText(R.string.lockpattern_need_to_unlock);
			}

			if (footerMessage != null) {
				footerText.setText(footerMessage);
				if (footerText.getVisibility() != View.VISIBLE)
					footerText.setVisibility(View.VISIBLE);
			} else {
				if (footerText.getVisibility() != View.GONE)
					footerText.setVisibility(View.GONE);
			}
			patternView.setEnabled(true);
			// The pattern is cleared after enabling, so the user starts a new drawing.
			patternView.clearPattern();
			break;
		case NeedToUnlockWrong:
			if (wrongHeaderMessage != null) {
				headerText.setText(wrongHeaderMessage);
			} else {
				headerText.setText(R.string.lockpattern_need_to_unlock_wrong);
			}

			if (wrongFooterMessage != null) {
				footerText.setText(wrongFooterMessage);
				if (footerText.getVisibility() != View.VISIBLE)
					footerText.setVisibility(View.VISIBLE);
			} else {
				if (footerText.getVisibility() != View.GONE)
					footerText.setVisibility(View.GONE);
			}

			// The Wrong mode is set before clearPattern and the texts stay in place until
			// clearErrorTask runs.
			patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			patternView.setEnabled(true);
			patternView.clearPattern();
			break;
		case LockedOut:
			// LockedOut leaves the header and footer texts as they were and only blocks drawing.
			patternView.resetDisplay();
			patternView.setEnabled(false);
			break;
		default:
			break;
		}
	}

	// Runs the clear task again after the wrong-pattern timeout.
	void postClearPatternRunnable() {
		// Removing first keeps at most one pending task, so a second wrong attempt restarts the
		// full 2 second delay.
		patternView.removeCallbacks(clearErrorTask);
		patternView.postDelayed(clearErrorTask, WRONG_PATTERN_CLEAR_TIMEOUT_MS);
	}

	private LockPatternView.OnPatternListener patternListener = new PatternListener(this);

	void startLockout(final long deadline) {
		showStage(PatternStage.LockedOut);
		final long now = SystemClock.elapsedRealtime();
		// Example: deadline 130000 and now 100000 give a 30000 ms countdown; a deadline already
		// passed gives zero or less, and CountDownTimer then calls onFinish right away.
		final long interval = deadline - now;
		lockoutTimer = new LockoutTimer(this, interval).start();
	}

	private CountDownTimer lockoutTimer;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_hide_btn:
			// send the user to the home screen
			Intent hideAppIntent = new Intent(Intent.ACTION_MAIN);
			hideAppIntent.addCategory(Intent.CATEGORY_HOME);
			hideAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The home intent is wrapped in a PendingIntent and sent, then this screen is closed.
			PendingIntent hideAppIntentPI = PendingIntent.getActivity(
					getApplicationContext(), 0, hideAppIntent, 0);
			try {
				hideAppIntentPI.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
			finish();
			break;
		case R.id.text_forgot_pass:
			// The stored string, empty when none is saved, is handed to the recovery dialog
			// together with the recovery key.
			String answer = settings.getString(
					AppConstants.KEY_QUESTION, "");
			PasswordRecoveryDialogs.showRecoveryQuestionDialog(
					activity, answer,AppConstants.RECOVERY_PREF_KEY);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
        // adView is found in onCreate in both modes, so it exists here.
        adView.destroy();
		super.onDestroy();
	}
}
