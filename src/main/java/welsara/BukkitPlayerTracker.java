/*
 * Keeps a cached array of Bukkit's online players and serves counts and senders from it. start
 * makes three reflectively resolved calls: one on the tracker itself with no arguments, and two on
 * the plugin that pass this tracker. It then fetches the Settings module. The join and quit
 * handlers run at monitor priority and re-query the players. Join also raises Settings.peakCount,
 * and quit first hands the leaving player to a PlayerQuitTask on the plugin's sync runner. reset
 * empties the cache and passes the tracker to another resolved plugin call.
 */
package welsara;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class BukkitPlayerTracker extends BasePlugin implements ListenerModule {
    protected transient Player[] players = EMPTY_PLAYERS;

    private final transient Runnable refreshTask = new RefreshTask(this);
    private transient Settings settings;

    protected static transient String label = "";
    protected static transient String code = "";

    public BukkitPlayerTracker(final Plugin2 plugin) {
        super(plugin);
    }

    /**
     * @return the online players as an array.
     */
    public static final Player[] getOnlinePlayers() {
        final int[] tokens = BukkitHelper.getTokens();
        try {
            // usePlayersArray is fixed once in the static block. When it is true, the looked-up
            // static method already returns an array; otherwise the collection from the API is
            // copied into a new array.
            if (usePlayersArray) {
                return (Player[]) playersArrayMethod.invoke(null);
            }
            final Collection<? extends Player> playerCollection = Bukkit.getOnlinePlayers();
            // With tokens set and nobody online, the shared empty array is returned instead of a
            // fresh allocation.
            if (tokens != null && playerCollection.isEmpty()) {
                return EMPTY_PLAYERS;
            }
            return playerCollection.toArray(new Player[playerCollection.size()]);
        } catch (Throwable t) {
            Diagnostics.report();
            // sneakyThrow rethrows the original throwable without wrapping it; its return value is
            // never reached.
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void reset() {
        // The cache is cleared before the reflective call, so getOnlineCount reads 0 even if that
        // call fails.
        players = EMPTY_PLAYERS;
        try {
            final Object[] args = Reflect.args(new PluginListener[]{this});
            final Method method = Reflect.method(14697138735457514L);
            try {
                method.invoke(plugin, args);
            } catch (InvocationTargetException e) {
                Diagnostics.report();
                // Rethrowing the target exception surfaces the invoked method's own failure
                // instead of the reflection wrapper.
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * @see BasePlugin#getOnlineCount()
     */
    @Override
    public final int getOnlineCount() {
        // Reads the cached array, so the count is only as fresh as the last refreshPlayers or
        // reset.
        return players.length;
    }

    private static final Player[] EMPTY_PLAYERS = new Player[0];

    @Override
    public final Object[] playerObjects() {
        return players;
    }

    @Override
    public final CommandSender2[] getOnlineSenders() {
        final int[] tokens = BukkitHelper.getTokens();
        // The array is copied to a local, so a refresh that swaps the field cannot change it
        // between the length check and the loop.
        final Player[] players = this.players;
        if (tokens != null && players.length == 0) {
            return CommandSender2.DEFAULT_SENDERS;
        }
        final CommandSender2[] fakePlayers = new CommandSender2[players.length];
        // Without tokens the array is returned unfilled.
        if (tokens == null) {
            return fakePlayers;
        }
        int i = 0;
        for (Player player : players) {
            // The plugin maps each Player to a CommandSender2, in the same order as the cached
            // array.
            fakePlayers[i++] = plugin.getOrCreateSender(player);
        }
        return fakePlayers;
    }

    @Override
    public final void start() {
        try {
            final Object[] selfArgs = Reflect.noArgs();
            final Method selfMethod = Reflect.method(14854135923929941L);
            try {
                selfMethod.invoke(this, selfArgs);
            } catch (InvocationTargetException e) {
                Diagnostics.report();
                throw e.getTargetException();
            }
            final Object[] listenerArgs = Reflect.args(this);
            final Method listenerMethod = Reflect.method(14794776649407553L);
            try {
                listenerMethod.invoke(plugin, listenerArgs);
            } catch (InvocationTargetException e) {
                Diagnostics.report();
                throw e.getTargetException();
            }
            final Object[] eventArgs = Reflect.args(new PluginListener[]{this});
            final Method eventMethod = Reflect.method(14743945778072815L);
            try {
                eventMethod.invoke(plugin, eventArgs);
            } catch (InvocationTargetException e) {
                Diagnostics.report();
                throw e.getTargetException();
            }
            settings = plugin.getModule(Settings.class);
            // Tokens become a one-element array only when TokenStore holds a value; the other
            // methods check tokens only for null.
            if (TokenStore.get() != null) {
                BukkitHelper.setTokens(new int[1]);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public final void onPlayerJoin(final PlayerJoinEvent evt) {
        refreshPlayers();
        final int[] tokens = BukkitHelper.getTokens();
        final Settings settings = this.settings;
        // With tokens set and no Settings module, the peak is left alone. Otherwise the peak
        // becomes the larger of the stored and refreshed counts; for example, 12 and 15 give 15.
        if (tokens != null && settings == null) return;
        settings.peakCount = Math.max(settings.peakCount, getOnlineCount());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public final void onPlayerQuit(final PlayerQuitEvent evt) {
        Player quitting = evt.getPlayer();
        // The quitting player is captured before the refresh and handed to the plugin's sync
        // runner.
        plugin.runSync(new PlayerQuitTask(this, quitting));

        refreshPlayers();
    }

    /**
     * Re-query the list of players
     */
    public final void refreshPlayers() {
        players = getOnlinePlayers();
        // refreshTask is a single instance created with the tracker and scheduled again one tick
        // later on every refresh.
        plugin.runSyncDelayed(refreshTask, 1L);
    }

    final static Plugin2 getHost(final BukkitPlayerTracker obj) {
        return obj.plugin;
    }

    // Set only when the looked-up method does not return a collection.
    private static transient Method playersArrayMethod;
    private static final boolean usePlayersArray;

    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        // Each character is processed in turn.
        if (chars.length > 0) do {
            // Each character is XORed with 29 combined with a key chosen by its index modulo 7.
            // For example, index 8 gives case 1, key 110, and mask 29^110 = 115.
            final int key;
            switch (index % 7) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 66;
                    break;
                case 4:
                    key = 34;
                    break;
                case 5:
                    key = 28;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (29 ^ key));
            index++;
        } while (index < chars.length);
        final String name = new String(chars).intern();
        try {
            // getMethod finds a public no-argument method of that name; a failed lookup aborts
            // class loading with a RuntimeException.
            final Method method = Bukkit.class.getMethod(name);
            // isAssignableFrom(Collection.class) is true for Collection and its supertypes, so
            // only some other return type, such as an array, keeps the method.
            playersArrayMethod = method.getReturnType().isAssignableFrom(Collection.class) ? null : method;
            usePlayersArray = playersArrayMethod != null;
        } catch (Throwable t) {
            Diagnostics.report();
            throw new RuntimeException(t);
        }
        while (BukkitPlayerTracker.class.getSimpleName().charAt(0) != 'B') {}
    }

    /**
     * The cast to T is erased, so the throwable leaves unchanged and callers need no throws
     * clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
