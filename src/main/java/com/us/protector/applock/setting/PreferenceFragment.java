/*
 * Hosts preference rows inside a support Fragment, using a PreferenceManager built by reflection
 * because its constructor and the methods that attach a screen are not public. onCreate must run
 * first: it creates the manager that onCreateView, addPreferences and getPreferenceScreen all use.
 * The screen and the list can each be ready before the other, so both onCreateView and
 * addPreferences try to bind, and only the later of the two succeeds. The colour panel's OK button
 * writes the chosen colour and alpha into the manager's preferences and hides the panel.
 */
package com.us.protector.applock.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.us.protector.applock.R;
import com.us.protector.applock.customview.ColorPicker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import unnamed.AppConstants;

/**
 * A support Fragment that hosts a PreferenceManager and shows its preferences in a list, above
 * the lock-colour panel: a ColorPicker and its preview. PreferenceManager's
 * constructor and the methods that attach a screen are hidden, so they are reached by reflection.
 */
public class PreferenceFragment extends Fragment {

	private PreferenceManager preferenceManager;
	private ListView list;
	private LinearLayout colorPanel;
	/** Preview of the lock colour. */
	protected View colorPreview;
	/** The lock colour wheel. */
	protected ColorPicker colorPicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any reflection failure becomes an IllegalStateException, so the fragment fails at
		// creation rather than running later with a null manager.
		try {
			Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(
					android.app.Activity.class, int.class);
			constructor.setAccessible(true);
			// The manager is tied to the hosting activity, so getActivity() must be non-null here,
			// which holds once onCreate is called.
			preferenceManager = constructor.newInstance(getActivity(), 100);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_preferences, container, false);
		list = (ListView) view.findViewById(android.R.id.list);
		colorPanel = (LinearLayout) view.findViewById(R.id.lock_color_panel);
		colorPreview = view.findViewById(R.id.lock_color_preview);
		colorPicker = (ColorPicker) view.findViewById(R.id.lock_color_picker);
		// Links the wheel to the preview view, so picking a colour can show up in the preview
		// before OK is pressed.
		colorPicker.setColorView(colorPreview);
		view.findViewById(R.id.lock_color_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The colour on the wheel and the preview's alpha become the lock colour.
				SharedPreferences.Editor editor = preferenceManager.getSharedPreferences().edit();
				editor.putInt(AppConstants.KEY_LOCK_COLOR, colorPicker.getColor());
				editor.putFloat(AppConstants.KEY_LOCK_ALPHA, colorPreview.getAlpha());
				// commit writes at once, so anything that reads the lock colour right after OK
				// sees the new value.
				editor.commit();
				colorPreview.setVisibility(View.GONE);
				colorPanel.setVisibility(View.GONE);
			}
		});
		// On the first pass no screen exists yet, so this bind does nothing until addPreferences
		// has run.
		bindPreferences();
		return view;
	}

	public PreferenceManager getPreferenceManager() {
		return preferenceManager;
	}

	/**
	 * Adds the preferences of R.xml.preferences and shows them.
	 */
	public void addPreferences() {
		try {
			Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource",
					android.content.Context.class, int.class, PreferenceScreen.class);
			inflate.setAccessible(true);
			// The current screen, null before the first call, is passed as the root to inflate
			// into.
			Object screen = inflate.invoke(preferenceManager, getActivity(), R.xml.preferences,
					getPreferenceScreen());
			Method setPreferences = PreferenceManager.class.getDeclaredMethod("setPreferences",
					PreferenceScreen.class);
			setPreferences.setAccessible(true);
			setPreferences.invoke(preferenceManager, screen);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// If the view is not created yet, list is null and the bind waits for onCreateView.
		bindPreferences();
	}

	/**
	 * The lock-colour panel.
	 */
	public LinearLayout getColorPanel() {
		return colorPanel;
	}

	private PreferenceScreen getPreferenceScreen() {
		try {
			Method method = PreferenceManager.class.getDeclaredMethod("getPreferenceScreen");
			method.setAccessible(true);
			return (PreferenceScreen) method.invoke(preferenceManager);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void bindPreferences() {
		PreferenceScreen screen = getPreferenceScreen();
		// A null screen means addPreferences has not run, and a null list means onCreateView has
		// not run; binding needs both.
		if (screen != null && list != null) {
			screen.bind(list);
		}
	}
}
