/*
 * Maps fixed numeric ids to public methods, looked up by name and parameter types. Any id it does
 * not know throws NoSuchMethodException with the id as its message. args and noArgs build the
 * argument arrays for Method.invoke.
 */
package welsara;

import java.lang.reflect.Method;

/**
 * Resolves the methods that BukkitPlayerTracker, BungeeListenerModule and PlayerDisconnectListener call by numeric id, and packs their arguments.
 */
final class Reflect {

    private Reflect() {
    }

    static Object[] args(final Object argument) {
        return new Object[]{argument};
    }

    static Object[] noArgs() {
        return new Object[0];
    }

    /**
     * getMethod finds only public methods, so each target must stay public and keep exactly these
     * parameter types.
     */
    static Method method(final long id) throws NoSuchMethodException {
        if (id == 14743945778072815L) {
            return Plugin2.class.getMethod("registerListeners", PluginListener[].class);
        }
        if (id == 14697138735457514L) {
            return Plugin2.class.getMethod("unregisterListeners", PluginListener[].class);
        }
        if (id == 14794776649407553L) {
            return Plugin2.class.getMethod("setPlayerList", BaseListProvider.class);
        }
        if (id == 13891914206064421L) {
            return Plugin2.class.getMethod("unregisterAllListeners");
        }
        if (id == 14854135923929941L) {
            return BukkitPlayerTracker.class.getMethod("refreshPlayers");
        }
        throw new NoSuchMethodException(String.valueOf(id));
    }
}
