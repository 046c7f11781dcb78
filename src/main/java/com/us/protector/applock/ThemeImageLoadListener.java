/*
 * When a load starts, the cell's bar is reset to zero and shown. The bar is hidden again when the
 * load fails or completes. On completion the bitmap is wrapped with its theme index and a file
 * name built from that index, and a new save task is started for each finished load.
 */
package com.us.protector.applock;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.us.protector.applock.ThemeActivity.ThemeGridAdapter;
import com.us.protector.applock.ThemeActivity.ThemeViewHolder;

import unnamed.ThemeBitmap;

/**
 * Image-load callback for one grid cell. It drives the cell's progress bar and hands the loaded
 * bitmap to SaveThemeImageTask.
 */
final class ThemeImageLoadListener extends SimpleImageLoadingListener {
	private final ThemeViewHolder holder;
	/**
	 * Grid position of the theme; it both names the saved file and travels with the bitmap.
	 */
	private final int themeIndex;
	final ThemeGridAdapter owner;

	ThemeImageLoadListener(ThemeGridAdapter owner, ThemeViewHolder holder,
			int themeIndex) {
		this.owner = owner;
		this.holder = holder;
		this.themeIndex = themeIndex;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		holder.progressBar.setProgress(0);
		holder.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		holder.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedBitmap) {
		holder.progressBar.setVisibility(View.GONE);
		ThemeBitmap themeBitmap = new ThemeBitmap();
		themeBitmap.setBitmap(loadedBitmap);
		themeBitmap.setIndex(themeIndex);
		// Index 3 gives theme_3.png, so a later load for the same index produces the same file
		// name.
		themeBitmap.setFileName("theme_" + themeIndex + ".png");
		// A new task object is made each time because an AsyncTask instance can be executed only
		// once.
		owner.activity.new SaveThemeImageTask().execute(themeBitmap);
	}
}
