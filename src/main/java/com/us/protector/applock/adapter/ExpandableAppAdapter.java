/*
 * Feeds an expandable list of apps grouped under headings. Each row shows an app's icon, name and
 * lock checkbox, and rows whose package name is in AppConstants.appKeys also show a radio group.
 * Rows read lock state from LockedAppStore and the radio choice from the static prefs.
 * AppSwitchListener and SwitchModeListener write their changes back to those same two places. A
 * filter narrows the shown groups and children by normalized app name, while the full lists stay
 * in allGroupNames and allChildren.
 */
package com.us.protector.applock.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.us.protector.applock.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppInfo;
import unnamed.LockedAppStore;
import unnamed.TextNormalizer;

public final class ExpandableAppAdapter extends BaseExpandableListAdapter {

	/**
	 * Lists currently shown; publishResults points these at the filter's output.
	 */
	private ArrayList<String> groupNames;
	private ArrayList<ArrayList<AppInfo>> children;
	private LayoutInflater inflater;
	Activity activity;
	/**
	 * Static so the listeners can reach it without an adapter reference; each new adapter
	 * reassigns it from the same named preferences file.
	 */
	static SharedPreferences prefs;
	/**
	 * Full lists kept from the constructor; every filtering pass starts from these.
	 */
	private ArrayList<String> allGroupNames;
	private ArrayList<ArrayList<AppInfo>> allChildren;

	public static final class AppViewHolder {
		private TextView nameText;
		private CheckBox checkBox;
		TextView packageNameText;
		private ImageView icon;
		private LinearLayout selector;
		private RadioGroup radioGroup;
		/** True while getChildView sets the box, so AppSwitchListener acts on the user's ticks only. */
		boolean binding;
	}

	public ExpandableAppAdapter(Activity activity, ArrayList<String> groupNames,
			ArrayList<ArrayList<AppInfo>> children) {
		this.activity = activity;
		// Shown and full fields start as the same list objects. Filtering only reassigns the shown
		// fields and never writes into the full lists.
		this.children = children;
		allChildren = children;
		this.groupNames = groupNames;
		allGroupNames = groupNames;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prefs = this.activity
				.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Invokes the ConnectivityManager method named by AppConstants.mobileDataMethodName, made
	 * callable even though it is not public. The result starts as true and stays true if the
	 * lookup, access or call throws.
	 */
	static boolean isMobileDataEnabled(Context context){
		  ConnectivityManager conManager = (ConnectivityManager)
		  context.getSystemService(Context.CONNECTIVITY_SERVICE);
		  boolean mobileDataEnabled = true;
		  try {
			Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod(
					AppConstants.mobileDataMethodName);
			// Make the method callable
			getMobileDataEnabledMethod.setAccessible(true);
			mobileDataEnabled = (Boolean)getMobileDataEnabledMethod.invoke(conManager);
		} catch (Exception e) {
			// Some problem accessing the private API
		}
		  return mobileDataEnabled;
		
		}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		// A row is inflated only when the list offers none to reuse. Its views and both listeners
		// are made once and kept in a holder stored as the view's tag.
		if (convertView == null) {
			holder = new AppViewHolder();
			convertView = inflater.inflate(
					R.layout.application_listitem_row_switch, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.application_image);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.application_name);
			holder.packageNameText = (TextView) convertView
					.findViewById(R.id.text_hidden_package_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.application_checkbox);
			holder.selector = (LinearLayout) convertView
					.findViewById(R.id.application_list_selector);
			holder.radioGroup = (RadioGroup) convertView
					.findViewById(R.id.radio_group_slector);
			// The listeners hold the holder, not a position, so on a reused row they act for
			// whatever app the row now shows.
			holder.radioGroup.setOnCheckedChangeListener(new SwitchModeListener(this,holder));

			holder.checkBox.setOnCheckedChangeListener(new AppSwitchListener(this,holder));

			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		AppInfo appObject = children.get(groupPosition).get(childPosition);
		holder.icon.setImageDrawable(appObject.getIcon());
		holder.nameText.setText(appObject.getName());
		// The package name must be set before the radio group changes, because that change fires
		// its listener, which reads this text.
		holder.packageNameText.setText(appObject.getPackageName());
		holder.binding = true;
		// Lock state is always read again from LockedAppStore, so a reused row never keeps the
		// previous app's tick.
		if (LockedAppStore.getInstance(activity.getApplicationContext()).isLocked(
				appObject.getPackageName())) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		holder.binding = false;
		boolean appIsInFeatureList = false;

		// Linear search of appKeys: a match shows the radio group, no match hides it, and
		// visibility is set only when it would change.
		for (int i = 0; i < AppConstants.appKeys.length; i++) {
			if (appObject.getPackageName().equals(AppConstants.appKeys[i])) {
				appIsInFeatureList = true;
				if (holder.selector.getVisibility() != View.VISIBLE)
					holder.selector.setVisibility(View.VISIBLE);
				break;
			}
		}
		if (!appIsInFeatureList) {
			if (holder.selector.getVisibility() != View.GONE)
				holder.selector.setVisibility(View.GONE);
		} else {
			// The saved mode, stored under package name plus switchKeySuffix, picks a radio button
			// by child index; with nothing saved, index 2 is used. Checking fires
			// SwitchModeListener, which writes a mode for that button back under the same key.
			int mode = prefs.getInt(
					appObject.getPackageName() + AppConstants.switchKeySuffix, 2);
			RadioButton button = (RadioButton) holder.radioGroup
					.getChildAt(mode);
			holder.radioGroup.check(button.getId());
		}
		return convertView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	private String getGroupName(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return groupNames.size();
	}

	/**
	 * Ids are just positions and hasStableIds returns false, so an id means nothing once the
	 * filter regroups the rows.
	 */
	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String groupName = getGroupName(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.group, null);
		}
		TextView textViewGroupName = (TextView) convertView
				.findViewById(R.id.tvGroup);
		textViewGroupName.setText(groupName);
		return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return getGroupName(groupPosition);
	}

	@Override
	public final void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	/**
	 * Each call builds a new AppFilter, so filterKeys is never shared between filters obtained by
	 * separate calls.
	 */
	public final Filter getFilter() {

		return new AppFilter();

	}

	private final class AppFilter extends Filter {

		/**
		 * Group names of the latest result, in the order groups were first matched; publishResults
		 * copies them into groupNames.
		 */
		ArrayList<String> filterKeys;

		@Override
		protected final FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			// Shallow copy: the inner lists are still those of allChildren and are only read here.
			ArrayList<ArrayList<AppInfo>> listDataCopy = (ArrayList<ArrayList<AppInfo>>) allChildren
					.clone();

			if (constraint != null && constraint.length() > 0) {
				String filterString = TextNormalizer.normalize(
						constraint.toString());
				filterKeys = new ArrayList<String>();
				ArrayList<ArrayList<AppInfo>> listDataFilter = new ArrayList<ArrayList<AppInfo>>();

				for (int i = 0; i < listDataCopy.size(); i++) {
					for (int k = 0; k < listDataCopy.get(i).size(); k++) {
						AppInfo app = listDataCopy
								.get(i).get(k);
						if (TextNormalizer.normalize(app.getName())
								.contains(filterString)) {

							if (!filterKeys.contains(app.getGroupName())) {
								filterKeys.add(app.getGroupName());
							}

							int position = filterKeys.indexOf(app.getGroupName());
							// A newly seen group gets the index equal to the current list count,
							// so adding one list is enough to make that index valid.
							if (listDataFilter.size() < position + 1) {
								listDataFilter.add(new ArrayList<AppInfo>());
							}
							listDataFilter.get(position).add(app);
						}
					}
				}
				filterResults.values = listDataFilter;
				// The count is the number of groups with a match, not the number of matching apps.
				filterResults.count = listDataFilter.size();
			} else {
				// An empty or null constraint restores every group name and the full children, as
				// copies of the outer lists.
				filterKeys = new ArrayList<String>();
				filterKeys = (ArrayList<String>) allGroupNames
						.clone();
				filterResults.values = listDataCopy;
				filterResults.count = listDataCopy.size();
			}
			return filterResults;
		}

		@Override
		protected final void publishResults(CharSequence constraint,
				FilterResults results) {
			// When no group matches, the shown lists keep their previous contents and only the
			// views are refreshed.
			if (results.count > 0) {
				groupNames = (ArrayList<String>) filterKeys.clone();
				children = (ArrayList<ArrayList<AppInfo>>) results.values;
				notifyDataSetChanged();
				for (int i = 0; i < groupNames.size(); i++) {
					ExpandableAppAdapter.this.onGroupExpanded(i);
				}
			}

			notifyDataSetInvalidated();
		}

	}
}
