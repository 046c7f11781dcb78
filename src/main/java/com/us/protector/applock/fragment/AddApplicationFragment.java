package com.us.protector.applock.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Toast;

import com.us.protector.applock.R;
import com.us.protector.applock.adapter.ExpandableAppAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import unnamed.AppConstants;
import unnamed.AppInfo;
import unnamed.LockedAppStore;

/**
 * The page where the user picks what to lock: the four switches of AppConstants.appKeys and the
 * launchable apps, in two groups, each row with its lock tick. The action bar search filters it.
 */
public class AddApplicationFragment extends Fragment implements Runnable, SearchView.OnQueryTextListener {

	private static final int[] SWITCH_NAMES = { R.string.main_switch_wifi, R.string.main_switch_bluetooth,
			R.string.main_switch_mobile_data, R.string.main_switch_auto_sync };
	private static final int[] SWITCH_ICONS = { R.drawable.main_switch_wifi, R.drawable.main_switch_bluetooth,
			R.drawable.main_switch_mobile_data, R.drawable.main_switch_auto_sync };

	Activity activity;
	ExpandableAppAdapter adapter;
	/** Answers whether a package is locked. */
	LockedAppStore lockedAppStore;
	View expandablePanel;
	Toast serviceStartedNotice;
	private ExpandableListView listView;
	private RefreshHandler refreshHandler;
	private ArrayList<ArrayList<AppInfo>> groups;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		lockedAppStore = LockedAppStore.getInstance(activity.getApplicationContext());
		serviceStartedNotice = Toast.makeText(activity, R.string.main_service_started, Toast.LENGTH_SHORT);
		refreshHandler = new RefreshHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.add_application, container, false);
		listView = (ExpandableListView) rootView.findViewById(R.id.add_app_list);
		expandablePanel = rootView.findViewById(R.id.add_app_panel);
		rootView.findViewById(R.id.add_app_tools).setOnClickListener(new VisibilityToggleListener(this));
		rootView.findViewById(R.id.add_app_load).setOnClickListener(new LoadClickListener(this));
		rootView.findViewById(R.id.add_app_scan).setOnClickListener(new ScanClickListener(this));
		rootView.findViewById(R.id.add_app_refresh).setOnClickListener(new ThreadClickListener(this));
		rootView.findViewById(R.id.add_app_start_service).setOnClickListener(new ServiceClickListener(this));
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		new LoadTask((byte) 0).execute(new Void[0]);
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Same search as InstalledAppListFragment: its own SearchView on the action bar item.
		final MenuItem item = menu.findItem(R.id.search_icon);
		if (item != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			SearchView searchView = new SearchView(getActivity());
			searchView.setBackgroundColor(getResources().getColor(R.color.white_70));
			searchView.setQueryHint(Html.fromHtml(getString(R.string.SearchHintText)));
			searchView.setOnQueryTextListener(this);
			item.setActionView(searchView);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		if (adapter != null)
			// Every group shows expanded after each search, as after a load.
			adapter.getFilter().filter(newText, new Filter.FilterListener() {
				@Override
				public void onFilterComplete(int count) {
					expandGroups();
				}
			});
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		return true;
	}

	/**
	 * Refresh: sorts the rows shown with the locked ones first, then redraws through
	 * RefreshHandler. Runs on its own thread (ThreadClickListener).
	 */
	@Override
	public void run() {
		if (groups == null)
			return;
		for (ArrayList<AppInfo> group : groups) {
			Collections.sort(group, new SelectedFirstAppComparator(this, true));
		}
		refreshHandler.sendEmptyMessage(0);
	}

	/**
	 * The switches in the order of AppConstants.appKeys, then the apps that have a launcher
	 * activity, sorted by name (locked ones first when lockedFirst is set).
	 */
	private ArrayList<ArrayList<AppInfo>> loadGroups(boolean lockedFirst) {
		String switchGroup = activity.getString(R.string.main_group_switches);
		ArrayList<AppInfo> switches = new ArrayList<AppInfo>();
		for (int i = 0; i < AppConstants.appKeys.length; i++) {
			switches.add(new AppInfo(activity.getString(SWITCH_NAMES[i]), AppConstants.appKeys[i],
					activity.getResources().getDrawable(SWITCH_ICONS[i]), switchGroup));
		}
		String appGroup = activity.getString(R.string.main_group_apps);
		PackageManager packageManager = activity.getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		HashSet<String> seen = new HashSet<String>();
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
			ApplicationInfo app = info.activityInfo.applicationInfo;
			if (seen.add(app.packageName)) {
				apps.add(new AppInfo(String.valueOf(app.loadLabel(packageManager)), app.packageName,
						app.loadIcon(packageManager), appGroup));
			}
		}
		Collections.sort(apps, new SelectedFirstAppComparator(this, lockedFirst));
		ArrayList<ArrayList<AppInfo>> result = new ArrayList<ArrayList<AppInfo>>();
		result.add(switches);
		result.add(apps);
		return result;
	}

	/** Shows the loaded groups in a new adapter, all expanded. */
	private void showGroups(ArrayList<ArrayList<AppInfo>> loaded) {
		if (!isAdded())
			return;
		groups = loaded;
		ArrayList<String> groupNames = new ArrayList<String>();
		for (ArrayList<AppInfo> group : groups) {
			groupNames.add(group.isEmpty() ? "" : group.get(0).getGroupName());
		}
		adapter = new ExpandableAppAdapter(activity, groupNames, groups);
		listView.setAdapter(adapter);
		expandGroups();
	}

	private void expandGroups() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	/** Load: reads the switches and apps again, in name order. */
	class LoadTask extends AsyncTask<Void, Void, ArrayList<ArrayList<AppInfo>>> {
		private final boolean lockedFirst;

		LoadTask(byte unused) {
			this(false);
		}

		LoadTask(boolean lockedFirst) {
			this.lockedFirst = lockedFirst;
		}

		@Override
		protected ArrayList<ArrayList<AppInfo>> doInBackground(Void... params) {
			return loadGroups(lockedFirst);
		}

		@Override
		protected void onPostExecute(ArrayList<ArrayList<AppInfo>> result) {
			showGroups(result);
		}
	}

	/** Scan: reads the switches and apps again, the locked ones first. */
	final class ScanTask extends LoadTask {
		ScanTask(byte unused) {
			super(true);
		}
	}
}
