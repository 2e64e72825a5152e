package welsara;

/**
 * What an alts lookup was given: 0 a player name, 1 an address.
 */
final class Target {

	private final int type;

	Target(int type) {
		// Not checked: any int is kept, but only 0 and 1 have a meaning.
		this.type = type;
	}

	int getType() {
		return type;
	}
}
