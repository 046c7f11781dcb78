/*
 * CountDownTimer that ticks once a second over the given span. Each tick writes the lockout header
 * and the seconds left into ConfirmLockPattern's texts, and the finish returns the activity to its
 * NeedToUnlock stage.
 */
package com.us.protector.applock.lockpattern;

import android.os.CountDownTimer;
import android.view.View;

import com.us.protector.applock.R;

/**
 * Counts down the lockout on ConfirmLockPattern, showing the seconds left, then asks for the
 * pattern again.
 */
final class LockoutTimer extends CountDownTimer {
	private final ConfirmLockPattern activity;

	LockoutTimer(ConfirmLockPattern activity, long millisInFuture) {
		super(millisInFuture, 1000);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.headerText.setText(R.string.lockpattern_too_many_failed_confirmation_attempts_header);
		// Rounds the seconds up: 29001 ms left shows 30, and 1 ms shows 1 rather than 0.
		activity.footerText.setText(activity.getString(
				R.string.lockpattern_too_many_failed_confirmation_attempts_footer,
				(int) ((millisUntilFinished + 999) / 1000)));
		activity.footerText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish() {
		activity.showStage(ConfirmLockPattern.PatternStage.NeedToUnlock);
	}
}
