/*
 * Tests GeniusService, which watches the foreground app through usage events and starts the lock
 * screen for locked apps. setUp installs three packages and locks MAIL and BANK in LockedAppStore.
 * bringToFront adds a move-to-foreground event and lets one second of main-looper time pass, so
 * the service's check runs; it then returns the activity the service started, or null if none was
 * started. The tests cover the lock screen for each lock mode, the remembered unlock, pausing and
 * resuming the timer over the binder, the timer switched off in settings, the notification tap and
 * the mini-lock overlay.
 */
package com.us.protector.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.us.protector.applock.FakeViewClose;
import com.us.protector.applock.LaunchScreen;
import com.us.protector.applock.PassLock;
import com.us.protector.applock.R;
import com.us.protector.applock.customview.OverlayWindows;
import com.us.protector.applock.lockpattern.ConfirmLockPattern;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.android.controller.ServiceController;

import unnamed.AppConstants;
import unnamed.LockedAppStore;
import unnamed.SecurePrefs;

/** Two locked apps and a free one; the usage events tell the service which is in front. */
@RunWith(RobolectricTestRunner.class)
public class GeniusServiceTest {
	/**
	 * MAIL and install are also used by FakeCloseTest.
	 */
	static final String MAIL = "com.example.mail", BANK = "com.example.bank", NOTES = "com.example.notes";
	private Application app;
	private SharedPreferences prefs;

	/**
	 * nonLocalizedLabel gives the package manager a label to return without any resources, which
	 * is how the lock screens get the app's name.
	 */
	static void install(Application app, String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
		install(app, MAIL, "Mail");
		install(app, BANK, "Bank");
		install(app, NOTES, "Notes");
		LockedAppStore.getInstance(app).addApp(MAIL);
		LockedAppStore.getInstance(app).addApp(BANK);
	}

	static List<View> overlays(WindowManager windowManager) {
		return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
	}

	private ServiceController<GeniusService> startService() {
		// Creates the service and sends one start command with flags 0 and start id 1.
		return Robolectric.buildService(GeniusService.class).create().startCommand(0, 1);
	}

	/** The platform reports the app as moved to the front; returns the screen started then. */
	private Intent bringToFront(String packageName) {
		UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		// The event is dated one millisecond in the past, so it is already before the service's
		// next check.
		shadowOf(usage).addEvent(packageName, System.currentTimeMillis() - 1,
				UsageEvents.Event.MOVE_TO_FOREGROUND);
		return waitAWhile();
	}

	private Intent waitAWhile() {
		// One second of simulated time lets the service's scheduled check run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(app).getNextStartedActivity();
	}

	private static void assertLockScreen(Intent started, Class<?> screen, String packageName) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertEquals(packageName, started.getStringExtra(AppConstants.EXTRA_PACKAGE_NAME));
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from the service's context,
		// which has no task.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void lockedAppInFrontGetsTheLockScreenOfEachMode() {
		startService();
		// NOTES is not locked, so nothing is started for it.
		assertNull(bringToFront(NOTES));
		Intent pin = bringToFront(MAIL);
		assertLockScreen(pin, PassLock.class, MAIL);

		// the PIN screen names the app; the right PIN lets it through until another app comes
		new SecurePrefs(app, AppConstants.SECURE_PREFS_NAME).putString(AppConstants.KEY_PASSWORD, "1234");
		// Bringing this app's own package to the front starts no lock screen, so PassLock can be
		// shown without triggering another one.
		assertNull(bringToFront(app.getPackageName()));
		PassLock lock = Robolectric.buildActivity(PassLock.class, pin).setup().get();
		assertEquals("Mail", ((TextView) lock.findViewById(R.id.pack_text2)).getText().toString());
		// Types 1, 2, 3, 4 and then presses submit.
		for (int id : new int[] { R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.submit })
			lock.findViewById(id).performClick();
		assertTrue(lock.isFinishing());
		assertNull(bringToFront(MAIL));
		assertNull(bringToFront(NOTES));

		prefs.edit().putString(AppConstants.KEY_LOCK_MODE, AppConstants.LOCK_MODE_PATTERN)
				.putBoolean("patterneverchosen_key", true).commit();
		assertLockScreen(bringToFront(BANK), ConfirmLockPattern.class, BANK);
		// In fake-close mode, the locked app gets FakeViewClose instead of a lock screen.
		prefs.edit().putString(AppConstants.KEY_LOCK_MODE, AppConstants.LOCK_MODE_FAKE_CLOSE).commit();
		assertLockScreen(bringToFront(MAIL), FakeViewClose.class, MAIL);
	}

	@Test
	public void rememberedUnlockLetsLockedAppsThroughUntilTheScreenGoesOff() {
		// With KEY_REMEMBER_UNLOCK set, a single unlock lets MAIL through again even after NOTES
		// has been in front.
		prefs.edit().putBoolean(AppConstants.KEY_REMEMBER_UNLOCK, true).commit();
		new SecurePrefs(app, AppConstants.SECURE_PREFS_NAME).putString(AppConstants.KEY_PASSWORD, "1234");
		startService();
		PassLock lock = Robolectric.buildActivity(PassLock.class, bringToFront(MAIL)).setup().get();
		for (int id : new int[] { R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.submit })
			lock.findViewById(id).performClick();
		assertNull(bringToFront(NOTES));
		assertNull(bringToFront(MAIL));
		// The broadcast is delivered during bringToFront's idle; once the screen goes off, MAIL is
		// locked again.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(bringToFront(NOTES));
		assertLockScreen(bringToFront(MAIL), PassLock.class, MAIL);
	}

	@Test
	public void timerPausesAndResumesOverTheBinder() throws Exception {
		ServiceController<GeniusService> service = startService();
		// The IBinder from onBind is turned into IGeniusService so the test calls the same
		// interface other components use.
		IGeniusService binder = IGeniusService.Stub.asInterface(service.get().onBind(new Intent()));
		// While paused, MAIL reaching the front starts nothing.
		binder.pauseTimer();
		assertNull(bringToFront(MAIL));
		binder.resumeTimer();
		// After resumeTimer, the next check finds MAIL still in front and locks it.
		assertLockScreen(waitAWhile(), PassLock.class, MAIL);
	}

	@Test
	public void timerTurnedOffInSettingsStaysOffWhenTheServiceIsStartedAgain() {
		prefs.edit().putBoolean(AppConstants.KEY_TIMER_ENABLED, false).commit();
		// A second start command, with start id 2, does not turn the timer switched off in
		// settings back on, so BANK passes.
		startService().startCommand(0, 2);
		assertNull(bringToFront(BANK));
	}

	@Test
	public void notificationTapOpensTheAppsOwnLockAndMiniLockComesAndGoes() {
		startService();
		// The notification broadcast opens LaunchScreen, the app's own lock.
		app.sendBroadcast(new Intent(AppConstants.ACTION_NOTIFICATION));
		assertEquals(LaunchScreen.class.getName(), waitAWhile().getComponent().getClassName());

		WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// The config broadcast turns the mini lock on with an opaque green colour and the locked
		// status, which adds one overlay window.
		app.sendBroadcast(new Intent(AppConstants.ACTION_SERVICE_CONFIG).putExtra(AppConstants.KEY_MINI_LOCK, true)
				.putExtra(AppConstants.KEY_LOCK_COLOR, 0xFF00FF00).putExtra(AppConstants.KEY_LOCK_STATUS, true));
		waitAWhile();
		assertEquals(1, overlays(windowManager).size());
		TextView badge = (TextView) OverlayWindows.getOverlayView(app).findViewById(R.id.overlay_mini_lock);
		assertLockScreen(bringToFront(MAIL), PassLock.class, MAIL);
		// The badge text follows the app in front: it shows locked for MAIL and open for NOTES.
		assertEquals(app.getString(R.string.mini_lock_locked), badge.getText().toString());
		assertNull(bringToFront(NOTES));
		assertEquals(app.getString(R.string.mini_lock_open), badge.getText().toString());
		// Turning the mini lock off removes its window again.
		app.sendBroadcast(new Intent(AppConstants.ACTION_SERVICE_CONFIG).putExtra(AppConstants.KEY_MINI_LOCK, false));
		waitAWhile();
		assertEquals(0, overlays(windowManager).size());
	}
}
