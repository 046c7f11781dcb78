/*
 * Lazily creates, and caches in static fields, one WindowManager, one full-screen overlay layout
 * and one OverlayView shared by every caller. getOverlayView builds the view on first use from the
 * other two, so later callers get the same instance whatever context they pass.
 */
package com.us.protector.applock.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.WindowManager;

import unnamed.OverlayView;

public final class OverlayWindows {
	private static OverlayView overlayView;

	private static WindowManager windowManager;

	private static WindowManager.LayoutParams overlayParams;

	public static WindowManager getWindowManager(Context context) {
		// Only the application context is used, so the static caches are not built from the
		// caller's activity.
		Context appContext = context.getApplicationContext();
		if (windowManager == null) {
			windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	@SuppressLint("NewApi")
	public static WindowManager.LayoutParams getOverlayParams() {
		if (overlayParams == null) {
			// Full-screen, non-focusable system overlay laid out over the whole screen,
			// transparent wherever nothing is drawn.
			overlayParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					PixelFormat.TRANSPARENT);
			// Orientation is landscape, turned either way as the user's rotation setting allows.
			overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
		}
		return overlayParams;
	}

	public static OverlayView getOverlayView(Context context) {
		Context appContext = context.getApplicationContext();
		if (overlayView == null) {
			overlayView = new OverlayView(appContext, getWindowManager(appContext));
			overlayView.setLayoutParams(getOverlayParams());
		}
		return overlayView;
	}
}
