// Stand-in for the Bukkit API: the base of the events the plug-in listens to.
package org.bukkit.event;

public abstract class Event {
}
