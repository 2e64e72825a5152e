package welsara;

/**
 * The result of a reload's check: the error it met, or null.
 */
final class UpdateInfo {

	private final transient Throwable error;

	UpdateInfo(Throwable error) {
		this.error = error;
	}

	Throwable getError() {
		// Null means the check met no error.
		return error;
	}
}
