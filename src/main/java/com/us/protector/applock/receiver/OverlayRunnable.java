/*
 * Runs on a worker thread started by SwitchChangeReceiver. It adds a full-screen OverlayView to
 * the window manager, using the receiver's window manager and layout params, and stores the view
 * back on the receiver. It prepares a Looper so the view can be built off the main thread, then
 * loops to keep that thread alive.
 */
package com.us.protector.applock.receiver;

import android.content.Context;
import android.os.Looper;

import unnamed.AppConstants;
import unnamed.OverlayView;

final class OverlayRunnable implements Runnable {
    final SwitchChangeReceiver receiver;
    
    private final Context context;

    private final boolean enabled;

    private final String value;

    private final String key;

    OverlayRunnable(SwitchChangeReceiver receiver, Context context, String key, String value, boolean enabled) {
        this.receiver = receiver;
        this.context = context;
        this.key = key;
        this.value = value;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        try {
            Looper.prepare();
            // Setting the shared state to 5 before building the view stops startOverlay from
            // launching more threads, since it starts one only while the state is 0.
            AppConstants.overlayState = 5;
            this.receiver.overlayView = new OverlayView(this.context, this.receiver.windowManager, this.key, this.value, this.enabled);
            this.receiver.overlayView.setLayoutParams(this.receiver.layoutParams);
            this.receiver.overlayView.setId(5);
            this.receiver.windowManager.addView(this.receiver.overlayView, this.receiver.layoutParams);
            // loop blocks until this looper is quit, so run does not return while the overlay
            // thread is serving it.
            Looper.loop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
