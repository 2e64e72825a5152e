/*
 * Proxy-side module. On start it starts the Settings module, then passes a new connection listener
 * and a new chat-mute listener to a reflectively resolved plugin method. reset invokes another
 * resolved method on the plugin with no arguments. isActive is true for an odd platform id, or
 * only for id 1 when state flags are present.
 */
package welsara;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@ModuleInfo(type = 1)
final class BungeeListenerModule extends BaseTask {
    protected static transient String version = "1508";
    protected static transient String label = "";
    protected static transient String tag = "";
    static {
    }


    public BungeeListenerModule(Plugin2 plugin) {
        super(plugin);
    }

    @Override
    public final void reset() {
        try {
            // Resolves the target method from its key and calls it on the plugin.
            final Object[] args = Reflect.noArgs();
            final Method method = Reflect.method(13891914206064421L);
            try {
                method.invoke(plugin, args);
            } catch (InvocationTargetException e) {
                Diagnostics.report();
                // The invoked method's own exception is rethrown rather than the reflection
                // wrapper.
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final boolean isActive() {
        final int[] flags = StateFlags.get();
        int state = plugin.getPlatformId();
        if (flags != null) {
            // Example: platform id 3 counts as active without flags, but is folded to 0, and so
            // inactive, when flags exist.
            state = state == 1 ? 1 : 0;
        }
        return (state & 1) != 0;
    }

    @Override
    public final void start() {
        try {
            final Settings settings = plugin.getModule(Settings.class);
            settings.start();
            final Object[] args = Reflect.args(new PluginListener[]{new ConnectionListener(plugin), new ChatMuteListener(plugin)});
            final Method method = Reflect.method(14743945778072815L);
            try {
                method.invoke(plugin, args);
            } catch (InvocationTargetException e) {
                Diagnostics.report();
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
