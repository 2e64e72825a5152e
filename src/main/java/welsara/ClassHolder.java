package welsara;

/**
 * The admin commands, each running one database task: QueryCommand, SqlCommand and StatusCommand. It also holds the
 * flow flags their tasks read.
 */
abstract class ClassHolder extends BaseCommand {

	/**
	 * Zero-length and shared: getFlags returns this same array every time.
	 */
	private static final transient int[] flags = new int[0];

	ClassHolder(Plugin2 host) {
		super("", host);
	}

	static final int[] getFlags() {
		return flags;
	}
}
