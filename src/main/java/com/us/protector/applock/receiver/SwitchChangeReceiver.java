/*
 * Enforces locked states for Wi-Fi, Bluetooth, mobile data and master auto-sync. For a switch
 * listed in LockDatabase, a change broadcast compares the live state with the last state saved
 * under that switch's key. A per-switch mode (key plus SWITCH_MODE_SUFFIX, default 2) then
 * decides: 2 restores the saved state, 1 turns it back on if it went off, and 0 turns it back off
 * if it went on. Any other case saves the new state. Each time a change is undone, startOverlay
 * runs OverlayRunnable, which reads this receiver's windowManager and layoutParams to show an
 * OverlayView.
 */
package com.us.protector.applock.receiver;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.AppConstants;
import unnamed.LockDatabase;
import unnamed.OverlayView;

/**
 * 設置改變广播
 */

public class SwitchChangeReceiver extends BroadcastReceiver {
	/**
	 * Re-opened on every broadcast rather than cached.
	 */
	private static SharedPreferences prefs;
	private String storedValue;
	/**
	 * Package-private so OverlayRunnable can read the window manager and layout params and store
	 * the view it adds.
	 */
	WindowManager windowManager;
	OverlayView overlayView;
	WindowManager.LayoutParams layoutParams;

	@Override
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void onReceive(final Context context, Intent intent) {
		if (intent != null ) {
			prefs = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
			windowManager = (WindowManager) context.getSystemService("window");
			// A full-screen, translucent phone-type window that does not take key input focus, so
			// it draws over other apps.
			layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
			layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			// Passed through to each OverlayView this receiver starts.
			storedValue = prefs.getString(AppConstants.STORED_VALUE_KEY,
					AppConstants.DEFAULT_STORED_VALUE);
			// For AutoSync
			if (intent.getAction().equals(AppConstants.ACTION_SYNC_CHANGED)) {
				// Here wasMasterAutoSync holds the live setting and masterAutoSync holds the saved
				// one.
				boolean wasMasterAutoSync = ContentResolver
						.getMasterSyncAutomatically();
				if (LockDatabase.getInstance(context).contains(AppConstants.SWITCH_KEYS[3])) {
					try {
						boolean masterAutoSync = prefs.getBoolean(
								AppConstants.SWITCH_KEYS[3], false);
						// Seeds the saved baseline with the live state the first time this switch
						// is seen.
						if (!prefs.contains(AppConstants.SWITCH_KEYS[3])) {
							prefs.edit()
									.putBoolean(AppConstants.SWITCH_KEYS[3],
											wasMasterAutoSync).commit();
						}
						// Mode 2 restores the saved value; 1 and 0 force on or off; other cases
						// accept the change.
						if (wasMasterAutoSync != masterAutoSync) {
							int onOff = prefs.getInt(
									AppConstants.SWITCH_KEYS[3] + AppConstants.SWITCH_MODE_SUFFIX,
									2);
							if (onOff == 2) {
								ContentResolver
										.setMasterSyncAutomatically(masterAutoSync);
								startOverlay(AppConstants.SWITCH_KEYS[3], storedValue,
										context, wasMasterAutoSync);
							} else if (onOff == 1
									&& !wasMasterAutoSync) {
								// Mode 1 with sync now off turns it back on.
								ContentResolver
										.setMasterSyncAutomatically(!wasMasterAutoSync);
								startOverlay(AppConstants.SWITCH_KEYS[3], storedValue,
										context, wasMasterAutoSync);
							} else if (onOff == 0
									&& wasMasterAutoSync) {
								// Mode 0 with sync now on turns it back off.
								ContentResolver
										.setMasterSyncAutomatically(!wasMasterAutoSync);
								startOverlay(AppConstants.SWITCH_KEYS[3], storedValue,
										context, wasMasterAutoSync);
							} else {
								// Accepts the change as the new baseline, for example mode 1 when
								// sync was turned on.
								prefs.edit()
										.putBoolean(AppConstants.SWITCH_KEYS[3],
												wasMasterAutoSync).commit();
							}
						}
					} catch (Exception e) {
					} catch (Throwable t) {
					}
				}
			} else if (intent.getAction().equals(AppConstants.ACTION_BLUETOOTH_CHANGED)) {
				// For Bluetooth
				if (LockDatabase.getInstance(context).contains(AppConstants.SWITCH_KEYS[1])) {
					try {
						boolean wasBluetoothOn = prefs.getBoolean(
								AppConstants.SWITCH_KEYS[1], false);
						BluetoothAdapter bluetoothAdapter = BluetoothAdapter
								.getDefaultAdapter();
						boolean isOn = bluetoothAdapter.isEnabled();
						int state = bluetoothAdapter.getState();

						// Transitional states are ignored; a later broadcast carries the settled
						// on or off state.
						if (state == BluetoothAdapter.STATE_TURNING_ON
								|| state == BluetoothAdapter.STATE_TURNING_OFF) {
							return;
						}
						// Seeds the baseline with the live state the first time Bluetooth is seen.
						if (!prefs.contains(AppConstants.SWITCH_KEYS[1])) {
							prefs.edit().putBoolean(AppConstants.SWITCH_KEYS[1], isOn)
									.commit();
						}
						if (isOn != wasBluetoothOn) {
							int onOff = prefs.getInt(AppConstants.SWITCH_KEYS[1]
									+ AppConstants.SWITCH_MODE_SUFFIX, 2);
							if (onOff == 2) {
								startOverlay(AppConstants.SWITCH_KEYS[1], storedValue,
										context, isOn);
								// Mode 2: puts the adapter back to the saved state.
								if (wasBluetoothOn) {
									bluetoothAdapter.enable();
								} else {
									bluetoothAdapter.disable();
								}
							} else if (onOff == 1
									&& !isOn) {
								bluetoothAdapter.enable();
								startOverlay(AppConstants.SWITCH_KEYS[1], storedValue,
										context, isOn);
							} else if (onOff == 0
									&& isOn) {
								bluetoothAdapter.disable();
								startOverlay(AppConstants.SWITCH_KEYS[1], storedValue,
										context, isOn);
							} else {
								// Accepts the change as the new baseline when the mode does not
								// oppose it.
								prefs.edit()
										.putBoolean(AppConstants.SWITCH_KEYS[1], isOn)
										.commit();
							}
						}
					} catch (Exception e) {
					} catch (Throwable t) {
					}
				}
			} else if (intent.getAction().equals(AppConstants.ACTION_MOBILE_DATA_CHANGED)) {
				// For Mobile data
				if (LockDatabase.getInstance(context).contains(AppConstants.SWITCH_KEYS[2])) {
					try {
						boolean wasDataEnabled = prefs.getBoolean(
								AppConstants.SWITCH_KEYS[2], false);
						// Read through a hidden getter; it reports true if that lookup fails.
						boolean isDataEnabled = isMobileDataEnabled(context);
						if (!prefs.contains(AppConstants.SWITCH_KEYS[2])) {
							prefs.edit()
									.putBoolean(AppConstants.SWITCH_KEYS[2],
											isDataEnabled).commit();
						}

						if (isDataEnabled != wasDataEnabled) {
							int onOff = prefs.getInt(AppConstants.SWITCH_KEYS[2]
									+ AppConstants.SWITCH_MODE_SUFFIX, 2);
							if (onOff == 2) {
								// Mode 2 restores the saved data setting.
								setMobileDataEnabled(context, wasDataEnabled);
								startOverlay(AppConstants.SWITCH_KEYS[2], storedValue,
										context, isDataEnabled);
							} else if (onOff == 1
									&& !isDataEnabled) {
								setMobileDataEnabled(context, !isDataEnabled);
								startOverlay(AppConstants.SWITCH_KEYS[2], storedValue,
										context, isDataEnabled);
							} else if (onOff == 0
									&& isDataEnabled) {
								setMobileDataEnabled(context, !isDataEnabled);
								startOverlay(AppConstants.SWITCH_KEYS[2], storedValue,
										context, isDataEnabled);
							} else {
								// Accepts the change as the new baseline.
								prefs.edit()
										.putBoolean(AppConstants.SWITCH_KEYS[2],
												isDataEnabled).commit();
							}
						}
					} catch (Exception e) {
					} catch (Throwable t) {
					}
				}
			} else if (intent.getAction().equals(AppConstants.ACTION_WIFI_CHANGED)) {
				// For Wifi
				if (LockDatabase.getInstance(context).contains(AppConstants.SWITCH_KEYS[0])) {
					try {
						boolean wasWifiEnabled = prefs.getBoolean(
								AppConstants.SWITCH_KEYS[0], false);

						WifiManager wifiManager = (WifiManager) context
								.getSystemService(AppConstants.WIFI_SERVICE);

						int state = wifiManager.getWifiState();
						boolean isWifiOn = wifiManager.isWifiEnabled();
						// Enabling and disabling are transitional; the receiver acts only once
						// Wi-Fi settles on or off.
						if (state == WifiManager.WIFI_STATE_ENABLING
								|| state == WifiManager.WIFI_STATE_DISABLING) {
							return;
						}
						if (!prefs.contains(AppConstants.SWITCH_KEYS[0])) {
							prefs.edit()
									.putBoolean(AppConstants.SWITCH_KEYS[0], isWifiOn)
									.commit();
						}

						if (isWifiOn != wasWifiEnabled) {
							int onOff = prefs.getInt(AppConstants.SWITCH_KEYS[0]
									+ AppConstants.SWITCH_MODE_SUFFIX, 2);
							if (onOff == 2) {
								// Mode 2 restores the saved Wi-Fi state.
								wifiManager.setWifiEnabled(wasWifiEnabled);
								startOverlay(AppConstants.SWITCH_KEYS[0], storedValue,
										context, isWifiOn);
							} else if (onOff == 1
									&& !isWifiOn) {
								wifiManager.setWifiEnabled(!isWifiOn);
								startOverlay(AppConstants.SWITCH_KEYS[0], storedValue,
										context, isWifiOn);
							} else if (onOff == 0
									&& isWifiOn) {
								wifiManager.setWifiEnabled(!isWifiOn);
								startOverlay(AppConstants.SWITCH_KEYS[0], storedValue,
										context, isWifiOn);
							} else {
								// Accepts the change as the new baseline.
								prefs.edit()
										.putBoolean(AppConstants.SWITCH_KEYS[0], isWifiOn)
										.commit();
							}
						}
					} catch (Exception e) {
					} catch (Throwable t) {
					}
				}
			}
		}
	}

	/**
	 * Creates a thread on each call but starts it only while the shared overlay state is 0.
	 * OverlayRunnable sets that state to 5 as it begins, so later calls do not start another
	 * overlay.
	 */
	@SuppressLint("NewApi")
	private void startOverlay(final String key, final String storedValue,
			final Context context, final boolean state) {
		final Runnable overlayTask = new OverlayRunnable(this, context, key, storedValue,
				state);
		Thread thread = new Thread(overlayTask);
		if (AppConstants.overlayState == 0) {
			thread.start();
		}
	}

	/**
	 * Reaches the connectivity service object through reflection. It reads the field named by
	 * CONNECTIVITY_SERVICE_FIELD from ConnectivityManager, then invokes the method named by
	 * SET_MOBILE_DATA_METHOD on it with the flag. Any reflection failure is swallowed and leaves
	 * the setting unchanged.
	 */
	public static void setMobileDataEnabled(Context context, boolean enabled) {
		try {
			ConnectivityManager conman = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Using the runtime class name gives the concrete class, whose own declared members
			// getDeclaredField and getDeclaredMethod search.
			Class conmanClass = Class.forName(conman.getClass().getName());
			Field iConnectivityMangerField = conmanClass
					.getDeclaredField(AppConstants.CONNECTIVITY_SERVICE_FIELD);
			iConnectivityMangerField.setAccessible(true);
			Object iConnectivityManger = iConnectivityMangerField.get(conman);
			Class iConnectivityMangerClass = Class
					.forName(iConnectivityManger.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityMangerClass
					.getDeclaredMethod(AppConstants.SET_MOBILE_DATA_METHOD, Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);

			setMobileDataEnabledMethod.invoke(iConnectivityManger, enabled);
		} catch (Exception e) {
		}
	}

	private static boolean isMobileDataEnabled(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If the hidden getter cannot be found or invoked, this default makes data read as
		// enabled.
		boolean mobileDataEnabled = true; // Assume enabled
		try {
			Method getMobileDataEnabledMethod = ConnectivityManager.class
					.getDeclaredMethod(AppConstants.GET_MOBILE_DATA_METHOD);
			getMobileDataEnabledMethod.setAccessible(true);
			mobileDataEnabled = (Boolean) getMobileDataEnabledMethod.invoke(cm);
		} catch (Exception e) {

		}
		return mobileDataEnabled;
	}
}
