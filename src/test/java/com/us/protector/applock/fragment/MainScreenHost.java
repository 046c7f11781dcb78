package com.us.protector.applock.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.PopupMenu;

import com.us.protector.applock.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Hosts one page of MajorActivity on its own and installs apps the way a phone would have them. */
final class MainScreenHost {
	static final String MAIL = "com.example.mail", BANK = "com.example.bank", NOTES = "com.example.notes";

	/** Installs an app with a launcher activity. */
	static void install(Context context, String packageName, String label, String version) throws IOException {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = File.createTempFile(packageName, ".apk").getPath();
		shadowOf(context.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	static void installThree(Context context) throws IOException {
		install(context, MAIL, "Mail", "2.1");
		install(context, NOTES, "notes", "1.0");
		install(context, BANK, "Bank", "3.0");
	}

	/** The page in an activity with MajorActivity's theme, as the pager would show it. */
	static AppCompatActivity host(Fragment page) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // AsyncTasks run at once
		ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
		controller.get().setTheme(R.style.MajorTheme);
		controller.create();
		controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		controller.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Types into the action bar search the page puts on MajorActivity's menu. */
	static void search(Fragment page, String text) {
		Menu menu = new PopupMenu(page.getActivity(), page.getView()).getMenu();
		page.getActivity().getMenuInflater().inflate(R.menu.activity_main, menu);
		page.onCreateOptionsMenu(menu, page.getActivity().getMenuInflater());
		((SearchView) menu.findItem(R.id.search_icon).getActionView()).setQuery(text, false);
	}

	/** Lets work on other threads (loaders, filters, the refresh thread) finish. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
