/*
 * Forwards a tap on a list or grid item to CapturePicActivity.openPicture with the activity and
 * the tapped position; the view and row id go unused.
 */
package com.us.protector.applock;

import android.view.View;
import android.widget.AdapterView;

final class CapturePicItemClickListener implements AdapterView.OnItemClickListener {
	final CapturePicActivity activity;

	CapturePicItemClickListener(CapturePicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		CapturePicActivity.openPicture(activity, position);
	}
}
