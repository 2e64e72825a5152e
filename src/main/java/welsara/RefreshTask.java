package welsara;

/**
 * Reads BukkitPlayerTracker's player list again one tick after a join or quit, once the server has updated it.
 */
final class RefreshTask implements Runnable {

	private final transient BukkitPlayerTracker provider;

	RefreshTask(final BukkitPlayerTracker provider) {
		this.provider = provider;
	}

	@Override
	public final void run() {
		// The field is overwritten as a whole; nothing is merged with the previous list.
		provider.players = BukkitPlayerTracker.getOnlinePlayers();
	}
}
