package welsara;

final class ResultDispatchTask implements Runnable {
    protected final transient String tag;
    protected final transient BanManager owner;

    static {
    }

    ResultDispatchTask(BanManager owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final void run() {
        PluginListener current = owner.listener;
        String[] names = GuardNames.values();

        if (current != null) {
            BanManager.registrar(owner).unregisterListeners(new PluginListener[]{current});
        }

        if (names == null && tag == null) {
            return;
        }

        PluginListener next;
        int mode = BanManager.registrar(owner).getPlatformId();
        if (names == null && mode == 0) {
            next = new DefaultBansListener(BanManager.registrar(owner));
        } else {
            if (names == null) {
                mode = BanManager.registrar(owner).getPlatformId();
            }
            if (mode != 1) {
                return;
            }
            next = new AlternateBansListener(BanManager.registrar(owner));
            if (names != null) {
                return;
            }
        }

        owner.listener = next;
        BanManager.registrar(owner).registerListeners(new PluginListener[]{next});
    }
}
