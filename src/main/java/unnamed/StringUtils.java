package unnamed;

/**
 * String checks used by the lock screens and receivers.
 */
public final class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
