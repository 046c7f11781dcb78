package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one store of locked packages and switch keys (AppConstants.appKeys), shared by the lock
 * list, GeniusService and the receivers (LockDatabase is the same store under other names): one
 * preferences file holding an entry per locked name.
 */
public final class LockedAppStore {
	private static final String FILE_NAME = "locked_apps";
	private final SharedPreferences prefs;

	private LockedAppStore(Context context) {
		prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static LockedAppStore getInstance(Context context) {
		return new LockedAppStore(context);
	}

	public void addApp(String packageName) {
		prefs.edit().putBoolean(packageName, true).commit();
	}

	public void removeApp(String packageName) {
		prefs.edit().remove(packageName).commit();
	}

	public boolean isLocked(String packageName) {
		return prefs.contains(packageName);
	}
}
