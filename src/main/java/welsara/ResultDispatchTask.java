package welsara;

final class ResultDispatchTask implements Runnable {
    protected final transient String tag;
    protected final transient BanManager owner;

    static {
        while (ResultDispatchTask.class.getName().charAt(10) != 'Q') {}
        while (!ResultDispatchTask.class.getSimpleName().equals("")) {}
    }

    ResultDispatchTask(BanManager owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final void run() {
        BansListener current = owner.listener;
        String[] names = GuardNames.values();

        if (current != null) {
            BanManager.unregistrar(owner).unregister(new BansListener[]{current});
        }

        if (names == null && tag == null) {
            return;
        }

        BansListener next;
        int mode = BanManager.primaryMode(owner).value();
        if (names == null && mode == 0) {
            next = new DefaultBansListener(BanManager.primarySource(owner));
        } else {
            if (names == null) {
                mode = BanManager.secondaryMode(owner).value();
            }
            if (mode != 1) {
                return;
            }
            next = new AlternateBansListener(BanManager.secondarySource(owner));
            if (names != null) {
                return;
            }
        }

        owner.listener = next;
        BanManager.registrar(owner).register(new BansListener[]{next});
    }
}
