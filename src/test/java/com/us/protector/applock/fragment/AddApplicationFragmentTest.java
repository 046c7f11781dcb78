/*
 * Drives AddApplicationFragment inside MainScreenHost's activity, with three apps installed. Rows
 * are built straight from the fragment's expandable adapter, and clicks on their controls are
 * checked against LockedAppStore and the shared preferences. Group 0 holds switches such as Wi-Fi
 * and group 1 the installed apps. names() renders a group as text, so the order after scan, load
 * and refresh fits in one assertion. Work finishing on other threads is awaited with waitFor,
 * which polls and idles the main looper.
 */
package com.us.protector.applock.fragment;

import static com.us.protector.applock.fragment.MainScreenHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.us.protector.applock.R;
import com.us.protector.applock.service.GeniusService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.LockedAppStore;

/** The "add application" page: groups, ticks, switch modes, search, tools, start service. */
@RunWith(RobolectricTestRunner.class)
public class AddApplicationFragmentTest {
	private Application app;
	private AddApplicationFragment page;

	@Before
	public void setUp() throws Exception {
		// Apps are installed before the fragment is created and hosted, so its first load already
		// sees Mail, notes and Bank.
		app = RuntimeEnvironment.getApplication();
		installThree(app);
		page = new AddApplicationFragment();
		host(page);
	}

	/**
	 * Builds a new row with no view to recycle on every call, so the result reflects the adapter's
	 * current data rather than an earlier click.
	 */
	private View row(int group, int child) {
		return page.adapter.getChildView(group, child, false, null, new FrameLayout(app));
	}

	private String name(int group, int child) {
		return ((TextView) row(group, child).findViewById(R.id.application_name)).getText().toString();
	}

	/**
	 * Joins child names as "[a, b]". An empty group gives just "]", because the opening bracket is
	 * added only with the first child.
	 */
	private String names(int group) {
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < page.adapter.getChildrenCount(group); i++)
			list.append(i == 0 ? "[" : ", ").append(name(group, i));
		return list.append("]").toString();
	}

	@Test
	public void userLocksAppsAndSwitchesAndSearches() throws Exception {
		assertEquals(2, page.adapter.getGroupCount());
		assertEquals(4, page.adapter.getChildrenCount(0));
		assertEquals("Wi-Fi", name(0, 0));
		// the apps in name order, this one ("App Lock") among them
		assertEquals("[App Lock, Bank, Mail, notes]", names(1));

		// In name order, row (1, 2) is Mail. Ticking it must lock that package, and a rebuilt row
		// must show it checked while Bank's row stays unchecked.
		row(1, 2).findViewById(R.id.application_checkbox).performClick();
		assertTrue(LockedAppStore.getInstance(app).isLocked(MAIL));
		assertTrue(((CheckBox) row(1, 2).findViewById(R.id.application_checkbox)).isChecked());
		assertFalse(((CheckBox) row(1, 1).findViewById(R.id.application_checkbox)).isChecked());

		View wifi = row(0, 0);
		// Only switch rows show the on/off selector; app rows hide it.
		assertEquals(View.VISIBLE, wifi.findViewById(R.id.application_list_selector).getVisibility());
		assertEquals(View.GONE, row(1, 0).findViewById(R.id.application_list_selector).getVisibility());
		wifi.findViewById(R.id.id_radio_button_off).performClick();
		// The off radio must store 1 under the Wi-Fi key plus the switch suffix. The default of 2
		// makes a missing entry fail the assertion.
		assertEquals(1, app.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE)
				.getInt(AppConstants.appKeys[0] + AppConstants.switchKeySuffix, 2));

		// tools: scan shows the locked app first
		View root = page.getView();
		// The tools button must reveal the expandable panel before its scan, load and refresh
		// buttons are pressed.
		root.findViewById(R.id.add_app_tools).performClick();
		assertEquals(View.VISIBLE, page.expandablePanel.getVisibility());
		root.findViewById(R.id.add_app_scan).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[Mail, App Lock, Bank, notes]", names(1));
		// Load brings back plain name order. Refresh then reorders on another thread, so the wait
		// lasts until Mail leads again.
		root.findViewById(R.id.add_app_load).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[App Lock, Bank, Mail, notes]", names(1));
		root.findViewById(R.id.add_app_refresh).performClick();
		waitFor(() -> name(1, 0).equals("Mail"));
		assertEquals("[Mail, App Lock, Bank, notes]", names(1));

		// search
		search(page, "OTE");
		// "OTE" matches only "notes", whatever the case, so a single group with one child remains.
		// Filtering finishes off the main thread, hence the wait.
		waitFor(() -> page.adapter.getGroupCount() == 1);
		assertEquals(1, page.adapter.getChildrenCount(0));
		assertEquals("notes", name(0, 0));
		// Clearing the query must bring back both groups, each expanded in the list view.
		page.onQueryTextChange("");
		waitFor(() -> page.adapter.getGroupCount() == 2);
		ExpandableListView list = (ExpandableListView) root.findViewById(R.id.add_app_list);
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));

		// Start service must start GeniusService, show the started toast and finish the hosting
		// activity.
		root.findViewById(R.id.add_app_start_service).performClick();
		assertEquals(GeniusService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(app.getString(R.string.main_service_started), ShadowToast.getTextOfLatestToast());
		assertTrue(page.getActivity().isFinishing());
	}
}
