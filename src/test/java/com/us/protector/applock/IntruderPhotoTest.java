/*
 * Exercises the intruder-photo feature under Robolectric: the picture service with shadow cameras,
 * the CapturePicActivity list of saved pictures, and the ViewpagerSdcard full-screen pager.
 * makePictures writes dated files into the app's private "pic_thief" folder before a screen is set
 * up, and pictureDated maps a date text shown on a row back to its file by comparing Date.toString
 * of each file's modification time. The touch helpers build MotionEvents by hand and advance the
 * main looper's clock between them, so the pager sees real swipes, taps and long presses. Menu
 * choices go through choose, which clicks items in the latest dialog by title.
 */
package com.us.protector.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.us.protector.applock.customview.GalleryImageView;
import com.us.protector.applock.customview.GalleryViewPager;
import com.us.protector.applock.service.TakePictureService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** Intruder photos: the picture taken after wrong tries, its list and its full-screen pager. */
@RunWith(RobolectricTestRunner.class)
public class IntruderPhotoTest {

	/**
	 * Builds a new File on each call without creating anything, so tests can also check that the
	 * folder is absent.
	 */
	static File folder() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic_thief");
	}

	/** Three pictures taken an hour apart. */
	static void makePictures() throws IOException {
		folder().mkdirs();
		// Drops the milliseconds, so each name and modification time is a whole second, the finest
		// unit Date.toString shows.
		long now = System.currentTimeMillis() / 1000 * 1000;
		for (int i = 1; i <= 3; i++) {
			// Names are epoch milliseconds: with now = 1700000000000 the files are
			// 1699996400000.jpeg, 1699992800000.jpeg and 1699989200000.jpeg, one, two and three
			// hours back.
			File f = new File(folder(), (now - i * 3600000L) + ".jpeg");
			FileOutputStream out = new FileOutputStream(f);
			// The last byte is the loop index, so no two pictures have the same content.
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) i });
			out.close();
			// The screens show this modification time, and pictureDated matches on it, so it is
			// set to the same instant as the name.
			f.setLastModified(now - i * 3600000L);
		}
	}

	/**
	 * Because the pictures are an hour apart their date strings differ, so at most one file
	 * matches a row's text; a row showing a date no file has fails the test.
	 */
	static File pictureDated(String date) {
		for (File f : folder().listFiles())
			if (new Date(f.lastModified()).toString().equals(date))
				return f;
		throw new AssertionError("no picture dated " + date);
	}

	static void idle() {
		// Runs the tasks now due on the paused main looper, so work the screens post has happened
		// before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Picks the item with this title from the context menu now shown. */
	static void choose(String title) {
		// Casts the most recent dialog; the context menu is expected as an AlertDialog whose list
		// adapter holds MenuItems, and anything else fails with a ClassCastException.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
				// Clicks by position with no view; the id passed equals the position.
				items.performItemClick(null, i, i);
				return;
			}
		}
		fail("no menu item " + title);
	}

	static void touch(View v, long down, int action, float x) {
		// All events of one gesture share the same down time, which ties them into one gesture;
		// the y position is the view's vertical middle.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		// Returns the event to the pool once the view has handled it.
		e.recycle();
	}

	/** Drags the page shown from its left side to its right, to the picture before it. */
	static void swipeToPrevious(View pager) {
		// Goes down at x = 30, makes ten even moves and lifts at width - 30; with a width of 1080
		// each move advances (1080 - 60) / 10 = 102 px, giving 132, 234, up to 1050.
		long down = SystemClock.uptimeMillis();
		touch(pager, down, MotionEvent.ACTION_DOWN, 30);
		for (int i = 1; i <= 10; i++) {
			// Moves the clock on 10 ms between moves, so event times grow and the pager can
			// measure a velocity.
			SystemClock.sleep(10);
			touch(pager, down, MotionEvent.ACTION_MOVE, 30 + i * (pager.getWidth() - 60) / 10f);
		}
		touch(pager, down, MotionEvent.ACTION_UP, pager.getWidth() - 30);
		// Idles a full second so the page settles and getCurrentItem reports the new page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void tap(View pager) {
		long down = SystemClock.uptimeMillis();
		// Down and up at the same instant and place, so the gesture counts as a tap and not a drag
		// or long press.
		touch(pager, down, MotionEvent.ACTION_DOWN, pager.getWidth() / 2f);
		touch(pager, down, MotionEvent.ACTION_UP, pager.getWidth() / 2f);
		idle();
	}

	static void longPress(View pager) {
		long down = SystemClock.uptimeMillis();
		touch(pager, down, MotionEvent.ACTION_DOWN, pager.getWidth() / 2f);
		// Holds two seconds on the looper clock, well past the system long-press timeout, before
		// lifting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(pager, down, MotionEvent.ACTION_UP, pager.getWidth() / 2f);
		idle();
	}

	@Test
	public void serviceSavesOneFrontCameraPictureAndStops() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// The front camera gets id 1, so an opened id of 1 proves the service picked the front one
		// rather than the first listed.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);

		// The intent the lock screens send after repeated wrong tries.
		TakePictureService service = Robolectric.buildService(TakePictureService.class,
				new Intent(RuntimeEnvironment.getApplication(), TakePictureService.class)).create()
				.startCommand(0, 1).get();

		// By the time startCommand returns the picture is already saved: exactly one file whose
		// name is digits only.
		File[] files = folder().listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("\\d+\\.jpeg"));
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void listShowsPicturesWithDatesOrEmptyText() throws IOException {
		// With no folder yet, the empty text shows and the list is hidden.
		CapturePicActivity empty = Robolectric.setupActivity(CapturePicActivity.class);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.text_thief_list_empty).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.thief_pic_list).getVisibility());

		// Pictures are written after the first screen, so a second activity is needed to load
		// them.
		makePictures();
		CapturePicActivity list = Robolectric.setupActivity(CapturePicActivity.class);
		idle();
		ListView rows = (ListView) list.findViewById(R.id.thief_pic_list);
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.text_thief_list_empty).getVisibility());
		// Counts rows laid out on screen; all three fit.
		assertEquals(3, rows.getChildCount());
		for (int i = 0; i < 3; i++)
			assertTrue(pictureDated(text(rows.getChildAt(i), R.id.text_thief_pic)).exists());
	}

	@Test
	public void listKeepsItsScrollWhenRecreated() throws IOException {
		folder().mkdirs();
		// Twelve empty files, enough that selecting position 6 scrolls the list.
		for (int i = 0; i < 12; i++)
			new FileOutputStream(new File(folder(), i + ".jpeg")).close();
		ActivityController<CapturePicActivity> screen = Robolectric.buildActivity(CapturePicActivity.class).setup();
		// The list loads after setup, so it is idled before and after setSelection.
		idle();
		((ListView) screen.get().findViewById(R.id.thief_pic_list)).setSelection(6);
		idle();
		// recreate passes through saved instance state; the new list must start at the same first
		// visible position.
		screen.recreate();
		idle();
		assertEquals(6, ((ListView) screen.get().findViewById(R.id.thief_pic_list)).getFirstVisiblePosition());
	}

	@Test
	public void contextMenuExportsAndDeletes() throws IOException {
		makePictures();
		CapturePicActivity list = Robolectric.setupActivity(CapturePicActivity.class);
		idle();
		ListView rows = (ListView) list.findViewById(R.id.thief_pic_list);
		// Rows are mapped to files before any export or delete changes the list.
		File first = pictureDated(text(rows.getChildAt(0), R.id.text_thief_pic));
		File second = pictureDated(text(rows.getChildAt(1), R.id.text_thief_pic));

		// Each export lands beside the others in the app's folder on the external storage.
		rows.getChildAt(0).performLongClick();
		choose("Export");
		rows.getChildAt(1).performLongClick();
		choose("Export");
		// Exported copies keep their file names in an "App Lock" folder at the root of the
		// external storage.
		File exported = new File(Environment.getExternalStorageDirectory(), "App Lock");
		assertTrue(new File(exported, first.getName()).isFile());
		assertTrue(new File(exported, second.getName()).isFile());

		// Deleting removes the file from the folder and the row from the adapter: three become
		// two.
		rows.getChildAt(0).performLongClick();
		choose("Delete");
		idle();
		assertFalse(first.exists());
		assertEquals(2, folder().listFiles().length);
		assertEquals(2, rows.getAdapter().getCount());
	}

	@Test
	public void pagerShowsTappedPictureSwipesTogglesBarAndDeletes() throws IOException {
		makePictures();
		CapturePicActivity list = Robolectric.setupActivity(CapturePicActivity.class);
		idle();
		ListView rows = (ListView) list.findViewById(R.id.thief_pic_list);
		// Row 1 is the middle of the three pictures, so there is a page before it to swipe to.
		File tapped = pictureDated(text(rows.getChildAt(1), R.id.text_thief_pic));
		// Robolectric only records the started intent; the pager is built from it by hand below.
		shadowOf(rows).performItemClick(1);

		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ViewpagerSdcard.class.getName(), open.getComponent().getClassName());
		ViewpagerSdcard pager = Robolectric.buildActivity(ViewpagerSdcard.class, open).setup().get();
		idle();
		TextView date = (TextView) pager.findViewById(R.id.tvPage);
		// The pager's date line shows the page's modification time through toLocaleString.
		assertEquals(new Date(tapped.lastModified()).toLocaleString(), date.getText().toString());

		GalleryViewPager pages = (GalleryViewPager) pager.findViewById(R.id.fullscreen_content);
		swipeToPrevious(pages);
		assertEquals(0, pages.getCurrentItem());
		// picPaths holds the pager's file paths by position, so item 0 is the picture now shown.
		File shown = new File(pager.picPaths.get(0));
		assertFalse(shown.equals(tapped));
		assertEquals(new Date(shown.lastModified()).toLocaleString(), date.getText().toString());

		View bar = pager.findViewById(R.id.layout_bar);
		// Each tap toggles the bar: the first hides it, the second shows it again.
		tap(pages);
		assertEquals(View.GONE, bar.getVisibility());
		tap(pages);
		assertEquals(View.VISIBLE, bar.getVisibility());

		// Deleting the page shown puts the next picture in its place, with its date.
		GalleryImageView deletedPage = pages.currentImageView;
		// A long press opens the same context menu as in the list.
		longPress(pages);
		choose("Delete");
		idle();
		assertFalse(shown.exists());
		assertEquals(2, pages.getAdapter().getCount());
		// The deleted page's view has been taken out of the pager, so its container has no parent;
		// the new current page is still attached.
		assertNull(deletedPage.getParent().getParent());
		assertNotNull(pages.currentImageView.getParent().getParent());
		// With item 0 deleted, the tapped picture moves into position 0 and its date is shown.
		assertEquals(new Date(tapped.lastModified()).toLocaleString(), date.getText().toString());
	}

	@Test
	public void newPagerStartsWithItsBarShown() throws IOException {
		makePictures();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ViewpagerSdcard.class);
		ViewpagerSdcard first = Robolectric.buildActivity(ViewpagerSdcard.class, open).setup().get();
		idle();
		// A tap on the first pager hides its bar before it is finished.
		tap(first.findViewById(R.id.fullscreen_content));
		assertEquals(View.GONE, first.findViewById(R.id.layout_bar).getVisibility());
		first.finish();

		// Opened again, the bar is shown and the first tap hides it.
		ViewpagerSdcard again = Robolectric.buildActivity(ViewpagerSdcard.class, open).setup().get();
		idle();
		// A new pager does not inherit the bar hidden by the previous one.
		assertEquals(View.VISIBLE, again.findViewById(R.id.layout_bar).getVisibility());
		tap(again.findViewById(R.id.fullscreen_content));
		assertEquals(View.GONE, again.findViewById(R.id.layout_bar).getVisibility());
	}

	@Test
	public void serviceWithoutFrontCameraStopsWithoutPicture() {
		// Only a back camera is registered.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		TakePictureService service = Robolectric.buildService(TakePictureService.class).create()
				.startCommand(0, 1).get();
		// The service stops itself without even creating the picture folder.
		assertFalse(folder().exists());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
