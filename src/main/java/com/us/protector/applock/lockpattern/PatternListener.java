package com.us.protector.applock.lockpattern;

import android.app.Activity;
import android.content.Intent;

import com.us.protector.applock.MajorActivity;
import com.us.protector.applock.service.TakePictureService;

import java.util.List;

import unnamed.AppConstants;
import unnamed.StringUtils;

/**
 * Checks the pattern drawn on ConfirmLockPattern: the right one lets the user through, a wrong
 * one shows the wrong stage, and too many wrong ones take an intruder photo and lock the screen
 * out for 30 seconds.
 */
final class PatternListener implements LockPatternView.OnPatternListener {
	private static final int MAX_FAILED_ATTEMPTS = 5;

	private final ConfirmLockPattern activity;
	private int failedAttempts = 0;

	PatternListener(ConfirmLockPattern activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternStart() {
		activity.patternView.removeCallbacks(activity.clearErrorTask);
	}

	@Override
	public void onPatternCleared() {
		activity.patternView.removeCallbacks(activity.clearErrorTask);
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		if (PatternStorage.isPatternCorrect(pattern)) {
			onUnlocked();
			return;
		}
		failedAttempts++;
		if (failedAttempts >= MAX_FAILED_ATTEMPTS) {
			failedAttempts = 0;
			activity.startService(new Intent(activity, TakePictureService.class));
			activity.startLockout(PatternStorage.setLockoutDeadline());
		} else {
			activity.showStage(ConfirmLockPattern.PatternStage.NeedToUnlockWrong);
			activity.postClearPatternRunnable();
		}
	}

	/**
	 * As PassLock: from settings the right pattern leads on to choosing a new one; with no locked
	 * app and no caller waiting for the result the main screen opens; otherwise the caller gets
	 * RESULT_OK.
	 */
	private void onUnlocked() {
		Intent intent = activity.getIntent();
		String lockedApp = intent.getStringExtra(AppConstants.EXTRA_PACKAGE);
		if (intent.getBooleanExtra(AppConstants.EXTRA_FROM_SETTINGS, false)) {
			Intent choose = new Intent(activity, ChooseLockPatternTutorial.class);
			choose.putExtra(AppConstants.EXTRA_PATTERN_CONFIRMED, true);
			activity.startActivity(choose);
		} else if (StringUtils.isEmpty(lockedApp) && activity.getCallingActivity() == null) {
			activity.startActivity(new Intent(activity, MajorActivity.class));
		} else if (ConfirmLockPattern.prefs.getBoolean(AppConstants.KEY_REMEMBER_UNLOCK, false)) {
			ConfirmLockPattern.prefs.edit().putBoolean(AppConstants.KEY_APP_UNLOCKED, true).commit();
		}
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
