/*
 * Closes the tutorial activity when the view this listener is attached to is clicked.
 */
package com.us.protector.applock;

import android.view.View;

final class TutorialCloseListener implements View.OnClickListener {
	final ActivityTutuarial tutorial;

	TutorialCloseListener(ActivityTutuarial tutorial) {
		this.tutorial = tutorial;
	}

	@Override
	public final void onClick(View v) {
		tutorial.finish();

	}

}
