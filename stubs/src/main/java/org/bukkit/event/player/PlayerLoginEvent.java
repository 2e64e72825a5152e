// Stand-in for the Bukkit API: only the members the plug-in calls (nothing refuses this event, so its result is ALLOWED).
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerLoginEvent extends Event {

	public enum Result {
		ALLOWED
	}

	private final Player player;
	private final InetAddress address;

	public PlayerLoginEvent(Player player, InetAddress address) {
		this.player = player;
		this.address = address;
	}

	public Player getPlayer() {
		return player;
	}

	public InetAddress getAddress() {
		return address;
	}

	public Result getResult() {
		return Result.ALLOWED;
	}
}
