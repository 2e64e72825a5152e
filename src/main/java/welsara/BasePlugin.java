/*
 * Answers online-player queries for the WelsaRaPlugin server: a player count, the raw player
 * array, and an array of CommandSender2 wrappers built through the plugin's getOrCreateSender.
 * Each answer is read fresh from getServer().getOnlinePlayers(), so no player state is kept here.
 * The only shared state is the static token string behind setToken and getToken.
 */
package welsara;

import java.util.Collection;

import org.bukkit.entity.Player;

@ModuleInfo(type=0)
class BasePlugin extends BaseListProvider
{
    protected static transient String padding = "74740";
    protected static transient String padding0 = "24561";
    /**
     * Static, so every instance sees the same value; it is written through setToken and read
     * through getToken.
     */
    private static transient String token;
    
    static {
        if (getToken() != null) {
            setToken("");
        }
    }
    
    public BasePlugin(final Plugin2 options) {
        super(options);
    }
    
    @Override
    public int getOnlineCount() {
        return ((WelsaRaPlugin)this.plugin).getServer().getOnlinePlayers().size();
    }
    
    @Override
    public Object[] playerObjects() {
        return ((WelsaRaPlugin)this.plugin).getServer().getOnlinePlayers().toArray();
    }
    
    @Override
    public CommandSender2[] getOnlineSenders() {
        // Read once up front because a null module cache changes both how the result array is
        // sized and whether any player gets wrapped below.
        final BasePlugin[] moduleCache = WelsaRaPlugin.getModuleCache();
        final Collection onlinePlayers = ((WelsaRaPlugin)this.plugin).getServer().getOnlinePlayers();
        int n;
        try {
            // n doubles as a flag here: 1 means no players are online and 0 means at least one is.
            n = onlinePlayers.isEmpty() ? 1 : 0;
            if (moduleCache != null && n != 0) {
                // With the cache present and nobody online, the shared DEFAULT_SENDERS array is
                // returned instead of a new one.
                return CommandSender2.DEFAULT_SENDERS;
            }
        } catch (final IllegalArgumentException e) {
            Diagnostics.report();
            Diagnostics.report();
            // rethrow hands back the same exception, so the caller sees the original one after it
            // has been reported.
            throw rethrow(e);
        }
        if (moduleCache != null) {
            n = onlinePlayers.size();
        }
        // With the cache present and three players online, n is 3 and each slot is filled in the
        // collection's iteration order.
        final CommandSender2[] commandSender2s = new CommandSender2[n];
        n = 0;
        // Wraps every online player as a command sender
        for (final Player player : (Collection<Player>)onlinePlayers) {
            try {
                if (moduleCache == null) {
                    return commandSender2s;
                }
                commandSender2s[n++] = this.plugin.getOrCreateSender(player);
            } catch (final IllegalArgumentException e) {
                Diagnostics.report();
                throw rethrow(e);
            }
        }
        return commandSender2s;
    }
    
    @Override
    public void reset() {
    }
    
    public static final void setToken(final String token) {
        BasePlugin.token = token;
    }
    
    public static final String getToken() {
        return BasePlugin.token;
    }
    
    private static final IllegalArgumentException rethrow(final IllegalArgumentException ex) {
        return ex;
    }
}
