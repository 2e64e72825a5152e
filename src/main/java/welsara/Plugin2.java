/*
 * The contract each host plug-in implements, so modules can schedule work, register listeners,
 * manage command senders and read config without knowing which server software runs them.
 */
package welsara;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

/**
 * The host-neutral plug-in: what every module sees of WelsaRaPlugin (Bukkit) and BansPlugin (BungeeCord).
 */
interface Plugin2 {

	/**
	 * An empty array passed to toArray when modules are collected, so an empty result needs no new
	 * array.
	 */
	BaseTask[] DEFAULT_MODULES = new BaseTask[0];

	void cancelAllTasks();

	void disablePlugin();

	void enablePlugin();

	BaseTask[] getEnabledModules();

	/**
	 * ModuleLoader keeps a created module only when this returns true.
	 */
	boolean registerModule(BaseTask module);

	<T> T getModule(Class<T> type);

	void sendConsoleMessage(String message);

	/**
	 * Reflect looks up this, unregisterListeners, setPlayerList and unregisterAllListeners by
	 * name, so renaming them or changing their parameter types breaks those lookups.
	 */
	void registerListeners(PluginListener... listeners);

	void unregisterAllListeners();

	void unregisterListeners(PluginListener... listeners);

	void runOnExecutor(Runnable runnable);

	void runSync(Runnable runnable);

	void runAsync(Runnable runnable);

	void runSyncDelayed(Runnable runnable, long delay);

	void runAsyncDelayed(Runnable runnable, long delay);

	void runSyncRepeating(Runnable runnable, long delay, long period);

	void runAsyncRepeating(Runnable runnable, long delay, long period);

	void extractResource(String name);

	void setPlayerList(BaseListProvider provider);

	BaseListProvider getPlayerList();

	void setCommandExecutor(CommandRegistry registry);

	CommandSender2 removeSender(Object sender);

	CommandSender2 getOrCreateSender(Object sender);

	AbstractResource getConfigFile();

	BaseTask[] getModuleArray();

	CommandRegistry getCommandExecutor();

	ClassFinder getClassFinder();

	CommandSender2 getConsoleSender();

	Map getSenderMap();

	AbstractResource loadFile(File file);

	String getVersionTag();

	String getStatusString();

	long getUptime();

	String getPluginVersion();

	ExecutorService getExecutor();

	int getSenderCount();

	CommandSender2[] getSenders();

	int getPlatformId();

	String getName();

	boolean isEnabled();

	File getDataFolder();

	Logger getLogger();
}
