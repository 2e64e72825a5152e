/*
 * Creates threads that all carry the one configured name and take the given daemon flag; daemon
 * threads do not keep the JVM alive.
 */
package welsara;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {

    private final transient String namePrefix;
    private final transient boolean daemon;

    public DaemonThreadFactory(String name, boolean daemon) {
        this.namePrefix = name;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, this.namePrefix);
        thread.setDaemon(this.daemon);
        return thread;
    }

}
