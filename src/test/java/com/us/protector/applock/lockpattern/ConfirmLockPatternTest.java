/*
 * Robolectric tests of unlocking with a pattern, where each test starts with RIGHT saved through
 * PatternStorage, the lock type set to pattern, and a security question with its answer stored.
 * launch() runs LaunchScreen, checks that it hands over to ConfirmLockPattern, and builds that
 * screen from the very intent LaunchScreen started, so the extras pass through. draw and cells,
 * borrowed from ChooseLockPatternTest, feed cell coordinates to a pattern view and to
 * PatternStorage. The tests cover a wrong and then a right try, the lockout that follows five
 * wrong tries, the settings and theme-preview entries, and the forgot-pattern route that ends with
 * a new pattern saved.
 */
package com.us.protector.applock.lockpattern;

import static com.us.protector.applock.lockpattern.ChooseLockPatternTest.cells;
import static com.us.protector.applock.lockpattern.ChooseLockPatternTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.us.protector.applock.LaunchScreen;
import com.us.protector.applock.MajorActivity;
import com.us.protector.applock.R;
import com.us.protector.applock.service.TakePictureService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConstants;

/** Unlocking with the pattern from LaunchScreen, and the pattern side of the recovery. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmLockPatternTest {
	/**
	 * RIGHT is the pattern saved before each test; OTHER is any pattern that does not match it,
	 * and it is also the pattern the recovery test saves in its place.
	 */
	private static final int[] RIGHT = { 0, 0, 0, 1, 0, 2, 1, 1, 2, 0 };
	private static final int[] OTHER = { 2, 0, 2, 1, 2, 2, 1, 2 };
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void patternLockWithSavedPattern() {
		// keyFilePath is static and so outlives a single test; it is reset before PatternStorage
		// is built again for this test's application.
		ReflectionHelpers.setStaticField(PatternStorage.class, "keyFilePath", null);
		new PatternStorage(app);
		PatternStorage.savePattern(cells(RIGHT));
		// commit() writes synchronously, so the screens built later in the test already see the
		// lock type, question and answer.
		app.getSharedPreferences(AppConstants.PREFS_NAME, 0).edit()
				.putString(AppConstants.PREF_LOCK_TYPE, AppConstants.LOCK_TYPE_PATTERN)
				.putString(AppConstants.KEY_QUESTION, "First pet?")
				.putString(AppConstants.KEY_ANSWER, "Rex").commit();
	}

	/**
	 * Fails at once if LaunchScreen picks any screen other than ConfirmLockPattern for the pattern
	 * lock type.
	 */
	private ConfirmLockPattern launch(Intent launchIntent) {
		Robolectric.buildActivity(LaunchScreen.class, launchIntent).setup();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ConfirmLockPattern.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ConfirmLockPattern.class, next).setup().get();
	}

	private static String header(ConfirmLockPattern a) {
		return a.headerText.getText().toString();
	}

	/**
	 * Moves the main looper's clock forward and runs every message that falls due in that span;
	 * idle(0) runs only the messages already due.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void unlockWithPattern() {
		// A wrong three-cell try shows the wrong-pattern header, and two seconds later the prompt
		// is back, so the reset is posted with a delay of at most 2 s.
		ConfirmLockPattern a = launch(new Intent());
		String ask = a.getString(R.string.lockpattern_need_to_unlock);
		assertEquals(ask, header(a));

		draw(a.patternView, 0, 0, 0, 1, 1, 1);
		assertEquals(a.getString(R.string.lockpattern_need_to_unlock_wrong), header(a));
		idle(2);
		assertEquals(ask, header(a));
		draw(a.patternView, OTHER);
		assertEquals(a.getString(R.string.lockpattern_need_to_unlock_wrong), header(a));

		draw(a.patternView, RIGHT);
		// The right pattern finishes the screen with RESULT_OK and opens MajorActivity.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(MajorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fiveWrongPatternsLockOutFor30Seconds() {
		ConfirmLockPattern a = launch(new Intent());
		// Five wrong tries in a row are enough to trigger the lockout.
		for (int i = 0; i < 5; i++)
			draw(a.patternView, OTHER);
		// Runs the posted work that switches the header and footer to the lockout texts.
		idle(0);
		assertEquals(a.getString(R.string.lockpattern_too_many_failed_confirmation_attempts_header), header(a));
		assertEquals(a.getString(R.string.lockpattern_too_many_failed_confirmation_attempts_footer, 30),
				a.footerText.getText().toString());
		// The lockout also starts TakePictureService.
		assertEquals(TakePictureService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// While the lockout runs, even the right pattern leaves the screen open.
		draw(a.patternView, RIGHT);
		assertFalse("no input while locked out", a.isFinishing());

		// the lock screen opened again meanwhile goes on counting from the stored deadline
		idle(10);
		// A new screen opened 10 s into the 30 s lockout shows 20 s left (30 − 10 = 20), so the
		// time left comes from the stored deadline and not from a countdown kept by each screen.
		ConfirmLockPattern b = launch(new Intent());
		assertEquals(b.getString(R.string.lockpattern_too_many_failed_confirmation_attempts_footer, 20),
				b.footerText.getText().toString());
		// 20 more seconds reach the deadline, the prompt returns, and the right pattern now works.
		idle(20);
		assertEquals(b.getString(R.string.lockpattern_need_to_unlock), header(b));
		draw(b.patternView, RIGHT);
		assertTrue(b.isFinishing());
	}

	@Test
	public void fromSettingsTheRightPatternLeadsToChoosingANewOne() {
		// Opened directly with EXTRA_FROM_SETTINGS rather than through LaunchScreen; confirming
		// the current pattern leads on to the tutorial, flagged as already confirmed.
		Intent fromSettings = new Intent(app, ConfirmLockPattern.class).putExtra(AppConstants.EXTRA_FROM_SETTINGS, true);
		ConfirmLockPattern a = Robolectric.buildActivity(ConfirmLockPattern.class, fromSettings).setup().get();
		draw(a.patternView, RIGHT);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ChooseLockPatternTutorial.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(AppConstants.EXTRA_PATTERN_CONFIRMED, false));
	}

	@Test
	public void themePreviewShowsDemoTheme() {
		// a lockout still running from wrong tries does not stop the preview
		PatternStorage.setLockoutDeadline();
		// With EXTRA_FROM_LOCKER, the screen shows the demo header and sets up no pattern view at
		// all.
		ConfirmLockPattern a = launch(new Intent().putExtra(AppConstants.EXTRA_FROM_LOCKER, true));
		assertEquals("DEMO THEME", header(a));
		assertNull(a.patternView);
	}

	@Test
	public void forgotPatternRightAnswerLeadsToChoosingANewOne() {
		ConfirmLockPattern a = launch(new Intent());
		// The forgot link opens a dialog that shows the stored question.
		a.findViewById(R.id.text_forgot_pass).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("First pet?", ((TextView) dialog.findViewById(R.id.id_question_pass)).getText().toString());
		EditText answer = (EditText) dialog.findViewById(R.id.id_edit_text_answer);
		// A wrong answer empties the field and leaves the dialog open; the stored answer "Rex"
		// moves on to the tutorial.
		answer.setText("Cat");
		dialog.findViewById(R.id.dialog_fogot_ok).performClick();
		assertEquals("", answer.getText().toString());
		answer.setText("Rex");
		dialog.findViewById(R.id.dialog_fogot_ok).performClick();

		// the tutorial shows although a pattern was chosen before, and no old pattern is asked for
		Intent next = shadowOf(app).getNextStartedActivity();
		Activity tutorial = Robolectric.buildActivity(ChooseLockPatternTutorial.class, next).setup().get();
		// The tutorial stays open even though a pattern already exists.
		assertFalse(tutorial.isFinishing());
		tutorial.findViewById(R.id.next_button).performClick();
		next = shadowOf(tutorial).getNextStartedActivityForResult().intent;
		Activity example = Robolectric.buildActivity(ChooseLockPatternExample.class, next).setup().get();
		example.findViewById(R.id.next_button).performClick();
		next = shadowOf(example).getNextStartedActivityForResult().intent;
		// Drops what the earlier screens started, so the check below looks only at what
		// ChooseLockPattern starts: no screen asking for the old pattern.
		shadowOf(app).clearNextStartedActivities();
		ChooseLockPattern choose = Robolectric.buildActivity(ChooseLockPattern.class, next).setup().get();
		assertNull(shadowOf(choose).getNextStartedActivityForResult());

		// OTHER is drawn, the right footer button moves on, then OTHER is drawn again to confirm
		// it; afterwards only OTHER matches the stored pattern.
		draw(choose.lockPatternView, OTHER);
		choose.footerRightButton.performClick();
		draw(choose.lockPatternView, OTHER);
		choose.footerRightButton.performClick();
		assertTrue(PatternStorage.isPatternCorrect(cells(OTHER)));
		assertFalse(PatternStorage.isPatternCorrect(cells(RIGHT)));
	}
}
