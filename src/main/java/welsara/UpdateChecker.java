package welsara;

/**
 * The check a reload ends with (DatabaseSyncTask). It looks nothing up, so it reports no error.
 */
final class UpdateChecker {

	UpdateChecker(Plugin2 plugin) {
	}

	UpdateChecker create() {
		return this;
	}

	UpdateInfo check() {
		// Each call makes a fresh result, always with a null error.
		return new UpdateInfo(null);
	}
}
