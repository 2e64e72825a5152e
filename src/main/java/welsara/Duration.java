package welsara;

/**
 * A unit of time, named the way a command argument may name it ("d", "day", "days" all name DAYS).
 */
enum Duration {

	SECONDS(1000L),
	MINUTES(60000L),
	HOURS(3600000L),
	DAYS(86400000L),
	WEEKS(604800000L),
	/**
	 * A month is fixed at 30 days and a year at 365 days.
	 */
	MONTHS(2592000000L),
	YEARS(31536000000L);

	private final long millis;

	Duration(long millis) {
		this.millis = millis;
	}

	/** The unit a word names (the first whose name starts with it), or null. */
	static Duration parse(String unit) {
		String upper = unit.trim().toUpperCase();
		// Rejected because an empty prefix would match SECONDS.
		if (upper.isEmpty()) {
			return null;
		}
		// Matches by prefix in declaration order, so "m" gives MINUTES and "mo" gives MONTHS.
		for (Duration duration : values()) {
			if (duration.name().startsWith(upper)) {
				return duration;
			}
		}
		return null;
	}

	/** The milliseconds in the given amount of this unit. */
	double scale(double amount) {
		// Fractional amounts are allowed: 1.5 HOURS is 5400000.0.
		return amount * millis;
	}

	/** The time the given amount and unit ("-5 days") away from the base time. */
	static double applyDuration(long base, String amountAndUnit) {
		// Amount and unit must be two words split by whitespace, so "5days" throws
		// NumberFormatException, as does a bad number.
		String[] parts = amountAndUnit.trim().split("\\s+");
		Duration unit = parts.length == 2 ? parse(parts[1]) : null;
		if (unit == null) {
			throw new NumberFormatException(amountAndUnit);
		}
		// "-5 days" gives base - 432000000.
		return base + unit.scale(Double.parseDouble(parts[0]));
	}
}
