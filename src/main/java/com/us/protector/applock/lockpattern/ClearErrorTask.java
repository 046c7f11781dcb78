package com.us.protector.applock.lockpattern;

/**
 * Two seconds after a wrong pattern, puts ConfirmLockPattern back to asking for the pattern.
 */
final class ClearErrorTask implements Runnable {
	private final ConfirmLockPattern activity;

	ClearErrorTask(ConfirmLockPattern activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showStage(ConfirmLockPattern.PatternStage.NeedToUnlock);
	}
}
