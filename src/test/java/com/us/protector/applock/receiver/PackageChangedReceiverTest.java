/*
 * Sends package-removed and package-replaced broadcasts, each with a package: data URI, to
 * PackageChangedReceiver, then checks which packages LockDatabase lists. A locked package that is
 * removed leaves the list and comes back when the package is replaced, while a package that was
 * never locked stays out of the list.
 */
package com.us.protector.applock.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LockDatabase;

/** The platform's package broadcasts reach the receiver the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class PackageChangedReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void broadcast(String action, String packageName) {
		// setClass makes the broadcast explicit to the receiver; the idle that follows delivers it
		// on the main looper before the test checks the store.
		app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)).setClass(app,
				PackageChangedReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lockedAppRemovedLeavesTheListAndIsLockedAgainWhenReplaced() {
		// LockDatabase.getInstance returns the same store the receiver works on, so the receiver's
		// changes show up here.
		LockDatabase store = LockDatabase.getInstance(app);
		store.add("com.example.mail");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.mail");
		assertFalse(store.contains("com.example.mail"));
		broadcast(Intent.ACTION_PACKAGE_REPLACED, "com.example.mail");
		assertTrue(store.contains("com.example.mail"));

		// a free app updated stays free
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
		broadcast(Intent.ACTION_PACKAGE_REPLACED, "com.example.notes");
		assertFalse(store.contains("com.example.notes"));
	}
}
