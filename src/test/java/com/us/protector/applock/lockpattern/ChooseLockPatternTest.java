/*
 * Drives the pattern-choosing flow with Robolectric, from ChooseLockPatternTutorial through
 * ChooseLockPatternExample to ChooseLockPattern. Patterns are drawn with synthetic touches, and
 * the stage is read from the header text, the stage field and the footer buttons. draw turns
 * row/column pairs into one DOWN, then MOVEs, then an UP at cell centres; cells builds the
 * matching Cell list for PatternStorage checks. A saved pattern is checked as the SHA-1 of its
 * cell indexes in gesture.key.
 */
package com.us.protector.applock.lockpattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.us.protector.applock.R;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Choosing a pattern, from the tutorial through every stage to gesture.key. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLockPatternTest {

	/** Draws through the given cells (row, column, row, column, ...) with a finger. */
	static void draw(LockPatternView view, int... rowsAndColumns) {
		// Each cell is a third of the laid-out view; an unlaid view gives 0 and stops the test.
		// For example, in a 300x300 view, cell (1, 2) is touched at x = 2.5 * 100 = 250 and y =
		// 1.5 * 100 = 150.
		float cellW = view.getWidth() / 3f, cellH = view.getHeight() / 3f;
		assertTrue("pattern view laid out", cellW > 0);
		// x and y keep the last cell's centre, so the UP event lifts where the finger stopped.
		float x = 0, y = 0;
		for (int i = 0; i < rowsAndColumns.length; i += 2) {
			y = (rowsAndColumns[i] + 0.5f) * cellH;
			x = (rowsAndColumns[i + 1] + 0.5f) * cellW;
			// The first pair sends a DOWN and every later pair a MOVE, all stamped with time 0.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0,
					i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Takes the same row/column pairs as draw and returns Cells for
	 * PatternStorage.isPatternCorrect.
	 */
	static List<LockPatternView.Cell> cells(int... rowsAndColumns) {
		List<LockPatternView.Cell> list = new ArrayList<LockPatternView.Cell>();
		for (int i = 0; i < rowsAndColumns.length; i += 2)
			list.add(LockPatternView.Cell.of(rowsAndColumns[i], rowsAndColumns[i + 1]));
		return list;
	}

	/** The key file's path is kept in a static field; each test has its own files directory. */
	@Before
	public void freshKeyFile() {
		ReflectionHelpers.setStaticField(PatternStorage.class, "keyFilePath", null);
	}

	static String header(ChooseLockPattern a) {
		return a.headerText.getText().toString();
	}

	@Test
	public void newUserChoosesPatternThroughEveryStage() throws Exception {
		// Settings' pattern entry -> tutorial -> example -> the recording screen
		Activity tutorial = Robolectric.buildActivity(ChooseLockPatternTutorial.class).setup().get();
		tutorial.findViewById(R.id.next_button).performClick();
		// Each intro screen starts the next one for a result, and the recorded intent is replayed
		// by hand to build the next activity.
		Intent toExample = shadowOf(tutorial).getNextStartedActivityForResult().intent;
		assertEquals(ChooseLockPatternExample.class.getName(), toExample.getComponent().getClassName());
		Activity example = Robolectric.buildActivity(ChooseLockPatternExample.class, toExample).setup().get();
		example.findViewById(R.id.next_button).performClick();
		Intent toChoose = shadowOf(example).getNextStartedActivityForResult().intent;
		assertEquals(ChooseLockPattern.class.getName(), toChoose.getComponent().getClassName());

		ActivityController<ChooseLockPattern> c = Robolectric.buildActivity(ChooseLockPattern.class, toChoose).setup();
		ChooseLockPattern a = c.get();
		assertEquals(a.getString(R.string.lockpattern_recording_intro_header), header(a));
		assertFalse(a.footerRightButton.isEnabled());

		// menu key: help screen with its animated example; Ok goes back
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The menu key must switch the header to the how-to-record help; the right button then
		// returns to Introduction.
		assertEquals(a.getString(R.string.lockpattern_settings_help_how_to_record), header(a));
		a.footerRightButton.performClick();
		assertEquals(ChooseLockPattern.Stage.Introduction, a.stage);

		// three dots are too short
		draw(a.lockPatternView, 0, 0, 0, 1, 0, 2);
		// Three cells fall short of the minimum of 4 named in the header. Idling 2 seconds runs
		// delayed main-thread work before the next drawing.
		assertEquals(a.getString(R.string.lockpattern_recording_incorrect_too_short, 4), header(a));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// a valid first pattern, retried, drawn again and continued
		draw(a.lockPatternView, 0, 0, 1, 0, 2, 0, 2, 1);
		assertEquals(a.getString(R.string.lockpattern_pattern_entered_header), header(a));
		// The left button, pressed on a valid first pattern, returns to Introduction, and a
		// different five-cell pattern is drawn instead.
		a.footerLeftButton.performClick();
		assertEquals(ChooseLockPattern.Stage.Introduction, a.stage);
		draw(a.lockPatternView, 0, 0, 1, 1, 2, 2, 2, 1, 2, 0);
		assertEquals(ChooseLockPattern.Stage.FirstChoiceValid, a.stage);
		a.footerRightButton.performClick();
		assertEquals(a.getString(R.string.lockpattern_need_to_confirm), header(a));

		// a different pattern does not confirm it; the same one does
		draw(a.lockPatternView, 0, 0, 1, 0, 2, 0, 2, 1);
		assertEquals(a.getString(R.string.lockpattern_need_to_unlock_wrong), header(a));
		draw(a.lockPatternView, 0, 0, 1, 1, 2, 2, 2, 1, 2, 0);
		assertEquals(a.getString(R.string.lockpattern_pattern_confirmed_header), header(a));
		a.footerRightButton.performClick();

		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(a).getResultCode());
		File key = new File(a.getFilesDir(), "gesture.key");
		// Cells (0,0), (1,1), (2,2), (2,1) and (2,0) have indexes row * 3 + column = 0, 4, 8, 7,
		// 6. gesture.key must hold the SHA-1 of those bytes.
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(new byte[] { 0, 4, 8, 7, 6 }),
				Files.readAllBytes(key.toPath()));
		assertTrue(PatternStorage.isPatternNeverChosen());

		// with a pattern saved, choosing again first asks for it; failing there closes the screen
		ChooseLockPattern again = Robolectric.buildActivity(ChooseLockPattern.class).setup().get();
		// A second chooser built with no intent must first start ConfirmLockPattern. A cancelled
		// result finishes it, and the saved pattern still matches.
		Intent confirm = shadowOf(again).getNextStartedActivityForResult().intent;
		assertEquals(ConfirmLockPattern.class.getName(), confirm.getComponent().getClassName());
		shadowOf(again).receiveResult(confirm, Activity.RESULT_CANCELED, null);
		assertTrue(again.isFinishing());
		assertTrue(PatternStorage.isPatternCorrect(cells(0, 0, 1, 1, 2, 2, 2, 1, 2, 0)));
	}

	@Test
	public void skippedCellsJoinedStageSurvivesRecreationCancelSavesNothing() {
		ActivityController<ChooseLockPattern> c = Robolectric.buildActivity(ChooseLockPattern.class).setup();
		// corners only: the cells between them are passed through too (7 cells)
		draw(c.get().lockPatternView, 0, 0, 0, 2, 2, 2, 2, 0);
		c.get().footerRightButton.performClick();
		assertEquals(ChooseLockPattern.Stage.NeedToConfirm, c.get().stage);

		// recreate rebuilds the activity from its saved state, and the NeedToConfirm stage must
		// carry across.
		c.recreate();
		ChooseLockPattern a = c.get();
		assertEquals(ChooseLockPattern.Stage.NeedToConfirm, a.stage);
		draw(a.lockPatternView, 0, 0, 0, 1, 0, 2, 1, 2, 2, 2, 2, 1, 2, 0);
		assertEquals(ChooseLockPattern.Stage.ChoiceConfirmed, a.stage);
		// cancel there saves nothing
		a.footerLeftButton.performClick();
		assertTrue(a.isFinishing());
		assertFalse(PatternStorage.hasSavedPattern());
	}
}
