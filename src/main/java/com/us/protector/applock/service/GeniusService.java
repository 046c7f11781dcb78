package com.us.protector.applock.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.us.protector.applock.FakeViewClose;
import com.us.protector.applock.LaunchScreen;
import com.us.protector.applock.PassLock;
import com.us.protector.applock.customview.OverlayWindows;
import com.us.protector.applock.lockpattern.ConfirmLockPattern;
import com.us.protector.applock.lockpattern.PatternStorage;

import java.util.List;

import unnamed.AppConstants;
import unnamed.LockedAppStore;
import unnamed.OverlayView;

/**
 * Watches which app is in front while its timer runs and puts the lock screen of the chosen lock
 * mode over a locked one. An app let through after unlocking stays so until another app has come
 * to the front, or with "remember unlock" on, until the screen goes off.
 */
@SuppressLint("NewApi")
public class GeniusService extends Service {
	private static final long CHECK_INTERVAL = 300;
	// How far back the usage events are read to find the app in front.
	private static final long EVENT_WINDOW = 60 * 60 * 1000L;

	private SharedPreferences prefs;
	private Handler handler;
	private boolean timerRunning;
	// The last app seen in front, other than this one (its lock screens included).
	private String lastPackage;
	// The app in front as the usage events last told it.
	private String frontPackage;
	// The mini lock shows whether the app in front is locked.
	private boolean lockStatus;

	private final Runnable checkTask = new Runnable() {
		@Override
		public void run() {
			checkFrontApp();
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	private final IGeniusService.Stub binder = new IGeniusService.Stub() {
		@Override
		public void pauseTimer() {
			stopTimer();
		}

		@Override
		public void resumeTimer() {
			startTimer();
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				prefs.edit().putBoolean(AppConstants.KEY_APP_UNLOCKED, false).commit();
			} else if (intent.getAction().equals(AppConstants.ACTION_NOTIFICATION)) {
				Intent lock = new Intent(context, LaunchScreen.class);
				lock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lock);
			} else {
				configMiniLock(intent);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
		handler = new Handler();
		IntentFilter filter = new IntentFilter(AppConstants.ACTION_SERVICE_CONFIG);
		filter.addAction(AppConstants.ACTION_NOTIFICATION);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// From this app only (the settings screen and the notification) and the system.
		if (AppConstants.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (prefs.getBoolean(AppConstants.KEY_TIMER_ENABLED, true)) {
			startTimer();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		stopTimer();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	void startTimer() {
		if (!timerRunning) {
			timerRunning = true;
			handler.postDelayed(checkTask, CHECK_INTERVAL);
		}
	}

	void stopTimer() {
		timerRunning = false;
		handler.removeCallbacks(checkTask);
	}

	void checkFrontApp() {
		String front = getFrontPackage();
		// This app's own screens and the same app still in front change nothing, so an app whose
		// lock screen was passed is let through until another app comes to the front.
		if (front == null || front.equals(getPackageName()) || front.equals(lastPackage)) {
			return;
		}
		lastPackage = front;
		boolean locked = LockedAppStore.getInstance(this).isLocked(front);
		if (lockStatus) {
			OverlayWindows.getOverlayView(this).showLockStatus(locked);
		}
		// With "remember unlock" on, PassLock's unlock lets locked apps through till the screen goes off.
		if (locked && !prefs.getBoolean(AppConstants.KEY_APP_UNLOCKED, false)) {
			startLockScreen(front);
		}
	}

	private String getFrontPackage() {
		if (AppConstants.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			UsageStatsManager usageStats = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
			long now = System.currentTimeMillis();
			UsageEvents events = usageStats.queryEvents(now - EVENT_WINDOW, now);
			UsageEvents.Event event = new UsageEvents.Event();
			while (events.hasNextEvent()) {
				events.getNextEvent(event);
				if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
					frontPackage = event.getPackageName();
				}
			}
			return frontPackage;
		}
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return null;
		}
		return tasks.get(0).topActivity.getPackageName();
	}

	// The same choice as LaunchScreen, with fake close as a third mode.
	private void startLockScreen(String packageName) {
		String lockType = prefs.getString(AppConstants.PREF_LOCK_TYPE, AppConstants.DEFAULT_LOCK_TYPE);
		new PatternStorage(this);
		Class<?> lockScreen = PassLock.class;
		if (lockType.equals(AppConstants.LOCK_TYPE_PATTERN) && PatternStorage.isPatternNeverChosen()) {
			lockScreen = ConfirmLockPattern.class;
		} else if (lockType.equals(AppConstants.LOCK_MODE_FAKE_CLOSE)) {
			lockScreen = FakeViewClose.class;
		}
		Intent intent = new Intent(this, lockScreen);
		intent.putExtra(AppConstants.EXTRA_PACKAGE_NAME, packageName);
		intent.putExtra(AppConstants.EXTRA_RELOCK, true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	// Mini lock on (with its colour and lock status) or off.
	private void configMiniLock(Intent intent) {
		OverlayView miniLock = OverlayWindows.getOverlayView(this);
		if (intent.getBooleanExtra(AppConstants.KEY_MINI_LOCK, false)) {
			lockStatus = intent.getBooleanExtra(AppConstants.KEY_LOCK_STATUS, false);
			miniLock.setLockColor(intent.getIntExtra(AppConstants.KEY_LOCK_COLOR, 0));
			if (lockStatus) {
				miniLock.showLockStatus(LockedAppStore.getInstance(this).isLocked(lastPackage));
			} else {
				miniLock.hideLockStatus();
			}
			if (miniLock.getParent() == null) {
				OverlayWindows.getWindowManager(this).addView(miniLock, OverlayWindows.getOverlayParams());
			}
		} else {
			lockStatus = false;
			if (miniLock.getParent() != null) {
				OverlayWindows.getWindowManager(this).removeView(miniLock);
			}
		}
	}
}
