/*
 * Runs the plugin on a BungeeCord proxy and serves its Plugin2 interface: modules, file loading,
 * scheduling, listeners and wrapped command senders. onEnable extracts and loads a config file,
 * records the start time, wraps the console, loads the module array, indexes the modules by class
 * in moduleMap and then starts them. onDisable resets the modules, cancels scheduled tasks, logs a
 * version line and shuts down the executor. Wrapped senders live in a concurrent map keyed by the
 * proxy sender; getOrCreateSender fills it lazily and removeSender empties it. Status and log
 * texts come from a static table built once in the static initializer and decrypted on demand into
 * a per-index cache.
 */
package welsara;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.GroupedThreadFactory;

/**
 * Several methods branch on Environment2 flags before taking their ordinary path; both branches
 * are described below as the code runs them.
 */
public final class BansPlugin extends Plugin implements Plugin2 {
	/**
	 * Shared static value written by setState and read by getState and initialState; the static
	 * initializer sets it to 0.
	 */
	private static transient int state;
	/**
	 * Encoded entries produced by the static initializer, read by decrypt by index.
	 */
	private static final transient String[] strings;
	/**
	 * Decrypted results with the same seven slots as strings, so a decoded entry is reused instead
	 * of decoded again.
	 */
	private static final transient String[] cache;
	protected static transient String prefix = "";
	protected transient Logger logger;
	private transient ClassFinder classFinder = new ClassFinder(this);

	/**
	 * Holds Plugin2.DEFAULT_MODULES until onEnable replaces it with the loaded modules; onDisable
	 * sets it to null.
	 */
	private transient BaseTask[] modules = Plugin2.DEFAULT_MODULES;
	/**
	 * Raw map from a module's runtime class to its instance, built in onEnable and read by
	 * getModule; it is null before enable.
	 */
	private transient Map moduleMap;
	/**
	 * Set in onEnable; getUptime measures from it.
	 */
	private transient long startTime;
	/**
	 * Concurrent map from proxy CommandSender to its CommandSender2 wrapper.
	 */
	private transient Map senders = new ConcurrentHashMap<>();
	private transient CommandRegistry registry;
	private transient BaseListProvider playerList;
	private transient AbstractResource configFile;
	private transient CommandSender2 console;
	/**
	 * Created lazily by getExecutor and shut down and cleared by onDisable.
	 */
	private transient ExecutorService executor;

	// Decodes the encrypted string table in two blocks, each split into length-prefixed segments.
	static {
		String[] decoded = new String[7];
		int count = 0;
		// Resets the shared state before any instance exists.
		setState(0);
		String data = "";
		int dataLength = "".length();
		// The first block starts with a 25-char segment and seed 100; each later segment's length
		// is read from the char just after the previous segment.
		int segmentLength = 25;
		// Starts at -1 because index is incremented before each substring, which on later passes
		// also steps over the length char.
		int index = -1;
		int seed = 100;
		boolean secondBlock = false;
		while (dataLength > 0) {
			index++;
			char[] chars = data.substring(index, index + segmentLength).toCharArray();
			int position = 0;
			do {
				// Each char is XORed with seed ^ mask, the mask picked by position mod 7; XOR
				// undoes itself, so the same call decodes.
				chars[position] = encodeByte(chars, position, seed, 77);
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			// Moves past the segment; if data remains, the char there is the next segment length.
			if ((index += segmentLength) < dataLength) {
				segmentLength = data.charAt(index);
				continue;
			}
			// After the second block the loop ends; after the first it restarts on the second
			// block with segment length 8 and seed 102.
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = 8;
			index = -1;
			seed = 102;
			secondBlock = true;
		}
		strings = decoded;
		cache = new String[7];
	}

	/**
	 * Worked case: position 8 gives 8 % 7 = 1, mask 41, and with seed 100 the XOR key is 100 ^ 41
	 * = 77; position 6 falls to the default and uses MAGIC_NUMBER.
	 */
	private static char encodeByte(char[] data, int index, int e_seed, int MAGIC_NUMBER) {
		int mask;
		switch (index % 7) {
		case 0:
			mask = 103;
			break;
		case 1:
			mask = 41;
			break;
		case 2:
			mask = 19;
			break;
		case 3:
			mask = 18;
			break;
		case 4:
			mask = 82;
			break;
		case 5:
			mask = 84;
			break;
		default:
			mask = MAGIC_NUMBER;
		}
		int encodedByte = e_seed ^ mask;
		int xorResult = data[index] ^ encodedByte;
		return (char) xorResult;
	}

	@Override
	public final void cancelAllTasks() {
		// Cancels every task this plugin registered with the proxy scheduler, including those from
		// runAsyncDelayed and runAsyncRepeating.
		getProxy().getScheduler().cancel(this);
	}

	@Override
	public final AbstractResource getConfigFile() {
		return configFile;
	}

	@Override
	public final BaseTask[] getEnabledModules() {
		// Delegates to ModuleLoader on each call; onEnable stores the result in modules.
		return ModuleLoader.loadModules(this);
	}

	@Override
	public final void disablePlugin() {
		onDisable();
	}

	@Override
	public final boolean registerModule(BaseTask task) {
		boolean isDebugging = Environment2.isDebugging();
		boolean isActive = task.isActive();
		if (!isDebugging && isActive) {
			if (task instanceof BungeePlayerList) {
				setPlayerList((BaseListProvider) task);
			}

			if (task instanceof Environment2) {
				setCommandExecutor((CommandRegistry) task);
			}

			return isActive;
		}

		return isActive;
	}

	@Override
	public final CommandRegistry getCommandExecutor() {
		return registry;
	}

	@Override
	public final <T> T getModule(Class<T> clazz) {
		// Unchecked cast of the map lookup; an unregistered class gives null, and moduleMap exists
		// only after onEnable.
		return (T) moduleMap.get(clazz);
	}

	@Override
	public final String getName() {
		return getDescription().getName();
	}

	@Override
	public final int getSenderCount() {
		boolean isDebugging = Environment2.isDebugging();
		if (!isDebugging && this.playerList == null) {
			return 0;
		} else {
			return this.playerList.getOnlineCount();
		}
	}

	@Override
	public final CommandSender2[] getSenders() {
		boolean isDebugging = Environment2.isDebugging();
		if (!isDebugging && this.playerList == null) {
			return CommandSender2.DEFAULT_SENDERS;
		}
		return this.playerList.getOnlineSenders();
	}

	@Override
	public final String getVersionTag() {
		return "" + getPluginVersion() + decrypt(13356, 17949);
	}

	@Override
	public final String getStatusString() {
		return "" + getPluginVersion() + decrypt(13358, 2729) + getUptime() + decrypt(13359, -14618);
	}

	@Override
	public final synchronized ExecutorService getExecutor() {
		boolean isDebugging = Environment2.isDebugging();
		ExecutorService service = this.executor;
		if (isDebugging || service != null) {
			return service;
		}
		try {
			// A cached pool creates threads on demand and reuses idle ones; each thread is named
			// from a decrypted format and made by a GroupedThreadFactory bound to this plugin.
			return this.executor = Executors.newCachedThreadPool(new ThreadFactoryBuilder()
					.setNameFormat(decrypt(13353, -32410))
					.setThreadFactory(new GroupedThreadFactory(this, decrypt(13352, 31762))).build());
		} catch (IllegalArgumentException e) {
			Diagnostics.report();
			throw e;
		}
	}

	@Override
	public final long getUptime() {
		// Milliseconds since onEnable; before enable startTime is 0, so this returns the current
		// epoch time.
		return System.currentTimeMillis() - startTime;
	}

	@Override
	public final int getPlatformId() {
		return 1;
	}

	@Override
	public final String getPluginVersion() {
		return getDescription().getVersion();
	}

	@Override
	public final void enablePlugin() {
		onEnable();
	}

	@Override
	public final boolean isEnabled() {
		return true;
	}

	@Override
	public final AbstractResource loadFile(File file) {
		boolean normalMode = Environment2.isNormalMode();
		try {
			File parentFile = file.getParentFile();
			if (!normalMode || parentFile != null) {
				boolean exists = parentFile.exists();
				if (normalMode && !exists) {
					exists = parentFile.mkdirs();
				}
				if (!exists) {
					throw new IOException(decrypt(13357, 3950) + parentFile.getAbsolutePath());
				}
			}
			return new ResourceLoader(this).withFile(file);
		} catch (Throwable e) {
			Diagnostics.report();
			throw sneakyThrow(e);
		}
	}

	@Override
	public final void sendConsoleMessage(String message) {
		getConsoleSender().sendMessage(message);
	}

	/**
	 * Resets modules, cancels scheduled tasks, logs the version tag and releases fields, then
	 * stops the executor.
	 */
	public final void onDisable() {
		BaseTask[] tasks = getModuleArray();
		boolean isDebugging = Environment2.isDebugging();
		// In debugging mode only the first module is reset before the labelled break skips the
		// rest of this cleanup.
		shutdown: {
			for (BaseTask task : tasks) {
				task.reset();
				if (isDebugging) {
					break shutdown;
				}
			}
			cancelAllTasks();
			modules = null;
			// Logs before logger is cleared on the next line, since the order matters for the
			// call.
			logger.info(getVersionTag());
			logger = null;
			console = null;
		}
		ExecutorService service = this.executor;
		if (isDebugging) {
			return;
		}
		if (service != null) {
			try {
				service.shutdown();
				// Waits up to 5 seconds for queued tasks after shutdown; tasks still running
				// afterwards are left alone because shutdownNow is not called.
				service.awaitTermination(5L, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Diagnostics.report();
				// An interrupted wait is reported and printed, not rethrown, so the field is still
				// cleared below.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Diagnostics.report();
				throw e;
			}
		}
		// Clearing the field makes a later getExecutor call build a fresh pool.
		this.executor = null;
	}

	/**
	 * Loads config and modules, then starts modules; any throwable after extraction is reported
	 * and rethrown unchecked.
	 */
	public final void onEnable() {
		boolean normalMode = Environment2.isNormalMode();
		try {
			// Extraction failure is reported and printed but does not stop enabling; the same
			// decrypted name is loaded next.
			extractResource(decrypt(13355, -13210));
		} catch (Exception e) {
			Diagnostics.report();
			e.printStackTrace();
		}
		try {
			configFile = loadFile(new File(getDataFolder(), decrypt(13355, -13210)));
			startTime = System.currentTimeMillis();
			// Wraps the console through getOrCreateSender, which also stores the wrapper in
			// senders.
			console = getOrCreateSender(getProxy().getConsole());
			logger = getLogger();
			modules = getEnabledModules();
			this.moduleMap = new HashMap<>();
			// In normal mode every module is mapped; otherwise only the first is mapped before the
			// loop breaks.
			BaseTask[] tasks = getModuleArray();
			for (BaseTask task : tasks) {
				// Keyed by runtime class, so a second module of the same class replaces the first.
				this.moduleMap.put(task.getClass(), task);
				if (!normalMode) {
					break;
				}
				if (normalMode) {
					continue;
				}
				int nextState = initialState();
				nextState++;
				setState(nextState);
			}
			tasks = getModuleArray();
			// Modules start only after all are mapped, so a starting module can find others
			// through getModule; outside normal mode only the first starts and the status log and
			// class finder are skipped.
			for (BaseTask task : tasks) {
				task.start();
				if (!normalMode) {
					return;
				}
			}
			logger.info(getStatusString());
			classFinder.start(false);
		} catch (Throwable e) {
			Diagnostics.report();
			throw sneakyThrow(e);
		}
	}

	@Override
	public final void registerListeners(PluginListener... listeners) {
		boolean isDebugging = Environment2.isDebugging();
		if (!isDebugging && listeners == null) {
			return;
		}
		for (PluginListener listener : listeners) {
			if (listener instanceof ProxyListener) {
				getProxy().getPluginManager().registerListener(this, (ProxyListener) listener);
			}
			if (isDebugging) {
				break;
			}
		}
	}

	@Override
	public final void runSync(Runnable runnable) {
		runOnExecutor(runnable);
	}

	@Override
	public final void runSyncDelayed(Runnable runnable, long delay) {
		runAsyncDelayed(runnable, delay);
	}

	@Override
	public final void runOnExecutor(Runnable runnable) {
		getExecutor().execute(runnable);
	}

	// Delays are given in ticks and converted to milliseconds (50 a tick).
	@Override
	public final void runAsyncDelayed(Runnable runnable, long delay) {
		// Example: a delay of 20 ticks is 20 * 50 = 1000 ms.
		getProxy().getScheduler().schedule(this, runnable, delay * 50L, TimeUnit.MILLISECONDS);
	}

	@Override
	public final void runAsync(Runnable runnable) {
		runOnExecutor(runnable);
	}

	@Override
	public final void runSyncRepeating(Runnable runnable, long delay, long period) {
		runAsyncRepeating(runnable, delay, period);
	}

	@Override
	public final void runAsyncRepeating(Runnable runnable, long delay, long period) {
		// Example: delay 0 and period 20 runs at once, then every 1000 ms.
		getProxy().getScheduler().schedule(this, runnable, delay * 50L, period * 50L, TimeUnit.MILLISECONDS);
	}

	@Override
	public final void extractResource(String name) {
		AbstractResource.extractResource(getDataFolder(), name, false);
	}

	@Override
	public final void unregisterAllListeners() {
		getProxy().getPluginManager().unregisterListeners(this);
	}

	@Override
	public final void unregisterListeners(PluginListener... listeners) {
		boolean normalMode = Environment2.isNormalMode();
		if (normalMode && listeners == null) {
			return;
		}
		for (PluginListener listener : listeners) {
			if (listener instanceof ProxyListener) {
				getProxy().getPluginManager().unregisterListener((ProxyListener) listener);
			}
			if (!normalMode) {
				break;
			}
		}
	}

	@Override
	public final CommandSender2 removeSender(Object sender) {
		boolean normalMode = Environment2.isNormalMode();
		if (!normalMode) {
			return (CommandSender2) sender;
		}
		if (!(sender instanceof CommandSender)) {
			Diagnostics.report();
			throw new IllegalArgumentException();
		}
		return (CommandSender2) senders.remove(sender);
	}

	@Override
	public final CommandSender2 getOrCreateSender(Object source) {
		boolean isDebugging = Environment2.isDebugging();
		if (!isDebugging && !(source instanceof CommandSender)) {
			Diagnostics.report();
			throw new IllegalArgumentException();
		}
		CommandSender sender = (CommandSender) source;
		Map senderMap = this.senders;
		CommandSender2 wrapped = (CommandSender2) senderMap.get(sender);
		if (isDebugging) {
			return wrapped;
		}
		if (wrapped == null) {
			wrapped = new SenderImpl(this, sender);
			senderMap.put(sender, wrapped);
		}
		return wrapped;
	}

	@Override
	public final BaseTask[] getModuleArray() {
		return modules;
	}

	@Override
	public final ClassFinder getClassFinder() {
		return classFinder;
	}

	@Override
	public final CommandSender2 getConsoleSender() {
		return console;
	}

	@Override
	public final void setCommandExecutor(CommandRegistry _registry) {
		this.registry = _registry;
	}

	@Override
	public final BaseListProvider getPlayerList() {
		return playerList;
	}

	@Override
	public final void setPlayerList(BaseListProvider playerList) {
		this.playerList = playerList;
	}

	@Override
	public final Map getSenderMap() {
		return senders;
	}

	public static final void setState(int value) {
		state = value;
	}

	public static final int getState() {
		return state;
	}

	/**
	 * Returns 49 when the shared state is 0 and 0 otherwise; onEnable's loop feeds this plus one
	 * into setState.
	 */
	public static final int initialState() {
		int current = getState();
		if (current == 0) {
			return 49;
		}
		return 0;
	}

	// Decrypts and caches an entry of the string table.
	private static final String decrypt(int id, int key) {
		// Maps the id onto a table slot; for example 13356 ^ 0x342d is 1, 13357 gives 0 and 13355
		// gives 6.
		int index = (id ^ 0x342d) & 0xffff;
		// A null or empty entry returns "" and is not cached.
		if (strings[index] == null || strings[index].isEmpty()) return "";
		if (cache[index] == null) {
			char[] chars = strings[index].toCharArray();
			int offset;
			// The low byte of the first char selects an offset from this 256-case table.
			switch (chars[0] & 0xff) {
			case 0: offset = 114; break;
			case 1: offset = 94; break;
			case 2: offset = 27; break;
			case 3: offset = 77; break;
			case 4: offset = 25; break;
			case 5: offset = 80; break;
			case 6: offset = 12; break;
			case 7: offset = 39; break;
			case 8: offset = 155; break;
			case 9: offset = 129; break;
			case 10: offset = 106; break;
			case 11: offset = 112; break;
			case 12: offset = 234; break;
			case 13: offset = 67; break;
			case 14: offset = 120; break;
			case 15: offset = 238; break;
			case 16: offset = 79; break;
			case 17: offset = 95; break;
			case 18: offset = 133; break;
			case 19: offset = 83; break;
			case 20: offset = 76; break;
			case 21: offset = 252; break;
			case 22: offset = 139; break;
			case 23: offset = 213; break;
			case 24: offset = 58; break;
			case 25: offset = 56; break;
			case 26: offset = 251; break;
			case 27: offset = 51; break;
			case 28: offset = 164; break;
			case 29: offset = 21; break;
			case 30: offset = 247; break;
			case 31: offset = 189; break;
			case 32: offset = 168; break;
			case 33: offset = 50; break;
			case 34: offset = 227; break;
			case 35: offset = 126; break;
			case 36: offset = 182; break;
			case 37: offset = 160; break;
			case 38: offset = 219; break;
			case 39: offset = 123; break;
			case 40: offset = 215; break;
			case 41: offset = 104; break;
			case 42: offset = 174; break;
			case 43: offset = 162; break;
			case 44: offset = 84; break;
			case 45: offset = 49; break;
			case 46: offset = 4; break;
			case 47: offset = 136; break;
			case 48: offset = 13; break;
			case 49: offset = 128; break;
			case 50: offset = 177; break;
			case 51: offset = 2; break;
			case 52: offset = 163; break;
			case 53: offset = 158; break;
			case 54: offset = 1; break;
			case 55: offset = 36; break;
			case 56: offset = 10; break;
			case 57: offset = 140; break;
			case 58: offset = 82; break;
			case 59: offset = 35; break;
			case 60: offset = 24; break;
			case 61: offset = 229; break;
			case 62: offset = 230; break;
			case 63: offset = 97; break;
			case 64: offset = 154; break;
			case 65: offset = 188; break;
			case 66: offset = 22; break;
			case 67: offset = 53; break;
			case 68: offset = 216; break;
			case 69: offset = 137; break;
			case 70: offset = 142; break;
			case 71: offset = 64; break;
			case 72: offset = 241; break;
			case 73: offset = 255; break;
			case 74: offset = 88; break;
			case 75: offset = 118; break;
			case 76: offset = 228; break;
			case 77: offset = 40; break;
			case 78: offset = 75; break;
			case 79: offset = 14; break;
			case 80: offset = 194; break;
			case 81: offset = 109; break;
			case 82: offset = 42; break;
			case 83: offset = 143; break;
			case 84: offset = 48; break;
			case 85: offset = 29; break;
			case 86: offset = 116; break;
			case 87: offset = 187; break;
			case 88: offset = 110; break;
			case 89: offset = 180; break;
			case 90: offset = 184; break;
			case 91: offset = 233; break;
			case 92: offset = 96; break;
			case 93: offset = 57; break;
			case 94: offset = 203; break;
			case 95: offset = 196; break;
			case 96: offset = 181; break;
			case 97: offset = 166; break;
			case 98: offset = 100; break;
			case 99: offset = 119; break;
			case 100: offset = 150; break;
			case 101: offset = 152; break;
			case 102: offset = 63; break;
			case 103: offset = 211; break;
			case 104: offset = 70; break;
			case 105: offset = 107; break;
			case 106: offset = 11; break;
			case 107: offset = 161; break;
			case 108: offset = 178; break;
			case 109: offset = 33; break;
			case 110: offset = 15; break;
			case 111: offset = 225; break;
			case 112: offset = 231; break;
			case 113: offset = 253; break;
			case 114: offset = 148; break;
			case 115: offset = 145; break;
			case 116: offset = 235; break;
			case 117: offset = 115; break;
			case 118: offset = 9; break;
			case 119: offset = 93; break;
			case 120: offset = 31; break;
			case 121: offset = 206; break;
			case 122: offset = 65; break;
			case 123: offset = 244; break;
			case 124: offset = 209; break;
			case 125: offset = 86; break;
			case 126: offset = 125; break;
			case 127: offset = 199; break;
			case 128: offset = 246; break;
			case 129: offset = 5; break;
			case 130: offset = 113; break;
			case 131: offset = 191; break;
			case 132: offset = 179; break;
			case 133: offset = 17; break;
			case 134: offset = 242; break;
			case 135: offset = 214; break;
			case 136: offset = 38; break;
			case 137: offset = 8; break;
			case 138: offset = 6; break;
			case 139: offset = 249; break;
			case 140: offset = 18; break;
			case 141: offset = 71; break;
			case 142: offset = 149; break;
			case 143: offset = 147; break;
			case 144: offset = 207; break;
			case 145: offset = 28; break;
			case 146: offset = 32; break;
			case 147: offset = 138; break;
			case 148: offset = 245; break;
			case 149: offset = 130; break;
			case 150: offset = 41; break;
			case 151: offset = 91; break;
			case 152: offset = 98; break;
			case 153: offset = 44; break;
			case 154: offset = 222; break;
			case 155: offset = 103; break;
			case 156: offset = 66; break;
			case 157: offset = 34; break;
			case 158: offset = 192; break;
			case 159: offset = 173; break;
			case 160: offset = 193; break;
			case 161: offset = 134; break;
			case 162: offset = 72; break;
			case 163: offset = 132; break;
			case 164: offset = 52; break;
			case 165: offset = 89; break;
			case 166: offset = 176; break;
			case 167: offset = 121; break;
			case 168: offset = 101; break;
			case 169: offset = 240; break;
			case 170: offset = 171; break;
			case 171: offset = 16; break;
			case 172: offset = 217; break;
			case 173: offset = 102; break;
			case 174: offset = 204; break;
			case 175: offset = 87; break;
			case 176: offset = 157; break;
			case 177: offset = 205; break;
			case 178: offset = 46; break;
			case 179: offset = 236; break;
			case 180: offset = 20; break;
			case 181: offset = 202; break;
			case 182: offset = 208; break;
			case 183: offset = 169; break;
			case 184: offset = 3; break;
			case 185: offset = 81; break;
			case 186: offset = 117; break;
			case 187: offset = 212; break;
			case 188: offset = 69; break;
			case 189: offset = 195; break;
			case 190: offset = 151; break;
			case 191: offset = 159; break;
			case 192: offset = 68; break;
			case 193: offset = 90; break;
			case 194: offset = 198; break;
			case 195: offset = 175; break;
			case 196: offset = 37; break;
			case 197: offset = 47; break;
			case 198: offset = 7; break;
			case 199: offset = 156; break;
			case 200: offset = 146; break;
			case 201: offset = 170; break;
			case 202: offset = 54; break;
			case 203: offset = 185; break;
			case 204: offset = 200; break;
			case 205: offset = 237; break;
			case 206: offset = 243; break;
			case 207: offset = 232; break;
			case 208: offset = 0; break;
			case 209: offset = 105; break;
			case 210: offset = 127; break;
			case 211: offset = 218; break;
			case 212: offset = 254; break;
			case 213: offset = 55; break;
			case 214: offset = 186; break;
			case 215: offset = 124; break;
			case 216: offset = 153; break;
			case 217: offset = 99; break;
			case 218: offset = 43; break;
			case 219: offset = 172; break;
			case 220: offset = 85; break;
			case 221: offset = 165; break;
			case 222: offset = 141; break;
			case 223: offset = 23; break;
			case 224: offset = 167; break;
			case 225: offset = 59; break;
			case 226: offset = 248; break;
			case 227: offset = 131; break;
			case 228: offset = 45; break;
			case 229: offset = 61; break;
			case 230: offset = 73; break;
			case 231: offset = 226; break;
			case 232: offset = 30; break;
			case 233: offset = 108; break;
			case 234: offset = 190; break;
			case 235: offset = 111; break;
			case 236: offset = 210; break;
			case 237: offset = 144; break;
			case 238: offset = 19; break;
			case 239: offset = 26; break;
			case 240: offset = 197; break;
			case 241: offset = 220; break;
			case 242: offset = 74; break;
			case 243: offset = 183; break;
			case 244: offset = 223; break;
			case 245: offset = 78; break;
			case 246: offset = 92; break;
			case 247: offset = 239; break;
			case 248: offset = 122; break;
			case 249: offset = 135; break;
			case 250: offset = 221; break;
			case 251: offset = 62; break;
			case 252: offset = 224; break;
			case 253: offset = 201; break;
			case 254: offset = 250; break;
			default: offset = 60; break;
			}
			// Key's low byte minus the offset, wrapped into 0 to 255; for example a low byte of 10
			// with offset 27 gives 10 - 27 + 256 = 239.
			int evenKey = (key & 0xff) - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// Same as above with the key's second byte.
			int oddKey = ((key & 0xffff) >>> 8) - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions each use their own running key; after each XOR the key is
			// rotated right by 3 within 8 bits and mixed with the decoded char, so each char
			// depends on the earlier ones of the same parity.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			// Caches the interned result so later calls with this id skip decoding.
			cache[index] = new String(chars).intern();
		}
		return cache[index];
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
