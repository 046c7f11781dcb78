/*
 * Lists the available lock-screen themes in a grid, loading each thumbnail from its image URL
 * through the shared image loader and marking the one at the saved theme position. The adapter
 * reads its count and URLs from ApplicationLock.themes, the same list PassLock and PassLockConfirm
 * use with KEY_THEME_POSITION to pick their background. Item clicks and the preview button are
 * handled by separate listener classes. SaveThemeImageTask writes a theme bitmap as PNG into the
 * app storage path under the theme's file name, in the background.
 */
package com.us.protector.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.us.protector.applock.customview.AbsListViewBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import unnamed.AppConstants;
import unnamed.ThemeBitmap;

public class ThemeActivity extends AbsListViewBaseActivity {

	static SharedPreferences prefs;
	/**
	 * Set by getView when the saved position is bound; -1 until that row has been shown.
	 */
	int selectedIndex = -1;
	boolean initialLoad = true;
	View selectedView;
	private Button previewButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_image_grid);
		prefs = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
		listView = (GridView) findViewById(R.id.gridview);
		previewButton = (Button) findViewById(R.id.preview_demo);
		previewButton.setOnClickListener(new ThemeActivityLaunchListener(this));
		((GridView) listView).setAdapter(new ThemeGridAdapter());
		listView.setOnItemClickListener(new ThemeItemClickListener(this));
	}

	@Override
	public void onResume() {
		// Only warns when offline; the grid is still shown.
		if (!ApplicationLock.isNetworkAvailable(this)) {
			Toast.makeText(this, ApplicationLock.getAppResources().getString(R.string.toast_internet), Toast.LENGTH_LONG).show();
		}

		super.onResume();
	}

	public final class SaveThemeImageTask extends AsyncTask<ThemeBitmap, Void, Void> {
		protected final Void doInBackground(ThemeBitmap... images) {
			return saveBitmap(images);
		}

		/**
		 * Only the first bitmap is written. PNG is lossless, so the quality argument of 100 has no
		 * effect.
		 */
		private Void saveBitmap(ThemeBitmap... images) {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			images[0].getBitmap().compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
			byte[] bytes = byteArrayOutputStream.toByteArray();
			File file = null;
			try {
				file = new File(ApplicationLock.getStoragePath(ThemeActivity.this), images[0].getFileName());
				// Try-with-resources closes the stream even when the write fails.
				try (FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsolutePath())) {
					fileOutputStream.write(bytes);
				}
			} catch (IOException e) {
				new StringBuilder("error").append(e).toString();
			} finally {
				new StringBuilder("date_create: ").append(new Date(file.lastModified()).toString()).toString();
			}
			return null;
		}
	}


	/**
	 * Caches a cell's child views so recycled cells skip findViewById.
	 */
	static final class ThemeViewHolder {
		ImageView thumbnail;
		ProgressBar progressBar;
		RadioButton checkBox;
	}

	public final class ThemeGridAdapter extends BaseAdapter {
		final ThemeActivity activity = ThemeActivity.this;

		public final int getCount() {
			return ApplicationLock.themes.size();
		}

		/**
		 * Items are addressed only by position, which also serves as the id.
		 */
		public final Object getItem(int position) {
			return null;
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ThemeViewHolder holder;
			// Inflates only for a new cell; a recycled cell reuses the holder stored in its tag.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
				holder = new ThemeViewHolder();
				assert view != null;
				holder.thumbnail = (ImageView) view.findViewById(R.id.image);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
				holder.checkBox = (RadioButton) view.findViewById(R.id.check_choose_theme);
				view.setTag(holder);
			} else {
				holder = (ThemeViewHolder) view.getTag();
			}
			// Defaults to 0, so the first theme is checked when nothing is saved yet.
			int selected_position = prefs.getInt(AppConstants.KEY_THEME_POSITION, 0);
			ApplicationLock.getImageLoader().displayImage(ApplicationLock.themes.get(position).getImageUrl(), holder.thumbnail, ApplicationLock.displayOptions, new ThemeImageLoadListener(this, holder, position), new ThemeDownloadProgressListener(this, holder));
			// Checked state is set both ways because a recycled cell keeps the state of the row it
			// showed before.
			if (selected_position == position) {
				holder.checkBox.setChecked(true);
				selectedView = view;
				selectedIndex = position;
			} else {
				holder.checkBox.setChecked(false);
			}

			return view;
		}
	}
}
