/*
 * Turns the image loader's progress callbacks into a percentage on one theme cell's progress bar.
 */
package com.us.protector.applock;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.us.protector.applock.ThemeActivity.ThemeGridAdapter;
import com.us.protector.applock.ThemeActivity.ThemeViewHolder;

final class ThemeDownloadProgressListener implements ImageLoadingProgressListener {
	private final ThemeViewHolder holder;
	final ThemeGridAdapter owner;

	ThemeDownloadProgressListener(ThemeGridAdapter owner,
			ThemeViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		// Float arithmetic keeps the fraction before rounding, where integer division would give
		// 0. Example: current 1 and total 3 give 33.33, shown as 33.
		holder.progressBar.setProgress(Math.round(100.0f * current / total));
	}
}
