/*
 * Saves the chosen radio button of a feature row in the adapter's shared preferences, under the
 * row's package name plus AppConstants.switchKeySuffix. The on button stores 0, the off button 1,
 * and any other id stores 2.
 */
package com.us.protector.applock.adapter;

import android.widget.RadioGroup;

import com.us.protector.applock.R;
import com.us.protector.applock.adapter.ExpandableAppAdapter.AppViewHolder;

import unnamed.AppConstants;

final class SwitchModeListener implements RadioGroup.OnCheckedChangeListener{
	private final AppViewHolder holder;
	final ExpandableAppAdapter adapter;
	SwitchModeListener(ExpandableAppAdapter adapter,AppViewHolder holder){
		this.adapter = adapter;
		this.holder = holder;
	}
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// The package name is read from the holder when the change happens, so a row reused for
		// another app saves under that app's key.
		switch (checkedId) {
		case R.id.id_radio_button_on:
			ExpandableAppAdapter.prefs.edit()
					.putInt(holder.packageNameText.getText()
							+ AppConstants.switchKeySuffix, 0)
					.commit();
			break;
		case R.id.id_radio_button_off:
			ExpandableAppAdapter.prefs.edit()
					.putInt(holder.packageNameText.getText()
							+ AppConstants.switchKeySuffix, 1)
					.commit();
			break;
		default:
			ExpandableAppAdapter.prefs.edit()
					.putInt(holder.packageNameText.getText()
							+ AppConstants.switchKeySuffix, 2)
					.commit();
			break;
		}
	}
	
}
