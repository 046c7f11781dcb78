package com.us.protector.applock.customview;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.us.protector.applock.ApplicationLock;
import com.us.protector.applock.R;

import unnamed.AppConstants;

/**
 * Utility class used to notify user about services running.
 */
public final class NotificationHelper {

	/**
	 * Shows or cancels a notification built from RemoteViews.
	 * 
	 * @param context
	 *           application context
	 * @param show
	 *           indicates if a notification should be shown
	 */
	@SuppressLint("NewApi")
	public static void showRemoteNotification(Context context, boolean show) {
		// Both methods use the same NOTIFICATION_ID, so each replaces or cancels the other's
		// notification.
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (show) {
			// broadcast sent when the notification image is tapped
			PendingIntent launchLock = PendingIntent
					.getBroadcast(context, 0, new Intent(AppConstants.ACTION_NOTIFICATION), 16);

			// build custom notification using RemoteViews
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_custom_remote);
			// Only the image in the custom layout sends the broadcast.
			rv.setOnClickPendingIntent(R.id.notification_image, launchLock);

			// notification body
			Notification notification = new Notification();
			notification.icon = R.drawable.notificationbar_app;
			notification.contentView = rv;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			// Keeps the notification when the user clears all notifications. It is removed only
			// through cancel.
			notification.flags |= Notification.FLAG_NO_CLEAR;

			// show notification
			manager.notify(AppConstants.NOTIFICATION_ID, notification);
		} else {
			manager.cancel(AppConstants.NOTIFICATION_ID);
		}
	}

	/**
	 * Shows or cancels a legacy (non-expandable) notification.
	 * 
	 * @param context
	 *           application context
	 * @param show
	 *           indicates if a notification should be shown
	 */
	@SuppressWarnings("deprecation")
	public static void showLegacyNotification(Context context, boolean show) {
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (show) {
			// Title text comes from the application's resources, while the expanded text uses the
			// given context.
			Notification notification = new Notification(R.drawable.notificationbar_app,
					ApplicationLock.getAppResources().getString(R.string.app_name), 1000L);
			// set click action
			notification.setLatestEventInfo(context, context.getString(R.string.app_name), context.getString(R.string.transparent_secret),

			PendingIntent.getBroadcast(context, 0, new Intent(AppConstants.ACTION_NOTIFICATION), 32));
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_NO_CLEAR;
			manager.notify(AppConstants.NOTIFICATION_ID, notification);
		} else {
			manager.cancel(AppConstants.NOTIFICATION_ID);
		}
	}
}
