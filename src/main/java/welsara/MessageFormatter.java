package welsara;

/**
 * Fills a placeholder of a message text.
 */
final class MessageFormatter {

	private MessageFormatter() {
	}

	static String replace(CharSequence text, String placeholder, String value) {
		// String.valueOf turns a null value into the text "null", and every occurrence of the
		// placeholder is replaced.
		return text.toString().replace(placeholder, String.valueOf(value));
	}
}
