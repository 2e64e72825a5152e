package welsara;

/**
 * Tells what an alts lookup was given.
 */
final class Lookup {

	private Lookup() {
	}

	/** A player name (type 0) or an address (type 1). */
	static Target parse(String value) {
		// Anything isIpLike rejects counts as a player name.
		return new Target(Validator.isIpLike(value) ? 1 : 0);
	}
}
