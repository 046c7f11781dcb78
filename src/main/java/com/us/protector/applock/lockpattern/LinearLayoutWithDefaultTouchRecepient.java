package com.us.protector.applock.lockpattern;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A linear layout that will deliver a default touch recipient if no child views
 * wanted the event.
 */
public class LinearLayoutWithDefaultTouchRecepient extends LinearLayout {

	private View defaultTouchRecipient;
	
	public LinearLayoutWithDefaultTouchRecepient(Context context) {
		super(context);
	}

	public LinearLayoutWithDefaultTouchRecepient(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setDefaultTouchRecipient(View view) {
		defaultTouchRecipient = view;
	}

	private final Rect tempRect = new Rect();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Offset from the default recipient's (DR) coordinates to ours (US) are
		// ds = DR - US.
		// To convert a point in our coordinates to a point in DR coordinates,
		// we add ds.
		if (defaultTouchRecipient == null) {
			return super.dispatchTouchEvent(ev);
		}
		// Child views get the event first, and only events no child handled are rerouted.
		if (super.dispatchTouchEvent(ev)) {
			return true;
		}
		tempRect.set(0, 0, 0, 0);
		// The recipient must be a descendant of this layout. Example: a recipient at (0, 200)
		// gives an offset of (0, -200), so a touch at (50, 250) reaches it as (50, 50).
		offsetRectIntoDescendantCoords(defaultTouchRecipient, tempRect);
		ev.setLocation(ev.getX() + tempRect.left, ev.getY() + tempRect.top);
		return defaultTouchRecipient.dispatchTouchEvent(ev);
	}
	
	
	
}
