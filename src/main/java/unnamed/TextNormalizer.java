package unnamed;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Folds text for search: lower case, accents removed.
 */
public final class TextNormalizer {
	public static String normalize(String text) {
		String decomposed = Normalizer.normalize(text.toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{M}+", "");
	}
}
