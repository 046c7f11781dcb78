package com.us.protector.applock;

/**
 * Posted task that moves the main activity on to its next screen.
 */
final class MajorActivityRunnable implements Runnable {
	final MajorActivity majorActivity;

	MajorActivityRunnable(MajorActivity majorActivity) {
		this.majorActivity = majorActivity;
	}

	@Override
	public final void run() {
		MajorActivity.showNextScreen(majorActivity);
	}

}
