package com.us.protector.applock.customview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.us.protector.applock.ApplicationLock;

/**
 * One page of the picture pager: a RelativeLayout holding the page's zoomable image view.
 */
public class GalleryPageView extends RelativeLayout {
	private final GalleryImageView imageView;

	public GalleryPageView(Context context) {
		super(context);
		imageView = new GalleryImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Loads the picture file at path into the image view. */
	public void setImagePath(String path) {
		ApplicationLock.getImageLoader().displayImage("file://" + path, imageView, ApplicationLock.displayOptions);
	}

	public GalleryImageView getImageView() {
		return imageView;
	}
}
