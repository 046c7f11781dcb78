/*
 * Full-screen pager over the .jpeg pictures in the app's private pic_thief folder. onCreate
 * collects their paths into picPaths, which GalleryPagerAdapter and ViewpagerSdcardPageListener
 * both read. It then opens the page given by the position extra and shows that picture's
 * last-modified time in pageDateText. A long press opens a context menu to copy the picture into a
 * folder on external storage or delete it. A click toggles the bottom bar.
 */
package com.us.protector.applock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.us.protector.applock.adapter.GalleryPagerAdapter;
import com.us.protector.applock.customview.GalleryViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ViewpagerSdcard extends Activity implements View.OnClickListener {

	/**
	 * Absolute paths in the order listFiles returns them. The adapter holds this same list, so a
	 * removal here changes its page count once notifyDataSetChanged runs.
	 */
	ArrayList<String> picPaths = new ArrayList<String>();
	private View bottomBar;
	/**
	 * Whether this pager's bar is hidden; a new pager starts with its bar shown.
	 */
	private boolean barHidden = false;
	private GalleryPagerAdapter pagerAdapter;
	private GalleryViewPager galleryPager;
	
	TextView pageDateText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		
		// Index of the picture to open first; 0 when the starting intent carries no position.
		int position = this.getIntent().getIntExtra("position", 0);
		
		galleryPager = (GalleryViewPager) findViewById(R.id.fullscreen_content);
		
		pageDateText = (TextView) findViewById(R.id.tvPage);
		
		bottomBar = this.findViewById(R.id.layout_bar);

		final String dirPath = this.getApplicationContext().getFilesDir().getPath() + "/";
		File pictureFolder = new File(dirPath, "pic_thief");
		if (pictureFolder.exists()){
			for (File picture : pictureFolder.listFiles()) {
				// Only paths ending in .jpeg are kept; any other file in the folder is skipped.
				if (picture.getAbsolutePath().endsWith(".jpeg"))
					picPaths.add(picture.getAbsolutePath());
			}
		}
		
		pagerAdapter = new GalleryPagerAdapter(this, picPaths);

		galleryPager.setAdapter(pagerAdapter);
		galleryPager.setCurrentItem(position);
		String path = picPaths.get(position);
		File file = new File(path);
		// The shown date is the file's last-modified time, in milliseconds since the epoch,
		// formatted for the device locale.
		long created = file.lastModified();
		Date date = new Date(created);
		
		pageDateText.setText(date.toLocaleString());

		// Registering the pager makes a long press on it raise onCreateContextMenu.
		registerForContextMenu(galleryPager);
		
		galleryPager.setOnPageChangeListener(new ViewpagerSdcardPageListener(this));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.items, menu);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		File fileForTitle = new File(picPaths.get(info.position));
		long created = fileForTitle.lastModified();
		Date date = new Date(created);
		menu.setHeaderTitle(date.toLocaleString());
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean result = true;
		File file = new File(picPaths.get(info.position));
		switch (item.getItemId()) {
		case R.id.item_export:
			try {
				// Copies go to a folder named by the app_name string at the root of external
				// storage, created on first export. Each copy keeps the picture's file name, and
				// any failure is only printed.
				File directory = new File(
						Environment.getExternalStorageDirectory(),
						ApplicationLock.getAppResources().getString(
								R.string.app_name));
				if (!directory.exists())
					directory.mkdirs();
				ApplicationLock.copyFile(file, new File(directory, file.getName()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.item_delete:
			if (file.exists())
				file.delete();
			// The path is dropped even if the file was already gone, so the pager stops listing it
			// after the adapter is notified.
			picPaths.remove(info.position);
			pagerAdapter.notifyDataSetChanged();
			// Another picture may now be shown at the same index: show its date.
			if (galleryPager.getCurrentItem() < picPaths.size())
				pageDateText.setText(new Date(new File(picPaths.get(galleryPager.getCurrentItem())).lastModified()).toLocaleString());
			break;
		default:

			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Each click flips the bar between gone and visible; the pager's image views send their
		// clicks here.
		if (!barHidden) {
			bottomBar.setVisibility(View.GONE);
			barHidden = true;
		} else {
			if (barHidden) {
				bottomBar.setVisibility(View.VISIBLE);
				barHidden = false;
			}
		}
	}

}
