package welsara;

/**
 * Checks a configured name (the instance id): letters, digits, '_' and '-' only.
 */
final class ValueCheck {

	static boolean isInvalid(final String value) {
		// The * lets an empty name pass. Without UNICODE_CHARACTER_CLASS, \\w is ASCII only, and a
		// null value throws.
		return !value.matches("[\\w-]*");
	}
}
