/*
 * Holds the names and values that the screens, services and receivers must agree on. Many
 * constants are aliases of one value, so a key written under one name and read under another still
 * reaches the same entry: for example, GeniusService and OverlayView both use PREFS_NAME and so
 * share "applock_prefs". Every field is a compile-time or class-load constant except overlayState,
 * which OverlayView resets to 0 when its PIN window closes.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.us.protector.applock.R;

/**
 * Names and values shared by the screens, services and receivers: preference file and keys,
 * intent actions and extras, and the platform names the app uses.
 */
public final class AppConstants {
	/**
	 * All five names open the same preferences file, so the timer switch, the unlock flag and the
	 * switch states stored by OverlayView live together.
	 */
	public static final String PREFS_NAME = "applock_prefs";
	public static final String prefsName = PREFS_NAME;
	public static final String SECURE_PREFS_NAME = PREFS_NAME;
	public static final String SETTINGS_PREFS = PREFS_NAME;
	public static final String PREF_FILE = PREFS_NAME;

	/**
	 * Read once when the class loads; GeniusService compares it against LOLLIPOP to pick usage
	 * events or running tasks, and against TIRAMISU to register its receiver as not exported.
	 */
	public static final int SDK_INT = Build.VERSION.SDK_INT;
	public static final int SDK_VERSION = SDK_INT;
	public static final int sdkVersion = SDK_INT;

	public static final String KEY_PASSWORD = "pin_password";
	public static final String KEY_PIN_PASSWORD = "pref_pin_password";
	public static final String KEY_PATTERN_PASSWORD = "pref_pattern_password";
	public static final String KEY_SECURITY_QUESTION = "pref_security_question";
	public static final String KEY_QUESTION = "security_question";
	public static final String KEY_ANSWER = "security_answer";
	public static final String MODE_PASSWORD = "recover_pin";
	public static final String FORGOT_PASSWORD_MODE = MODE_PASSWORD;
	public static final String RECOVERY_PREF_KEY = "recover_pattern";
	public static final String KEY_RECOVERED = "recovered";
	public static final String PREF_LICENSED = "question_licensed";

	/**
	 * GeniusService reads this key with DEFAULT_LOCK_TYPE as the fallback: "pattern" with no
	 * pattern chosen opens ConfirmLockPattern, "fake_close" opens FakeViewClose, and every other
	 * value, "pin" included, opens PassLock.
	 */
	public static final String KEY_LOCK_MODE = "pref_lock_mode";
	public static final String PREF_LOCK_TYPE = KEY_LOCK_MODE;
	public static final String DEFAULT_LOCK_TYPE = "pin";
	public static final String LOCK_MODE_PATTERN = "pattern";
	public static final String LOCK_TYPE_PATTERN = LOCK_MODE_PATTERN;
	public static final String LOCK_MODE_FAKE_CLOSE = "fake_close";

	public static final String KEY_THEME_POSITION = "theme_position";
	public static final String themeKey = KEY_THEME_POSITION;
	public static final String PREF_THEME_INDEX = KEY_THEME_POSITION;
	public static final String KEY_SELECTED_THEME = KEY_THEME_POSITION;
	public static final String THEME_INDEX_KEY = KEY_THEME_POSITION;

	public static final String KEY_RANDOM_KEYPAD = "pref_random_keypad";
	public static final String KEY_HIDE_ICON = "pref_hide_icon";
	public static final String SECRET_CODE_KEY = "pref_secret_code";
	public static final String KEY_NOTIFICATION = "pref_notification";
	/**
	 * Both names are the key "pref_timer"; GeniusService treats a missing entry as true and starts
	 * its timer.
	 */
	public static final String KEY_BIND_SERVICE = "pref_timer";
	public static final String KEY_TIMER_ENABLED = KEY_BIND_SERVICE;
	/**
	 * These keys also serve as extras of the ACTION_SERVICE_CONFIG broadcast, which
	 * GeniusService.configMiniLock reads; a missing colour there becomes 0.
	 */
	public static final String KEY_MINI_LOCK = "pref_mini_lock";
	public static final String KEY_LOCK_STATUS = "pref_lock_status";
	public static final String KEY_LOCK_COLOR = "pref_lock_color";
	public static final String KEY_LOCK_ALPHA = "pref_lock_alpha";
	public static final String KEY_DEVICE_ADMIN = "pref_device_admin";
	public static final String DEVICE_ADMIN_KEY = KEY_DEVICE_ADMIN;
	public static final String KEY_REMEMBER_UNLOCK = "pref_remember_unlock";
	/**
	 * GeniusService clears this flag on screen off; while it is true, locked apps coming to the
	 * front get no lock screen.
	 */
	public static final String KEY_APP_UNLOCKED = "app_unlocked";
	public static final String PATTERN_VISIBLE_KEY = "pref_pattern_visible";
	public static final String TACTILE_FEEDBACK_KEY = "pref_tactile_feedback";
	public static final String KEY_SET_ON_FIRST_PATTERN = "set_on_first_pattern";
	public static final String KEY_CLEARED_ON_FIRST_PATTERN = "cleared_on_first_pattern";
	public static final String CHANGED_PACKAGE_KEY = "changed_package";
	/**
	 * An alias of KEY_PASSWORD, so a read through it with DEFAULT_STORED_VALUE is a read of the
	 * PIN entry.
	 */
	public static final String STORED_VALUE_KEY = KEY_PASSWORD;
	public static final String DEFAULT_STORED_VALUE = "";
	public static final String SAVED_STAGE = "saved_stage";

	public static final String EXTRA_CHANGE_PASSWORD = "change_password";
	public static final String EXTRA_FROM_SETTINGS = EXTRA_CHANGE_PASSWORD;
	public static final String EXTRA_NEW_PASSWORD = KEY_RECOVERED;
	public static final String EXTRA_PATTERN_CONFIRMED = "flag_two";
	public static final String EXTRA_FROM_LOCKER = "demo_theme";
	public static final String extraPreview = EXTRA_FROM_LOCKER;
	public static final String EXTRA_DEMO_THEME = EXTRA_FROM_LOCKER;
	public static final String EXTRA_DEMO = EXTRA_FROM_LOCKER;
	public static final String EXTRA_PACKAGE_NAME = "package_name";
	public static final String EXTRA_PACKAGE = EXTRA_PACKAGE_NAME;
	/**
	 * GeniusService sets EXTRA_RELOCK to true on every lock-screen intent, and that is the same
	 * extra as "restart_service".
	 */
	public static final String EXTRA_RESTART_SERVICE = "restart_service";
	public static final String EXTRA_RELOCK = EXTRA_RESTART_SERVICE;
	public static final String EXTRA_FAKE_CLOSE_SETUP = "fake_close_setup";
	public static final String EXTRA_SHOW_APP_NAME = EXTRA_FAKE_CLOSE_SETUP;
	public static final String EXTRA_PHONE_NUMBER = Intent.EXTRA_PHONE_NUMBER;
	public static final String EXTRA_PHONE_URI = "android.phone.extra.ORIGINAL_URI";

	/**
	 * GeniusService's receiver opens LaunchScreen on this action and applies the mini-lock
	 * settings on SERVICE_CONFIG.
	 */
	public static final String ACTION_NOTIFICATION = "com.us.protector.applock.NOTIFICATION";
	public static final String ACTION_SERVICE_CONFIG = "com.us.protector.applock.SERVICE_CONFIG";
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Read the Vibrator way: no delay, then 30 ms on.
	 */
	public static final long[] VIBRATE_PATTERN = { 0, 30 };

	public static final String SHORTCUT_ACTION = Intent.ACTION_MAIN;
	public static final String SHORTCUT_CATEGORY = Intent.CATEGORY_LAUNCHER;
	public static final String ACTION_SHORTCUT_ON_HIDE = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	public static final String ACTION_SHORTCUT_ON_SHOW = "com.android.launcher.action.INSTALL_SHORTCUT";

	public static final String PACKAGE_URI_START = "package:";
	public static final String SCHEME_PACKAGE = "package";
	public static final String ACTION_UNINSTALL = Intent.ACTION_DELETE;
	public static final String CATEGORY_UNINSTALL = Intent.CATEGORY_DEFAULT;
	public static final String EXTRA_ALLOW_REPLACE = Intent.EXTRA_ALLOW_REPLACE;
	public static final String ACTION_APPLICATION_DETAILS_SETTINGS = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
	public static final String ACTION_APPLICATION_DETAIL = Intent.ACTION_VIEW;
	public static final String APP_PKG_NAME_22 = "com.android.settings";
	public static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
	public static final String EXTRA_PKGNAME = "pkg";
	public static final String PACKAGE_NAME_APP = "com.android.settings.ApplicationPkgName";
	public static final String ACTION_PACKAGE_ADDED = Intent.ACTION_PACKAGE_ADDED;
	public static final String ACTION_PACKAGE_REMOVED = Intent.ACTION_PACKAGE_REMOVED;
	public static final String ACTION_PACKAGE_CHANGED = Intent.ACTION_PACKAGE_CHANGED;
	public static final String ACTION_EXTERNAL_APPS_AVAILABLE = Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE;
	public static final String ACTION_EXTERNAL_APPS_UNAVAILABLE = Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE;

	/**
	 * The order matters: OverlayView.applySwitch maps index 0 to Wi-Fi, 1 to Bluetooth, 2 to
	 * mobile data and 3 to auto-sync. These keys are also the names stored in LockedAppStore and
	 * the keys under which OverlayView saves each switch's wanted state.
	 */
	public static final String[] SWITCH_KEYS = { "switch.wifi", "switch.bluetooth", "switch.mobiledata", "switch.autosync" };
	public static final String[] appKeys = SWITCH_KEYS;
	public static final String SWITCH_MODE_SUFFIX = "_switch";
	public static final String switchKeySuffix = SWITCH_MODE_SUFFIX;
	/**
	 * The broadcasts that report a change of each switch, listed in the same order as SWITCH_KEYS.
	 */
	public static final String ACTION_WIFI_CHANGED = WifiManager.WIFI_STATE_CHANGED_ACTION;
	public static final String ACTION_BLUETOOTH_CHANGED = BluetoothAdapter.ACTION_STATE_CHANGED;
	public static final String ACTION_MOBILE_DATA_CHANGED = ConnectivityManager.CONNECTIVITY_ACTION;
	public static final String ACTION_SYNC_CHANGED = "com.android.sync.SYNC_CONN_STATUS_CHANGED";
	public static final String WIFI_SERVICE = Context.WIFI_SERVICE;
	public static final String wifiServiceName = WIFI_SERVICE;
	/**
	 * Kept as strings because they are member names looked up by name rather than called directly.
	 */
	public static final String CONNECTIVITY_SERVICE_FIELD = "mService";
	public static final String GET_MOBILE_DATA_METHOD = "getMobileDataEnabled";
	public static final String mobileDataMethodName = GET_MOBILE_DATA_METHOD;
	public static final String SET_MOBILE_DATA_METHOD = "setMobileDataEnabled";
	/**
	 * Mutable and shared by everyone who uses the class; OverlayView writes 0 once its PIN window
	 * is removed.
	 */
	public static int overlayState = 0;

	/**
	 * Index i holds the button for digit i; OverlayView listens on each one and appends the
	 * button's text, up to 8 characters.
	 */
	public static final int[] DIGIT_BUTTON_IDS = { R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
			R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9 };
}
