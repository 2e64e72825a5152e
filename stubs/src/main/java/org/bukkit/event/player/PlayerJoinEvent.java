// Stand-in for the Bukkit API: the event the plug-in listens to when a player joins (it reads none of its members).
package org.bukkit.event.player;

import org.bukkit.event.Event;

public class PlayerJoinEvent extends Event {
}
