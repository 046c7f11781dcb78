/*
 * Tests FakeViewClose in its two uses. Opened for a locked package, it names the app in its
 * message, and OK starts the home screen and finishes. Opened from the settings with
 * EXTRA_FAKE_CLOSE_SETUP, it shows a sample message, and OK only finishes.
 */
package com.us.protector.applock.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.us.protector.applock.FakeViewClose;
import com.us.protector.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConstants;

/** The fake "has stopped" message over a locked app, and its setup from the settings. */
@RunWith(RobolectricTestRunner.class)
public class FakeCloseTest {

	@Test
	public void lockedAppShowsStoppedMessageAndOkGoesHome() {
		Application app = RuntimeEnvironment.getApplication();
		// The package is installed under the label "Mail" so that the message has a name to show.
		GeniusServiceTest.install(app, GeniusServiceTest.MAIL, "Mail");
		Intent intent = new Intent(app, FakeViewClose.class).putExtra(AppConstants.EXTRA_PACKAGE_NAME,
				GeniusServiceTest.MAIL);
		FakeViewClose fake = Robolectric.buildActivity(FakeViewClose.class, intent).setup().get();
		TextView message = (TextView) fake.findViewById(R.id.custom_dialog_message);
		assertTrue(message.getVisibility() == View.VISIBLE);
		assertTrue(message.getText().toString().contains("Mail"));

		fake.findViewById(R.id.custom_dialog_ok).performClick();
		// OK starts an intent with the home category, so the user lands on the launcher.
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(fake.isFinishing());
	}

	@Test
	public void setupFromSettingsShowsASampleAndOkOnlyCloses() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, FakeViewClose.class).putExtra(AppConstants.EXTRA_FAKE_CLOSE_SETUP, true);
		FakeViewClose fake = Robolectric.buildActivity(FakeViewClose.class, intent).setup().get();
		TextView message = (TextView) fake.findViewById(R.id.custom_dialog_message);
		assertTrue(message.getText().toString().contains("your app"));
		// The sample has its placeholder filled with "your app", so no format sign is left in the
		// shown text.
		assertFalse(message.getText().toString().contains("%"));

		fake.findViewById(R.id.custom_dialog_ok).performClick();
		assertTrue(fake.isFinishing());
		// In setup mode nothing is started, and the screen only closes.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
