/*
 * Robolectric tests of the theme chooser and lock screen. They drive ThemeActivity's grid and read
 * the chosen position back from the app's shared preferences. They follow the preview's started
 * intents from LaunchScreen into PassLock, and check that an image file at the chosen theme's path
 * becomes PassLock's background. Each test starts its own activities and idles the main looper
 * before reading the grid, so its cells exist.
 */
package com.us.protector.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConstants;

/** Themes: the theme grid, its preview, and the chosen theme behind the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

	/**
	 * Opens the preferences file the app uses, so a test can seed the theme position before an
	 * activity starts or read what a click saved.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Reads the radio button in the grid child at this index. Child indexes count from the first
	 * visible cell, so they equal adapter positions only while the grid is scrolled to the top.
	 */
	static boolean checked(GridView grid, int position) {
		return ((RadioButton) grid.getChildAt(position).findViewById(R.id.check_choose_theme)).isChecked();
	}

	@Test
	public void pickingAThemeMovesTheCheckAndSavesIt() throws InterruptedException {
		ThemeActivity themes = Robolectric.setupActivity(ThemeActivity.class);
		// Runs queued main-thread work such as layout, so the grid has child views before
		// checked() reads them.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) themes.findViewById(R.id.gridview);
		assertTrue(checked(grid, 0));
		assertFalse(checked(grid, 2));

		// The click goes through the grid's item click listener, which must save position 2 and
		// move the check from cell 0 to cell 2.
		shadowOf(grid).performItemClick(2);
		assertEquals(2, prefs().getInt(AppConstants.KEY_THEME_POSITION, -1));
		assertTrue(checked(grid, 2));
		assertFalse(checked(grid, 0));

		// The theme images cannot be fetched here: each cell keeps its placeholder and its
		// progress bar goes away.
		View cell = grid.getChildAt(2);
		// Polls up to 100 times, 50 ms apart (about 5 seconds). It idles the looper each round so
		// results posted from other threads reach the cell.
		for (int i = 0; i < 100 && cell.findViewById(R.id.progress).getVisibility() != View.GONE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, cell.findViewById(R.id.progress).getVisibility());
		assertNotNull(((ImageView) cell.findViewById(R.id.image)).getDrawable());
	}

	@Test
	public void previewOpensTheLockScreenInDemoMode() {
		ThemeActivity themes = Robolectric.setupActivity(ThemeActivity.class);
		themes.findViewById(R.id.preview_demo).performClick();

		// Robolectric only records started activities, so the chain is replayed by hand: the
		// preview must start LaunchScreen, and LaunchScreen must start PassLock showing the demo
		// title.
		Intent launch = shadowOf(themes).getNextStartedActivity();
		assertEquals(LaunchScreen.class.getName(), launch.getComponent().getClassName());
		LaunchScreen launcher = Robolectric.buildActivity(LaunchScreen.class, launch).setup().get();
		Intent lock = shadowOf(launcher).getNextStartedActivity();
		assertEquals(PassLock.class.getName(), lock.getComponent().getClassName());
		PassLock demo = Robolectric.buildActivity(PassLock.class, lock).setup().get();
		assertEquals("DEMO THEME", ((TextView) demo.findViewById(R.id.lcd_title)).getText().toString());
	}

	@Test
	public void chosenThemeFileBecomesTheLockScreenBackground() throws IOException {
		// Seeds position 4 before any PassLock exists. No image file exists yet at that theme's
		// path, so the first lock screen must not use a bitmap background.
		prefs().edit().putInt(AppConstants.KEY_THEME_POSITION, 4).commit();
		File theme = new File(ApplicationLock.themes.get(4).getFilePath());
		View plain = Robolectric.setupActivity(PassLock.class).findViewById(R.id.back_ground_common);
		assertFalse(plain.getBackground() instanceof BitmapDrawable);

		// Writes a 40x60 PNG at the theme's path, creating its folders first, so a second PassLock
		// finds a decodable image and uses it as a BitmapDrawable.
		theme.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(theme);
		Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		View themed = Robolectric.setupActivity(PassLock.class).findViewById(R.id.back_ground_common);
		assertTrue(themed.getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void pickingWhileTheChosenThemeIsOffScreen() {
		// Position 90 lies beyond the cells the grid lays out at first, as the next assertion
		// confirms, so the saved cell has no child view when another one is picked.
		prefs().edit().putInt(AppConstants.KEY_THEME_POSITION, 90).commit();
		ThemeActivity themes = Robolectric.setupActivity(ThemeActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) themes.findViewById(R.id.gridview);
		assertTrue(grid.getLastVisiblePosition() < 90);

		// Picking cell 1 must still save and check it, even though the old checked cell was never
		// on screen to be unchecked.
		shadowOf(grid).performItemClick(1);
		assertEquals(1, prefs().getInt(AppConstants.KEY_THEME_POSITION, -1));
		assertTrue(checked(grid, 1));
	}
}
