/*
 * A Runnable that, when run, removes the quitting player's sender from the plug-in that
 * BukkitPlayerTracker.getHost returns for its tracker.
 */
package welsara;

import org.bukkit.entity.Player;

/**
 * Drops a player's sender wrapper after they quit.
 */
final class PlayerQuitTask implements Runnable {

	private final transient BukkitPlayerTracker provider;
	private final transient Player player;

	PlayerQuitTask(final BukkitPlayerTracker provider, final Player player) {
		this.provider = provider;
		this.player = player;
	}

	@Override
	public final void run() {
		BukkitPlayerTracker.getHost(provider).removeSender(player);
	}
}
