// Stand-in for Vault's permission service: only the members the plug-in calls.
package net.milkbowl.vault.permission;

import org.bukkit.OfflinePlayer;

public abstract class Permission {

	public abstract boolean hasGroupSupport();

	public abstract String[] getPlayerGroups(String world, OfflinePlayer player);

	public abstract boolean playerHas(String world, OfflinePlayer player, String permission);
}
