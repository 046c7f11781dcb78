package com.us.protector.applock.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.us.protector.applock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AppConstants;
import unnamed.TextNormalizer;

/**
 * <p>Lists the applications installed on the device, filtered through a {@link SearchView} in the
 * action bar and a {@link Filter}. The list is loaded by a {@link Loader}, which registers a
 * {@link android.content.BroadcastReceiver} in order to be notified when applications are
 * installed/removed from the device.
 */
public class InstalledAppListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
        SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {

    /**
     * Shared by every loader instance. loadInBackground sorts its entries with this comparator
     * before delivering them.
     */
    public static final Comparator<AppEntry> nameComparator = new InstalledAppNameComparator();
    /**
     * The adapter that is used to back the list of {@link AppEntry} objects.
     */
    AppListAdapter adapter;
    /**
     * The {@link ListView} which displays the list of {@link AppEntry} objects.
     */
    private ListView listView;

    /**
     * These are static, so every instance of this fragment shares them and they outlive view
     * recreation. appList is what the adapter shows, and allApps is the unfiltered source the
     * filter reads from.
     */
    static List<AppEntry> appList;
    static ArrayList<AppEntry> allApps;

    /**
     * Called with the loader's sorted list. appList takes the full list, which drops any earlier
     * filter result. allApps gets its own copy so that later filtering never shrinks the source.
     * The adapter refresh is posted through runOnUiThread.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        appList = (List<AppEntry>) data;
        allApps = new ArrayList<AppEntry>(appList);
        getActivity().runOnUiThread(new RefreshAdapterRunnable(this));
    }

    /**
     * appList is reset to an empty list, so getCount reports zero until the loader delivers. The
     * adapter reads the static appList, not its own ArrayAdapter storage.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the list
        final View rootView = inflater.inflate(R.layout.app_installed_list, null);
        // Get the ListView and configure it
        listView = (ListView) rootView.findViewById(R.id.application_installed_list);
        // Use an AppListAdapter
        appList = new ArrayList<AppEntry>();
        adapter = new AppListAdapter(getActivity());
        listView.setAdapter(adapter);
        // Show details of a tapped application
        listView.setOnItemClickListener(this);
        // Return the root view
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Perform normal functionality from superclass
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search view is never installed.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        // Ensure that the loader is initialized
        getLoaderManager().initLoader(0, null, this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public Loader<List<AppEntry>> onCreateLoader(int id, Bundle args) {
        return new AppListLoader(getActivity());
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Place an action bar item for searching.
        final MenuItem item = menu.findItem(R.id.search_icon);
        // Action views need API 11. On older devices, or when the menu has no search item, the
        // list stays unfiltered.
        if (item != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SearchView searchView = new SearchView(getActivity());
            searchView.setBackgroundColor(getResources().getColor(R.color.white_70));
            searchView.setQueryHint(Html.fromHtml(getString(R.string.SearchHintInstalledApps)));
            searchView.setOnQueryTextListener(this);
            item.setActionView(searchView);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // This clears ArrayAdapter's own storage. getCount and getItem read the static appList
        // instead.
        adapter.clearItems();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The adapter is null before onCreateView, and text typed then is ignored. Filter runs
        // performFiltering on a worker thread and publishResults on the UI thread.
        if(adapter != null)
            adapter.getFilter().filter(newText);
        // Called when the action bar search text has changed.  Since this
        // is a simple ArrayAdapter, we can just have it do the filtering.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only redraws the list, because filtering already ran as the text changed.
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the currently filtered appList.
        final AppEntry appEntry = (AppEntry) parent.getItemAtPosition(position);
        if(appEntry != null ) {
                // Create an  AlertDialog.Builder and set the message, and click listeners
                // for the buttons of the dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                String versionFormat = getString(R.string.VersionFormat);
                String versionName = appEntry.getVersionName();
                String versionMessage = String.format(versionFormat, versionName);
                Drawable dialogIcon = appEntry.getIcon();

                if(dialogIcon != null)
                    alertDialogBuilder.setIcon(dialogIcon);

                // A null or empty version name leaves the dialog without a message instead of
                // filling the format with it.
                if(versionName!= null && versionName.length() > 0)
                    alertDialogBuilder.setMessage(versionMessage);

                // Appending "" turns a null label into the text "null".
                alertDialogBuilder
                        .setCancelable(true)
                        .setTitle(appEntry.getLabel() + "");

                // System apps get no Launch button. Uninstall and App info are always offered.
                if(!appEntry.isSystemApp())
                    alertDialogBuilder.setPositiveButton(getString(R.string.Launch),
                            new LaunchAppClickListener(InstalledAppListFragment.this, appEntry));

                alertDialogBuilder.setNegativeButton(R.string.Uninstall,
                        new UninstallAppClickListener(InstalledAppListFragment.this, appEntry));

                alertDialogBuilder.setNeutralButton(getString(R.string.AppInfo),
                        new AppDetailsClickListener(InstalledAppListFragment.this, appEntry));

                // Create an AlertDialog from the Builder, and show the AlertDialog.
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
        }

    }

    /**
     * An implementation of {@link Loader} which loads all installed applications on the device
     * (<em>including</em> those with no {@link Intent} to launch them).
     */
    public static final class AppListLoader extends AsyncTaskLoader<List<AppEntry>> {

        /**
         * Keeps the last seen configuration and density so onStartLoading can decide whether to
         * reload.
         */
        final LoaderConfig configState = new LoaderConfig();

        /**
         * Updates the stored configuration and reports whether the screen density changed.
         */
        boolean checkConfiguration() {
            // densityDpi starts at 0, so the first call reports a change for any non-zero density.
            // Other configuration fields are stored but never reported as a change.
            Resources current = getContext().getResources();
            boolean densityChanged = false;
            configState.configuration.updateFrom(current.getConfiguration());
            if (configState.densityDpi != current.getDisplayMetrics().densityDpi) {
                configState.densityDpi = current.getDisplayMetrics().densityDpi;
                densityChanged = true;
            }
            return densityChanged;
        }

        /**
         * This is where the bulk of our work is done.  This function is
         * called in a background thread and should generate a new set of
         * data to be published by the loader.
         */
        @Override
        public List<AppEntry> loadInBackground() {
            // Retrieve all known applications.
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            // A null package list is treated as empty, so the loop and the sort still run.
            if(packages == null) {
                packages = new ArrayList<PackageInfo>();
            }

            final Context context = getContext();

            // Create corresponding array of entries and load their labels.
            List<AppEntry> entries = new ArrayList<AppEntry>(packages.size());
            for(int i = 0; i < packages.size(); i++) {
                PackageInfo info = packages.get(i);
                // AppEntry takes its apk file from applicationInfo.sourceDir, so packages without
                // applicationInfo are skipped.
                if(info.applicationInfo == null ) {
                    continue;
                }
                AppEntry entry = new AppEntry(this, info);
                // Labels are loaded here on the background thread, so the comparator and the
                // search filter already see them.
                entry.loadLabel(context);
                entries.add(entry);
            }

            // Sort the list.
            Collections.sort(entries, nameComparator);
            // Done!
            return entries;
        }

        /**
         * Handles a request to cancel a load.
         */
        @Override
        public void onCanceled(List<AppEntry> apps) {
            super.onCanceled(apps);
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override
        protected void onStartLoading() {
            // A cached list is delivered at once. A reload happens only when the receiver flagged
            // a change, when there is no data yet, or when the density changed.
            if(apps != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverApps(apps);
            }

            // Start watching for changes in the app data.
            if(receiver == null) {
                // Constructing the receiver registers it with the loader's context, and onReset
                // unregisters it.
                receiver = new PackageIntentReceiver(this);
            }

            // Has the screen density changed since we last loaded?
            boolean configChanged = checkConfiguration();

            // Start the Loader running in a background thread.
            if(takeContentChanged() || apps == null || configChanged) {
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Handles a request to deliver the installed applications.
         */
        @Override
        public void deliverResult(List<AppEntry> data) {
            deliverApps(data);
        }

        /**
         * Keeps the given list and, if the Loader is started, passes it to the client.
         */
        private void deliverApps(List<AppEntry> data) {
            isReset();
            // The list is kept even while stopped, so the next onStartLoading can deliver it
            // without a reload.
            apps = data;

            if(isStarted()) {
                // If the Loader is in a started state, deliver the results to the
                // client. The superclass method does this for us.
                super.deliverResult(data);
            }
        }

        /**
         * A reference to the current {@link InstalledAppListFragment.PackageIntentReceiver} in order to allow it to notify
         * the {@link InstalledAppListFragment.AppListLoader} when the underlying data has
         * been changed.
         */
        PackageIntentReceiver receiver;
        final PackageManager packageManager;
        /**
         * The complete list of installed applications.
         */
        List<AppEntry> apps;

        /**
         * Loader keeps the application context, so the receiver registered through getContext()
         * stays active after the fragment goes away, until onReset.
         */
        public AppListLoader(Context context) {
            super(context);
            // Retrieve the package manager for later use; note we don't
            // use 'context' directly but instead the save global application
            // context returned by getContext().
            packageManager = getContext().getPackageManager();
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override
        protected void onReset() {
            super.onReset();

            // Release the current list.
            if(apps != null) {
                apps = null;
            }

            // Stop monitoring for changes.
            if(receiver != null) {
                // unregisterReceiver removes both registrations made in the PackageIntentReceiver
                // constructor.
                getContext().unregisterReceiver(receiver);
                receiver = null;
            }

            // The Loader is stopped.
            cancelLoad();
        }
    }

    /**
     * Class that stashes the configuration values that we care about.
     */
    @SuppressLint("NewApi")
    public static final class LoaderConfig {
        /**
         * The current configuration we are using.  This is used as a comparison against
         * the last configuration we had applied.
         */
        final Configuration configuration = new Configuration();

        /**
         * Currently selected density.
         */
        int densityDpi;

    }

    /**
     * Wraps one PackageInfo together with its label and icon. The owning loader supplies the
     * context and the package manager.
     */
    public static final class AppEntry {
        private final AppListLoader owner;
        private final File apkFile;
        private Drawable icon;
        private final PackageInfo packageInfo;
        private String label;
        private boolean usingFallbackIcon;

        public AppEntry(AppListLoader loader, PackageInfo info) {
            owner = loader;
            packageInfo = info;

            // apkFile is null when applicationInfo is null. The loader never creates such entries.
            apkFile = info.applicationInfo != null ? new File(info.applicationInfo.sourceDir) : null;
        }

        /**
         * Returns the application's icon.
         */
        public final Drawable getIcon() {
            // The icon is loaded again on every call. When the apk file no longer exists, the
            // system ic_delete drawable is returned instead.
            Drawable icon = null;
            if(!apkFile.exists()) {
                usingFallbackIcon = true;
                icon = owner.getContext().getResources().getDrawable(
                        android.R.drawable.ic_delete);
                return icon;
            }
            usingFallbackIcon = false;
            if(packageInfo.applicationInfo != null) {
                this.icon = packageInfo.applicationInfo.loadIcon(owner.packageManager);
                icon = this.icon;
            } else {
                icon = owner.getContext().getResources().getDrawable(
                        android.R.drawable.ic_delete);
                usingFallbackIcon = true;
            }
            return icon;
        }

        public final String getLabel() {
            return label;
        }

        public final String getPackageName() {
            return packageInfo.packageName;
        }

        public final String getVersionName() {
            return packageInfo.versionName;
        }

        public final boolean isSystemApp() {
            // True only when the FLAG_SYSTEM bit is set. A missing applicationInfo counts as not a
            // system app.
            return packageInfo.applicationInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
        }

        /**
         * Runs unless a label exists and the fallback was used. When the apk file is gone, the
         * package name becomes the label. When loadLabel returns null, label keeps its previous
         * value, which is null on the first load.
         */
        final void loadLabel(Context context) {
            if((label == null) || !usingFallbackIcon) {
                if(!apkFile.exists()) {
                    usingFallbackIcon = true;
                    label = packageInfo.packageName;
                    return;
                }

                usingFallbackIcon = false;
                if(packageInfo.applicationInfo != null) {
                    if(context.getPackageManager() != null) {

                        final CharSequence loadedLabel = packageInfo.applicationInfo.loadLabel(context.getPackageManager());
                        if(loadedLabel != null) {
                            label = loadedLabel.toString();
                        }
                    }
                }
            }
        }

        @Override
        public final String toString() {
            // May return null when no label was loaded.
            return label;
        }
    }

    /**
     * Listens for when applications are installed or removed from the device.
     */

    public static class PackageIntentReceiver extends BroadcastReceiver {
        /**
         * The receiver is registered twice on the loader's context. The first filter covers
         * package add, remove and change with the package data scheme. A filter with a data scheme
         * matches only intents whose data has that scheme, so the external-apps actions get a
         * second filter without one.
         */
        final AppListLoader loader;

        public PackageIntentReceiver(AppListLoader loader) {
            this.loader = loader;

            final IntentFilter filter = new IntentFilter(AppConstants.ACTION_PACKAGE_ADDED);
            filter.addAction(AppConstants.ACTION_PACKAGE_REMOVED);
            filter.addAction(AppConstants.ACTION_PACKAGE_CHANGED);
            filter.addDataScheme(AppConstants.SCHEME_PACKAGE);
            loader.getContext().registerReceiver(this, filter);

            final IntentFilter sdFilter = new IntentFilter();
            sdFilter.addAction(AppConstants.ACTION_EXTERNAL_APPS_AVAILABLE);
            sdFilter.addAction(AppConstants.ACTION_EXTERNAL_APPS_UNAVAILABLE);
            loader.getContext().registerReceiver(this, sdFilter);
        }

        /**
         * onContentChanged forces a load while the loader is started. Otherwise it marks the
         * content changed, so takeContentChanged triggers a reload in onStartLoading.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Tell the loader about the change.
            loader.onContentChanged();
        }
    }

    /**
     * A custom ArrayAdapter used to display an array of AppEntry objects.
     */

    public static final class AppListAdapter extends ArrayAdapter<Object> {
        private final LayoutInflater inflater;
        private Filter appFilter;

        public AppListAdapter(Context context) {
            super(context, R.layout.app_installed_list_item );
            inflater = (LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Counts come from the static appList, not from ArrayAdapter's storage. A null list shows
         * as empty.
         */
        @Override
        public final int getCount() {
            return appList != null ? appList.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return getAppAt(position);
        }

        @Override
        public final android.widget.Filter getFilter() {
            // Each adapter has its own filter, so results reach the list that shows them.
            if(appFilter == null)
                appFilter = new AppFilter();
            return appFilter;
        }

        private static AppEntry getAppAt(int index) {
            return appList.get(index);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Check to see if we can reuse a previously-inflated view.
            if(convertView == null) {
                // Since we can't reuse a view, we inflate the appropriate layout
                convertView = inflater.inflate(R.layout.app_installed_list_item, parent, false);
            }

            // Bind the entry's data to the row.
            AppEntry entry = getAppAt(position);
            if(convertView != null) {
                ((ImageView) convertView.findViewById(R.id.iconImageView)).setImageDrawable(entry.getIcon());
                ((TextView) convertView.findViewById(R.id.labelTextView)).setText(entry.getLabel());
                ((TextView) convertView.findViewById(R.id.versionTextView)).setText(String.format(getContext().getResources().getString(R.string.VersionFormat), entry.getVersionName()));
            }

            return convertView;
        }

        @SuppressLint("NewApi")
        public final void clearItems() {
            this.clear();
        }

        /**
         * Our custom Filter implementation, which keeps the AppEntry objects whose normalized
         * label contains the search text.
         */
        private final class AppFilter extends android.widget.Filter {
            /**
             * Works on a clone of allApps, so the source list is never modified. Null or empty
             * text returns every entry. Otherwise the search term is lowercased and kept when it
             * occurs anywhere in the normalized label, not only at its start.
             */
            @SuppressWarnings("unchecked")
            @Override
            protected final FilterResults performFiltering(CharSequence searchText) {
                FilterResults filterResults = new FilterResults();

                // allApps is null only before the first load. In that case the current appList
                // becomes the source.
                if(allApps == null)
                    allApps = new ArrayList<AppEntry>(appList);

                List<AppEntry> refreshList = (List<AppEntry>) allApps.clone();

                if(searchText != null &&
                        searchText.length() > 0) {

                    String searchTerm = searchText.toString().toLowerCase();

                    List<AppEntry> filteredEntries = new ArrayList<AppEntry>();
                    for(int i = 0; i < refreshList.size(); i++) {
                        AppEntry entry = refreshList.get(i);
                        String label = TextNormalizer.normalize(entry.getLabel());
                        if(label.contains(searchTerm)) {
                            filteredEntries.add(entry);
                        }
                    }

                    filterResults.values = filteredEntries;
                    filterResults.count = filteredEntries.size();
                } else {
                    filterResults.values = refreshList;
                    filterResults.count = refreshList.size();
                    return filterResults;
                }

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected final void publishResults(CharSequence searchText, FilterResults results) {
                // Even an empty result replaces the shown list, so the list displays as empty.
                // notifyDataSetInvalidated runs in every case.
                appList = (List<AppEntry>) results.values;
                if(results.count > 0) {
                    notifyDataSetChanged();
                }

                notifyDataSetInvalidated();
            }
        }
    }
}
