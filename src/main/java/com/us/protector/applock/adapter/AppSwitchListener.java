/*
 * Reacts to the lock checkbox of one app row. Ticking adds the row's package name to
 * LockedAppStore. If that name equals one of AppConstants.appKeys[0] to [3], it also records the
 * current state of the matching feature (Wi-Fi, Bluetooth, mobile data or automatic sync) in the
 * adapter's shared preferences, under that same key. Unticking removes the name from the store.
 */
package com.us.protector.applock.adapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.net.wifi.WifiManager;
import android.widget.CompoundButton;

import com.us.protector.applock.adapter.ExpandableAppAdapter.AppViewHolder;

import unnamed.AppConstants;
import unnamed.LockedAppStore;

final class AppSwitchListener implements CompoundButton.OnCheckedChangeListener{
	private final AppViewHolder holder;
	final ExpandableAppAdapter adapter;
	AppSwitchListener(ExpandableAppAdapter adapter,AppViewHolder holder){
		this.adapter = adapter;
		this.holder = holder;
	}
	@SuppressLint("NewApi")
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// getChildView raises binding around its own setChecked call, so reusing a row for another
		// app neither adds nor removes that app.
		if (holder.binding)
			return;
		if (isChecked) {
			// The package name comes from the row's hidden text view, which getChildView fills
			// before it sets the box.
			LockedAppStore.getInstance(
					adapter.activity.getApplicationContext()).addApp(
					holder.packageNameText.getText().toString());
			if (holder.packageNameText.getText().toString()
					.equals(AppConstants.appKeys[0])) {
				WifiManager wifi = (WifiManager) adapter.activity
						.getSystemService(AppConstants.wifiServiceName);
				boolean wifiEnable = wifi.isWifiEnabled();
				ExpandableAppAdapter.prefs.edit()
						.putBoolean(AppConstants.appKeys[0], wifiEnable)
						.commit();
			} else if (holder.packageNameText.getText().toString()
					.equals(AppConstants.appKeys[1])) {
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			    boolean blueToothEnable = bluetoothAdapter.isEnabled();
				ExpandableAppAdapter.prefs
						.edit()
						.putBoolean(AppConstants.appKeys[1],
								blueToothEnable).commit();
			} else if (holder.packageNameText.getText().toString()
					.equals(AppConstants.appKeys[2])) {
				// Reads the setting through reflection and gets true if that lookup fails.
				boolean mobileDataEnable = ExpandableAppAdapter
						.isMobileDataEnabled(adapter.activity);
				ExpandableAppAdapter.prefs
						.edit()
						.putBoolean(AppConstants.appKeys[2],
								mobileDataEnable).commit();
			} else if (holder.packageNameText.getText().toString()
					.equals(AppConstants.appKeys[3])) {
				// Records the device-wide automatic sync setting as it is at the moment the row is
				// locked.
				boolean autoSync = ContentResolver.getMasterSyncAutomatically();
				ExpandableAppAdapter.prefs
						.edit()
						.putBoolean(AppConstants.appKeys[3],
								autoSync).commit();
			}

		} else {
			LockedAppStore.getInstance(
					adapter.activity.getApplicationContext()).removeApp(
					holder.packageNameText.getText().toString());
		}
	}
	
}
