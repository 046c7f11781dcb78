package com.us.protector.applock.lockpattern;

/**
 * Clears the pattern shown on ChooseLockPattern once its delay is over.
 */
final class ClearPatternRunnable implements Runnable {
	private final ChooseLockPattern activity;

	ClearPatternRunnable(ChooseLockPattern activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.lockPatternView.clearPattern();
	}
}
