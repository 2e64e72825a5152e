package welsara;

/**
 * Reads a config duration such as "30s" or "1 minute" (a number and a Duration unit) as milliseconds.
 */
final class DurationParser {

	static double parse(final String text, final double fallback) {
		// Splits once, between the last digit and the first non-digit that is not a dot: "30s"
		// becomes "30" and "s".
		final String[] parts = text.trim().split("(?<=\\d)\\s*(?=[^\\d.])", 2);
		final Duration unit = parts.length == 2 ? Duration.parse(parts[1]) : null;
		// A bare "30" or an unknown unit gives the fallback, while a malformed number throws
		// NumberFormatException. For example, "30s" gives 30000.0.
		return unit == null ? fallback : unit.scale(Double.parseDouble(parts[0]));
	}
}
