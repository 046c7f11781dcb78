package com.us.protector.applock;

/**
 * Posted after the back toast: resets the main activity's back-press count.
 */
final class MajorActivityRunnable implements Runnable {
	final MajorActivity majorActivity;

	MajorActivityRunnable(MajorActivity majorActivity) {
		this.majorActivity = majorActivity;
	}

	@Override
	public final void run() {
		MajorActivity.resetBackPressCount(majorActivity);
	}

}
