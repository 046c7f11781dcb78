/*
 * When the pager settles on a page, shows that picture's last-modified time, in the device locale,
 * in ViewpagerSdcard's date label, reading the path from the activity's picPaths list.
 */
package com.us.protector.applock;

import android.support.v4.view.ViewPager;

import java.io.File;
import java.util.Date;

final class ViewpagerSdcardPageListener extends ViewPager.SimpleOnPageChangeListener {
 final ViewpagerSdcard sdcard;
	ViewpagerSdcardPageListener(ViewpagerSdcard sdcard){
		this.sdcard = sdcard;
	}

	@Override
	public final void onPageSelected(int position) {
		File file = new File(sdcard.picPaths.get(position));
		long created = file.lastModified();
		Date date = new Date(created);
		sdcard.pageDateText.setText(date.toLocaleString());
		
		super.onPageSelected(position);
	}
}
