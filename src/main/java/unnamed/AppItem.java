package unnamed;

/**
 * An entry of the lock list: its label and its package name (or switch key).
 */
public class AppItem {
	private final String name;
	private final String packageName;

	public AppItem(String name, String packageName) {
		this.name = name;
		this.packageName = packageName;
	}

	public final String getName() {
		return name;
	}

	public final String getPackageName() {
		return packageName;
	}
}
