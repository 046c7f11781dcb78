package com.us.protector.applock;

import android.graphics.Bitmap;
import android.view.View;

import com.us.protector.applock.ThemeActivity.GridAdapter;
import com.us.protector.applock.ThemeActivity.ViewHolder;

import unnamed.ImageLoadCallback;
import unnamed.ThemeImage;

/**
 * Image-load callback for one grid cell. It drives the cell's progress bar and hands the loaded
 * bitmap to SaveThemeTask.
 */
final class ThemeImageLoadListener extends ImageLoadCallback {
	private final ViewHolder holder;
	private final int themeIndex;
	final GridAdapter owner;

	ThemeImageLoadListener(GridAdapter owner, ViewHolder holder,
			int themeIndex) {
		this.owner = owner;
		this.holder = holder;
		this.themeIndex = themeIndex;
	}
	
	@Override
	public void onStarted() {
		holder.progressBar.setProgress(0);
		holder.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailed() {
		holder.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onComplete(String imageUri, View view,
			Bitmap loadedBitmap) {
		holder.progressBar.setVisibility(View.GONE);
		ThemeImage obj = new ThemeImage();
		obj.setBitmap(loadedBitmap);
		obj.setIndex(themeIndex);
		String fileName = "imageUri: " + imageUri;
		// The stored name depends only on the index, e.g. index 3 becomes "theme_3.png".
		obj.setFileName("theme_" + themeIndex + ".png");
		owner.activity.new SaveThemeTask().execute(obj);
	}
}
