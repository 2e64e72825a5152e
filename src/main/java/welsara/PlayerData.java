package welsara;

/**
 * One account as the login history knows it: name, uuid and the address it came from.
 */
final class PlayerData {
    private final transient String name;
    private final transient String uuid;
    private final transient String ip;

    /**
     * Nothing is checked, so nulls pass straight through to the getters. The fields never change
     * after construction.
     */
    PlayerData(String name, String uuid, String ip) {
        this.name = name;
        this.uuid = uuid;
        this.ip = ip;
    }

    public final String getName() {
        return name;
    }

    public final String getUuid() {
        return uuid;
    }

    public final String getIp() {
        return ip;
    }
}
