/*
 * Checks the installed-apps page hosted by MainScreenHost. The list loads in the background sorted
 * by label, search narrows it, and a tap opens an AlertDialog. The dialog's three buttons start
 * uninstall, app-details and launch intents for the chosen package. Last, the fragment is detached
 * and reattached to rebuild its view, and a DataSetObserver shows that searching then refreshes
 * the new list's adapter.
 */
package com.us.protector.applock.fragment;

import static com.us.protector.applock.fragment.MainScreenHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.us.protector.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The "installed apps" page: sorted list, search, the dialog of an app and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppListFragmentTest {

	/**
	 * Renders the adapter's items as "[a, b]" through each item's toString; an empty adapter
	 * yields "]".
	 */
	private static String labels(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			text.append(i == 0 ? "[" : ", ").append(list.getAdapter().getItem(i));
		return text.append("]").toString();
	}

	@Test
	public void userBrowsesSearchesAndOpensAnApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		installThree(app);
		InstalledAppListFragment page = new InstalledAppListFragment();
		ShadowActivity screen = shadowOf(host(page));
		ListView list = (ListView) page.getView().findViewById(R.id.application_installed_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		String all = labels(list);
		// indexOf checks relative order only, so other installed apps listed in between do not
		// matter. The whole list is the failure message.
		assertTrue(all, all.indexOf("Bank") < all.indexOf("Mail") && all.indexOf("Mail") < all.indexOf("notes"));

		search(page, "MA");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("[Mail]", labels(list));

		// Position 0 of the filtered list is Mail. Its dialog's message is the VersionFormat
		// string filled with its version, 2.1.
		list.performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mail", shadowOf(dialog).getTitle().toString());
		assertEquals(String.format(app.getString(R.string.VersionFormat), "2.1"),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		// Each button's intent is taken from the shadow activity's queue right after its click, so
		// click order must match the order of getNextStartedActivity calls.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent uninstall = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + MAIL, uninstall.getDataString());

		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent details = screen.getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:" + MAIL, details.getDataString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent launch = screen.getNextStartedActivity();
		assertEquals(MAIL, launch.getComponent().getPackageName());

		// the page's view made again, as after a rotation: the search refreshes the new list
		page.getFragmentManager().beginTransaction().detach(page).commitNow();
		page.getFragmentManager().beginTransaction().attach(page).commitNow();
		ListView again = (ListView) page.getView().findViewById(R.id.application_installed_list);
		// A one-element array lets the anonymous observer set the flag, since a captured local
		// must be effectively final.
		boolean[] refreshed = { false };
		again.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onInvalidated() {
				refreshed[0] = true;
			}
		});
		// The search must invalidate the new adapter. If it only fired onChanged, waitFor would
		// give up after 500 polls and the next assertion would fail.
		search(page, "BA");
		waitFor(() -> refreshed[0]);
		assertTrue(refreshed[0]);
		assertEquals("[Bank]", labels(again));
	}
}
