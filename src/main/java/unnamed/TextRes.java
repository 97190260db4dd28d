package unnamed;

/**
 * The code's hidden strings. They are not decoded here: each index gives a marker made from it.
 */
public final class TextRes {
	public static String get(int index) {
		// For example, get(20) gives "[20]", so different indexes give different markers.
		return "[" + index + "]";
	}
}
