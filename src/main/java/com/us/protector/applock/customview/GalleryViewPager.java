/*
 * ViewPager that lets a PagingPolicy decide whether a touch reaches the normal paging code.
 * computeDelta records the first pointer's down position and reports the drag offset on move and
 * up. onTouchEvent and onInterceptTouchEvent forward the event only when the policy allows
 * scrolling, or when the drag points away from an edge the policy reports. swipePolicy must be set
 * before any touch; if it is null, the exception is caught and the event is reported unhandled.
 */
package com.us.protector.applock.customview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.widget.AdapterView;

public class GalleryViewPager extends ViewPager {
	public PagingPolicy swipePolicy;
	public GalleryImageView currentImageView;
	/**
	 * Position of the first pointer at the last ACTION_DOWN; it must be set before a move or up
	 * event reaches computeDelta.
	 */
	PointF downPoint;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The long-press menu of ViewpagerSdcard reads the page shown as a list position. */
	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// Both the position and the id of the menu info are the current page index, with the shown
		// image as the target view.
		return new AdapterView.AdapterContextMenuInfo(currentImageView, getCurrentItem(), getCurrentItem());
	}

	private float[] computeDelta(MotionEvent ev) {
		float[] delta = null;
		// Masking drops the pointer-index bits, so secondary pointer down and up events match no
		// case and return null. Example: a down at (100,50) followed by a move to (40,60) gives
		// the delta {-60, 10}.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downPoint = new PointF(ev.getX(0), ev.getY(0));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			PointF movePoint = new PointF(ev.getX(0), ev.getY(0));
			delta = new float[] { movePoint.x - downPoint.x, movePoint.y - downPoint.y };
			break;
		}
		return delta;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean onTouchEvent = false;
		try {
			// ACTION_UP always reaches the superclass here, whatever the policy says; when a
			// branch below also allows it, the superclass sees the same up event twice.
			if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				super.onTouchEvent(ev);
			}
			float[] delta = computeDelta(ev);
			if (swipePolicy.canPagerScroll() == true) {
				onTouchEvent = super.onTouchEvent(ev);
			} else if (delta != null && swipePolicy.atRightEdge == true && delta[0] < 0) {
				onTouchEvent = super.onTouchEvent(ev);
			} else if (delta != null && swipePolicy.atLeftEdge == true && delta[0] > 0) {
				onTouchEvent = super.onTouchEvent(ev);
			} else if (delta == null && (swipePolicy.atLeftEdge || swipePolicy.atRightEdge)) {
				onTouchEvent = super.onTouchEvent(ev);
			}
		} catch (Exception e) {
			// touch handling errors are ignored
		}
		return onTouchEvent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean onInterceptTouchEvent = false;
		try {
			// The intercept path applies the same policy rules as onTouchEvent, including the
			// unconditional ACTION_UP call.
			if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				super.onInterceptTouchEvent(ev);
			}
			float[] delta = computeDelta(ev);
			if (swipePolicy.canPagerScroll() == true) {
				onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
			} else if (delta != null && swipePolicy.atRightEdge == true && delta[0] < 0) {
				onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
			} else if (delta != null && swipePolicy.atLeftEdge == true && delta[0] > 0) {
				onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
			} else if (delta == null && (swipePolicy.atLeftEdge || swipePolicy.atRightEdge)) {
				onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
			}
		} catch (Exception e) {
		}
		return onInterceptTouchEvent;

	}
}
