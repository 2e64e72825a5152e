package welsara;

import org.bukkit.entity.Player;

/**
 * Kicks a player on the server thread (CommandSenderImpl.kick off that thread).
 */
final class KickTask implements Runnable {

	private final transient Player player;
	private final transient String message;

	/**
	 * sender is not stored; only player and message reach run.
	 */
	KickTask(final CommandSenderImpl sender, final Player player, final String message) {
		this.player = player;
		this.message = message;
	}

	@Override
	public final void run() {
		player.kickPlayer(message);
	}
}
