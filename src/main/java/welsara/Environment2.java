package welsara;

import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.plugin.Plugin;

/**
 * The BungeeCord command module: it registers one BungeeCommandBridge per command with the proxy. It also holds the
 * run-mode flags the BungeeCord classes read.
 */
@ModuleInfo(type = 1)
final class Environment2 extends AbstractCommandModule implements CommandRegistry {

	/**
	 * The flag is static, so every module and reader shares it; it starts true.
	 */
	private static transient boolean flag = true;
	private final transient Map bridges = new HashMap();

	Environment2(Plugin2 plugin) {
		super(plugin);
	}

	@Override
	public void start() {
		// One bridge per entry, kept so getBridge can find it later.
		for (Object entry : getEntries()) {
			BungeeCommandBridge bridge = new BungeeCommandBridge((Entry2) entry, plugin);
			bridges.put(entry, bridge);
			((Plugin) plugin).getProxy().getPluginManager().registerCommand((Plugin) plugin, bridge);
		}
	}

	/** The bridge the proxy runs a command through. */
	public final BungeeCommandBridge getBridge(Entry2 entry) {
		// Null for an entry that start() did not register.
		return (BungeeCommandBridge) bridges.get(entry);
	}

	/**
	 * A single flag drives all five readers: primaryFlag, isNormalMode and isModern return it,
	 * while secondaryFlag and isDebugging return its opposite.
	 */
	public static final void setFlag(boolean value) {
		flag = value;
	}

	public static final boolean primaryFlag() {
		return flag;
	}

	public static final boolean secondaryFlag() {
		return !flag;
	}

	public static final boolean isNormalMode() {
		return flag;
	}

	public static final boolean isModern() {
		return flag;
	}

	public static final boolean isDebugging() {
		return !flag;
	}
}
