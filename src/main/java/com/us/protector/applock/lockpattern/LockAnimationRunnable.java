/*
 * Runnable that passes the activity's lockAnimation to the static
 * ChooseLockPatternExample.startAnimation when run.
 */
package com.us.protector.applock.lockpattern;

/**
 * Starts the example screen's lock animation.
 */
final class LockAnimationRunnable implements Runnable {
	private final ChooseLockPatternExample activity;

	LockAnimationRunnable(ChooseLockPatternExample activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ChooseLockPatternExample.startAnimation(activity.lockAnimation);
	}
}
