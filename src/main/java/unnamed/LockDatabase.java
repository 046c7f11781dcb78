package unnamed;

import android.content.Context;

/**
 * The store of locked packages under the receivers' names: every call goes to LockedAppStore.
 */
public final class LockDatabase {
	private final LockedAppStore store;

	private LockDatabase(Context context) {
		store = LockedAppStore.getInstance(context);
	}

	public static LockDatabase getInstance(Context context) {
		return new LockDatabase(context);
	}

	public void add(String packageName) {
		store.addApp(packageName);
	}

	public void remove(String packageName) {
		store.removeApp(packageName);
	}

	public boolean contains(String packageName) {
		return store.isLocked(packageName);
	}
}
