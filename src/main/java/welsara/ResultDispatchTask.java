/*
 * Swaps the BanManager's registered bans listener. It drops the current one, then picks a
 * replacement by platform id and registers it.
 */
package welsara;

final class ResultDispatchTask implements Runnable {
    protected final transient String tag;
    protected final transient BanManager banManager;

    static {
    }

    ResultDispatchTask(BanManager banManager, String tag) {
        this.banManager = banManager;
        this.tag = tag;
    }

    @Override
    public final void run() {
        PluginListener current = banManager.listener;
        String[] names = GuardNames.values();

        // The old listener is unregistered first, even when the method later returns early without
        // registering a new one.
        if (current != null) {
            BanManager.registrar(banManager).unregisterListeners(new PluginListener[]{current});
        }

        if (names == null && tag == null) {
            return;
        }

        PluginListener next;
        // Platform 0 gets DefaultBansListener and platform 1 gets AlternateBansListener. Any other
        // id, or a non-null GuardNames value, leaves no listener registered.
        int mode = BanManager.registrar(banManager).getPlatformId();
        if (names == null && mode == 0) {
            next = new DefaultBansListener(BanManager.registrar(banManager));
        } else {
            if (names == null) {
                mode = BanManager.registrar(banManager).getPlatformId();
            }
            if (mode != 1) {
                return;
            }
            next = new AlternateBansListener(BanManager.registrar(banManager));
            if (names != null) {
                return;
            }
        }

        // Reached only when GuardNames.values() is null, so the field and the registrar are
        // updated together.
        banManager.listener = next;
        BanManager.registrar(banManager).registerListeners(new PluginListener[]{next});
    }
}
