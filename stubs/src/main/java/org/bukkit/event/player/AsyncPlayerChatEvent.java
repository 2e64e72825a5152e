// Stand-in for the Bukkit API: only the members the plug-in calls.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class AsyncPlayerChatEvent extends Event implements Cancellable {

	private final Player player;
	private final Set<Player> recipients;
	private String message;
	private boolean cancelled;

	/**
	 * Bukkit's constructor also takes a leading async flag; no chat format is kept here.
	 */
	public AsyncPlayerChatEvent(Player who, String message, Set<Player> players) {
		this.player = who;
		this.message = message;
		this.recipients = players;
	}

	public Player getPlayer() {
		return player;
	}

	public Set<Player> getRecipients() {
		return recipients;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}
}
