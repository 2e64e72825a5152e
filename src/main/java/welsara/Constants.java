package welsara;

/**
 * Texts the status and query output is built from. They are hidden in this copy, so they are empty.
 */
final class Constants {

	static final String PREFIX = "";
	static final String VALUE_SEPARATOR = "";
	static final String LINE_PREFIX = "";

	private Constants() {
	}

	/** A result cell as text. */
	static String escape(CharSequence value) {
		// A null value gives the text "null".
		return String.valueOf(value);
	}
}
