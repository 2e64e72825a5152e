package welsara;

/**
 * Values the config sets for the whole plug-in.
 */
final class GlobalOptions {

	/**
	 * Static, and zero until the config sets it.
	 */
	static int threshold;
}
