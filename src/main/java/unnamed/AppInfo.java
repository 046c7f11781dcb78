package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A row of the lock list: an AppItem with its icon and the name of the group it is shown in.
 */
public class AppInfo extends AppItem {
	private final Drawable icon;
	private final String groupName;

	public AppInfo(String name, String packageName, Drawable icon, String groupName) {
		super(name, packageName);
		this.icon = icon;
		this.groupName = groupName;
	}

	public final Drawable getIcon() {
		return icon;
	}

	public final String getGroupName() {
		return groupName;
	}
}
