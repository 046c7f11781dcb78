package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private preferences file opened under a given name. Values are kept as written, so the
 * settings screen and the lock screens read the same entries.
 */
public class SecurePrefs {
	private final SharedPreferences prefs;

	public SecurePrefs(Context context, String name) {
		this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * @param key the entry the caller opens the file for (CallReceiver's secret code); it is read
	 *           with getString like any other entry
	 */
	public SecurePrefs(Context context, String name, String key) {
		this(context, name);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}
}
