/*
 * Tests two rules under the lock list. First, ExpandableAppAdapter's filter keeps matches inside
 * their groups, drops emptied groups and ignores case and accents. Second, locking a switch row is
 * recorded apart from the switch's saved on/off state. The first test builds the adapter by hand
 * from AppInfo rows. The second hosts AddApplicationFragment through MainScreenHost and reads
 * SharedPreferences, LockDatabase and LockedAppStore after clicks on rebuilt rows.
 */
package com.us.protector.applock.fragment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.widget.FrameLayout;

import com.us.protector.applock.R;
import com.us.protector.applock.adapter.ExpandableAppAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConstants;
import unnamed.AppInfo;
import unnamed.LockDatabase;
import unnamed.LockedAppStore;

/** The rules under the lock list: the search over groups, and the one store of locked names. */
@RunWith(RobolectricTestRunner.class)
public class LockListRulesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Shortcut for an AppInfo with null as its third constructor argument and the given group
	 * name.
	 */
	private static AppInfo row(String name, String packageName, String group) {
		return new AppInfo(name, packageName, null, group);
	}

	@Test
	public void searchKeepsEachMatchInItsGroupIgnoringCaseAndAccents() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ArrayList<AppInfo> switches = new ArrayList<AppInfo>(Arrays.asList(
				row("Bluetooth", AppConstants.appKeys[1], "Switches"), row("Wi-Fi", AppConstants.appKeys[0], "Switches")));
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>(Arrays.asList(
				row("Bank", "com.example.bank", "Apps"), row("Café", "com.example.cafe", "Apps")));
		final ExpandableAppAdapter adapter = new ExpandableAppAdapter(activity,
				new ArrayList<String>(Arrays.asList("Switches", "Apps")),
				new ArrayList<ArrayList<AppInfo>>(Arrays.asList(switches, apps)));

		// "B" matches Bluetooth and Bank, one in each group, so both groups stay with one child
		// each. The wait polls because filtering completes on another thread.
		adapter.getFilter().filter("B");
		MainScreenHost.waitFor(() -> adapter.getChildrenCount(0) == 1);
		assertEquals("Switches", adapter.getGroup(0));
		assertEquals("Bluetooth", ((AppInfo) adapter.getChild(0, 0)).getName());
		assertEquals("Apps", adapter.getGroup(1));
		assertEquals("Bank", ((AppInfo) adapter.getChild(1, 0)).getName());

		// "CAFE" matches "Café" only if case and accents are ignored. Switches has no match and is
		// dropped, so Apps becomes group 0.
		adapter.getFilter().filter("CAFE");
		MainScreenHost.waitFor(() -> adapter.getGroupCount() == 1);
		assertEquals("Apps", adapter.getGroup(0));
		assertEquals("Café", ((AppInfo) adapter.getChild(0, 0)).getName());

		// An empty query restores both groups in full.
		adapter.getFilter().filter("");
		MainScreenHost.waitFor(() -> adapter.getGroupCount() == 2);
		assertEquals(2, adapter.getChildrenCount(1));
	}

	@Test
	public void lockedSwitchIsNotMistakenForItsSavedState() throws Exception {
		// ticking Wi-Fi saves its on/off state under the switch's own name: the lock must not
		// depend on that entry
		MainScreenHost.install(app, MainScreenHost.MAIL, "Mail", "1");
		// Mail is installed first, so group 1 has a row to hand to the Wi-Fi row as a recycled
		// view.
		AddApplicationFragment page = new AddApplicationFragment();
		MainScreenHost.host(page);
		FrameLayout parent = new FrameLayout(app);
		// One tick on Wi-Fi must write its state under the switch key in the prefs and also add
		// that key to LockDatabase.
		page.adapter.getChildView(0, 0, false, null, parent).findViewById(R.id.application_checkbox).performClick();
		assertTrue(app.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE).contains(AppConstants.appKeys[0]));
		assertTrue(LockDatabase.getInstance(app).contains(AppConstants.appKeys[0]));
		// an unticked row recycled for the locked Wi-Fi keeps the state saved when it was locked
		SharedPreferences prefs = app.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
		boolean saved = prefs.getBoolean(AppConstants.appKeys[0], false);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(!saved);
		// The live Wi-Fi state is flipped away from the saved one. An app row from group 1 is then
		// passed as the convert view for the Wi-Fi row; rebinding must not replace the saved state
		// with the live one.
		page.adapter.getChildView(0, 0, false, page.adapter.getChildView(1, 0, false, null, parent), parent);
		assertEquals(saved, prefs.getBoolean(AppConstants.appKeys[0], !saved));

		// Unticking must remove the lock from both LockedAppStore and LockDatabase, although the
		// prefs still hold the switch's saved state under the same key.
		page.adapter.getChildView(0, 0, false, null, parent).findViewById(R.id.application_checkbox).performClick();
		assertFalse(LockedAppStore.getInstance(app).isLocked(AppConstants.appKeys[0]));
		assertFalse(LockDatabase.getInstance(app).contains(AppConstants.appKeys[0]));
	}
}
