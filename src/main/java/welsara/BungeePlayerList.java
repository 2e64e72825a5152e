/*
 * Reports online players on a BungeeCord proxy by casting the plugin to BansPlugin and reading its
 * proxy's player collection; start does nothing.
 */
package welsara;

import java.util.Collection;

import net.md_5.bungee.api.connection.ProxiedPlayer;

@ModuleInfo(type = 1)
class BungeePlayerList extends BaseListProvider {
    static {
        // Spins forever if the class has been renamed.
        while (BungeePlayerList.class.getSimpleName().charAt(0) != 'B') {}
    }

    public BungeePlayerList(Plugin2 plugin) {
        super(plugin);
    }

    @Override
    public final int getOnlineCount() {
        return ((BansPlugin) plugin).getProxy().getPlayers().size();
    }

    @Override
    public final CommandSender2[] getOnlineSenders() {
        final Plugin2 host = plugin;
        final boolean modern = Environment2.isModern();
        final Collection<ProxiedPlayer> players = ((BansPlugin) host).getProxy().getPlayers();
        // length starts as an emptiness flag, 1 for no players and 0 otherwise. In the modern
        // environment it is replaced by the real size.
        int length = players.isEmpty() ? 1 : 0;
        if (modern) {
            if (length != 0) {
                return CommandSender2.DEFAULT_SENDERS;
            }
            length = players.size();
        }
        // Example: outside the modern environment, 5 players give an empty array, and no players
        // give a one-slot array holding null.
        final CommandSender2[] fakePlayers = new CommandSender2[length];
        // Outside the modern environment the array is returned unfilled.
        if (!modern) {
            return fakePlayers;
        }
        int i = 0;
        for (ProxiedPlayer player : players) {
            // Each proxied player is mapped to its CommandSender2 by the plugin, in iteration
            // order.
            fakePlayers[i++] = host.getOrCreateSender(player);
        }
        return fakePlayers;
    }

    @Override
    public void start() {
    }
}
