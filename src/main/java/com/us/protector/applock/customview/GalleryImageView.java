package com.us.protector.applock.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view of one gallery page: fits its picture to the view, zooms with two fingers and moves
 * the picture while zoomed. Through pagingPolicy it tells the GalleryViewPager whether the pager
 * may scroll and whether the picture is at its left or right edge. A tap clicks the view and a
 * long press long-clicks it.
 */
public class GalleryImageView extends ImageView {
	static final float MAX_ZOOM = 3f;

	public final PagingPolicy pagingPolicy = new PagingPolicy();
	private final Matrix matrix = new Matrix();
	private final GestureDetector gestureDetector;
	/** Zoom over the fitted picture; 1 is fitted. */
	private float zoom = 1f;
	private final PointF last = new PointF();
	/** Distance between two pinching fingers, 0 when not pinching. */
	private float lastDistance;

	public GalleryImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	/** Back to the whole picture fitted to the view and centred. */
	public void reset() {
		zoom = 1f;
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(),
					(float) getHeight() / d.getIntrinsicHeight());
			matrix.setScale(fit, fit);
			matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2,
					(getHeight() - d.getIntrinsicHeight() * fit) / 2);
			setImageMatrix(matrix);
		}
		updatePolicy();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		MotionEventCompat ev = new HoneycombMotionEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(ev.getX(0), ev.getY(0));
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch belongs to the picture, not to the pager.
			getParent().requestDisallowInterceptTouchEvent(true);
			lastDistance = distance(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1 && lastDistance > 0) {
				float distance = distance(ev);
				float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, distance / lastDistance));
				zoom *= factor;
				matrix.postScale(factor, factor, (ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
				lastDistance = distance;
			} else if (zoom > 1f) {
				matrix.postTranslate(ev.getX(0) - last.x, ev.getY(0) - last.y);
			}
			last.set(ev.getX(0), ev.getY(0));
			if (zoom > 1f) {
				keepInside();
				setImageMatrix(matrix);
				updatePolicy();
			} else {
				reset();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			lastDistance = 0;
			// Carry on moving with the finger still down.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			last.set(ev.getX(remaining), ev.getY(remaining));
			break;
		}
		return true;
	}

	private static float distance(MotionEventCompat ev) {
		float dx = ev.getX(0) - ev.getX(1);
		float dy = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private RectF pictureRect() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/** Centres a picture smaller than the view, and leaves no gap at the sides of a larger one. */
	private void keepInside() {
		RectF rect = pictureRect();
		float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
				: Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
		float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
				: Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
		matrix.postTranslate(dx, dy);
	}

	private void updatePolicy() {
		RectF rect = pictureRect();
		pagingPolicy.zoomed = zoom > 1f;
		pagingPolicy.atLeftEdge = rect.left >= -1;
		pagingPolicy.atRightEdge = rect.right <= getWidth() + 1;
	}
}
