package welsara;

import org.bukkit.entity.Player;

/**
 * Drops a player's sender wrapper after they quit.
 */
final class PlayerQuitTask implements Runnable {

	private final transient d8 provider;
	private final transient Player player;

	PlayerQuitTask(final d8 provider, final Player player) {
		this.provider = provider;
		this.player = player;
	}

	@Override
	public final void run() {
		d8.getHost(provider).removeSender(player);
	}
}
