package com.us.protector.applock.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.us.protector.applock.customview.GalleryPageView;
import com.us.protector.applock.customview.GalleryViewPager;

import java.util.ArrayList;

/**
 * PagerAdapter for the Gallery View. Generates Views for each page based on
 * the given List of paths
 * 
 */

public final class GalleryPagerAdapter extends PagerAdapter {

	public interface GalleryPageHandle {

	}

	Context context;
	ArrayList<String> paths;
	protected GalleryPageHandle pageHandle;
	/**
	 * -1 matches no page, so the first setPrimaryItem call always runs the switch logic.
	 */
	protected int currentPosition = -1;

	public GalleryPagerAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so a page matches only its own
		// view.
		return view == ((RelativeLayout) object);
	}

	@Override
	public void setPrimaryItem(final ViewGroup container, final int position,
			final Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager calls this repeatedly for the same page. The guard limits reset() to real page
		// changes, and it applies to the previously tracked image view.
		if (currentPosition != position) {
			GalleryViewPager galleryViewPager = (GalleryViewPager) container;
			if (galleryViewPager.currentImageView != null) {
				galleryViewPager.currentImageView.reset();
			}
			currentPosition = position;

			if (pageHandle != null) {
				// the handle declares no callback
			}

			// Track the image view of the newly shown page
			final GalleryPageView pageView = (GalleryPageView) object;
			galleryViewPager.currentImageView = pageView
					.getImageView();
			galleryViewPager.swipePolicy = galleryViewPager.currentImageView.pagingPolicy;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GalleryPageView pageView = new GalleryPageView(
				context);
		pageView.setImagePath(paths.get(position));
		// A tap on the picture goes to the pager's activity (ViewpagerSdcard toggles its bar).
		pageView.getImageView().setOnClickListener((View.OnClickListener) context);
		// The view id is set to the page index.
		pageView.setId(position);
		((GalleryViewPager) container).addView(pageView);
		return pageView;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is made again after a picture is deleted, so none keeps showing it, and the
		// page then shown is tracked anew.
		currentPosition = -1;
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}
}
