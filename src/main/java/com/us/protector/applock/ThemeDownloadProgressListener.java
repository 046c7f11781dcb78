package com.us.protector.applock;

import com.us.protector.applock.ThemeActivity.GridAdapter;
import com.us.protector.applock.ThemeActivity.ViewHolder;

import unnamed.ProgressListener;

final class ThemeDownloadProgressListener implements ProgressListener {
	private final ViewHolder holder;
	final GridAdapter owner;

	ThemeDownloadProgressListener(GridAdapter owner,
			ViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void onProgress(int current, int total) {
		// Scales to a 0–100 percentage for the progress bar, e.g. 37 of 50 gives 74.
		holder.progressBar.setProgress(Math.round(100.0f * current / total));
	}
}
