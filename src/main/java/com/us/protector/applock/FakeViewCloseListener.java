/*
 * On a click, finishes FakeViewClose when its showAppName flag is set, and otherwise calls
 * FakeViewClose.goHome on it.
 */
package com.us.protector.applock;

import android.view.View;

final class FakeViewCloseListener implements View.OnClickListener {
	final FakeViewClose fakeView;

	FakeViewCloseListener(FakeViewClose fakeView) {
		this.fakeView = fakeView;
	}

	@Override
	public final void onClick(View v) {
		if (fakeView.showAppName)
			fakeView.finish();
		else
			FakeViewClose.goHome(fakeView);
	}
}
