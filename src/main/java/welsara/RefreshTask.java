package welsara;

/**
 * Reads d8's player list again one tick after a join or quit, once the server has updated it.
 */
final class RefreshTask implements Runnable {

	private final transient d8 provider;

	RefreshTask(final d8 provider) {
		this.provider = provider;
	}

	@Override
	public final void run() {
		provider.players = d8.getOnlinePlayers();
	}
}
