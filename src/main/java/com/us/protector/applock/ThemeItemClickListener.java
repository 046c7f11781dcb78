package com.us.protector.applock;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import unnamed.AppConstants;

/**
 * Selects a theme from the grid. The choice is saved under the theme key, and the checked radio
 * button moves to the clicked cell.
 */
final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
	final ThemeActivity themeActivity;

	ThemeItemClickListener(ThemeActivity themeActivity){
		this.themeActivity = themeActivity;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Clicking the cell that is already selected changes nothing.
		if (themeActivity.selectedIndex != position)
			if (themeActivity.selectedIndex != position) {
				ThemeActivity.prefs.edit()
						.putInt(AppConstants.themeKey, position).commit();
				RadioButton radioButton = (RadioButton) view
						.findViewById(R.id.check_choose_theme);
				radioButton.setChecked(true);
				// The cell showing the previously selected theme, if it is on screen: the grid also
				// makes cells it never shows (to measure itself), so selectedView may be none of them.
				View previous = parent.getChildAt(themeActivity.selectedIndex - parent.getFirstVisiblePosition());
				if (previous != null) {
					RadioButton unSelectedRadioButton = (RadioButton) previous
							.findViewById(R.id.check_choose_theme);
					unSelectedRadioButton.setChecked(false);
				}
				themeActivity.selectedView = view;
				themeActivity.selectedIndex = position;
			}
	}
}
