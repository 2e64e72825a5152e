package welsara;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Main plugin class.
 */
public final class WelsaRaPlugin extends JavaPlugin implements Plugin2 {
	
	protected transient Logger logger;
	
	private transient BaseTask[] modules = Plugin2.DEFAULT_MODULES;
	
	private transient Map moduleMap;
	private transient CommandRegistry commandExecutor;
	
	private transient BaseListProvider playerList;
	
	private transient long enabledAt;
	
	private transient ClassFinder classFinder = new ClassFinder(this);
	
	private transient String logPrefix;
	
	private transient CommandSender2 consoleSender;
	
	private transient AbstractResource configFile;
	
	private transient Map senderMap = new ConcurrentHashMap();
	
	private transient ExecutorService executor;
	
	private transient boolean enabled;
	
	private static transient BasePlugin[] moduleCache;
	
	private static final String[] encryptedStrings;
	private static final String[] decryptedStrings;
	
	// Builds the encoded string table read by decryptString.
	static {
		while (!WelsaRaPlugin.class.getName().startsWith("")) {}
		final String[] strings = new String[10];
		int count = 0;
		setModuleCache(new BasePlugin[2]);
		String data = "";
		int length = data.length();
		int segmentLength = 23;
		int salt = 35;
		int pos = -1;
		boolean second = false;
		while (length > 0) {
			pos++;
			final char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				final int mix;
				switch (j % 7) {
					case 0:
						mix = 16;
						break;
					case 1:
						mix = 45;
						break;
					case 2:
						mix = 17;
						break;
					case 3:
						mix = 66;
						break;
					case 4:
						mix = 95;
						break;
					case 5:
						mix = 17;
						break;
					default:
						mix = 112;
						break;
				}
				chars[j] = (char) (chars[j] ^ (salt ^ mix));
				j++;
			} while (j < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += segmentLength) < length) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (second) {
				break;
			}
			second = true;
			data = "";
			length = data.length();
			segmentLength = 25;
			pos = -1;
			salt = 58;
		}
		encryptedStrings = strings;
		decryptedStrings = new String[10];
	}
	
	@Override
	public final void cancelAllTasks() {
		final BukkitScheduler scheduler = getScheduler();
		scheduler.cancelTasks(this);
	}
	
	@Override
	public final void disablePlugin() {
		onDisable();
	}
	
	@Override
	public final BaseTask[] getEnabledModules() {
		return ModuleLoader.loadModules(this);
	}
	
	@Override
	public final boolean registerModule(final BaseTask m) {
		
		final boolean loaded = m.isActive();
		
		if (loaded) {
			
			if (m instanceof CommandModule) {
				commandExecutor = (CommandModule)m;
			}
			
			if (m instanceof BasePlugin) {
				setPlayerList((BasePlugin)m);
			}
		}
		
		return loaded;
	}
	
	@Override
	public final <T> T getModule(final Class<T> c) {
		return (T)moduleMap.get(c);
	}
	
	public final BukkitScheduler getScheduler() {
		return getServer().getScheduler();
	}
	
	@Override
	public final void enablePlugin() {
		onEnable();
	}
	
	@Override
	public final void sendConsoleMessage(final String msg) {
		getConsoleSender().sendMessage(logPrefix + msg);
	}
	
	@Override
	public final boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
		if (getCommandExecutor() == null || getCommandExecutor() instanceof CommandModule == false)
		{
			getLogger().severe(decryptString(-32189, 28654));
			return true;
		}
		
		return ((CommandModule)getCommandExecutor()).onCommand(sender, command, label, args);
	}
	
	@Override
	public final void onDisable() {
		
		enabled = false;
		
		for (final BaseTask m : getModuleArray()) {
			m.reset();
		}
		
		unregisterAllListeners();
		
		cancelAllTasks();
		
		modules = null;
		
		logger.info(getVersionTag());
		
		logger = null;
		logPrefix = null;
		consoleSender = null;
		configFile = null;
		moduleMap = null;
		
		senderMap.clear();
		
		final ExecutorService e = executor;
		
		if (e != null) {
			try {
				e.shutdown();
				e.awaitTermination(5, TimeUnit.SECONDS);
			} catch (final InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		
		executor = null;
	}
	
	@Override
	public final void onEnable() {
		
		Bukkit.getConsoleSender().sendMessage("");
		
		if (enabled) {
			getLogger().warning(decryptString(-32177, -24433));
			
			disablePlugin();
		}
		
		enabled = true;
		
		consoleSender = getOrCreateSender(getServer().getConsoleSender());
		
		extractResource(decryptString(-32180, -906));
		
		configFile = new ResourceLoader(this);
		configFile.withFile(new File(getDataFolder(), decryptString(-32180, -906)));
		
		enabledAt = System.currentTimeMillis();
		
		logPrefix = '[' + getName() + decryptString(-32178, -31941);
		
		logger = getLogger();
		
		modules = getEnabledModules();
		
		moduleMap = new HashMap();
		
		for (final BaseTask m : getModuleArray()) {
			moduleMap.put(m.getClass(), m);
		}
		
		for (final BaseTask m : getModuleArray()) {
			m.start();
		}
		
		registerListeners(new LoginListener(this), new CallCounter(this));
		
		logger.info(getVersionTag());
		
		classFinder.start(false);
	}
	
	@Override
	public final void onLoad() {
		registerListeners(new StartupModule(this));
	}
	
	@Override
	public final void registerListeners(final PluginListener... lls) {
		if (lls == null) {
			return;
		}
		
		for (final PluginListener ll : lls) {
			if (ll instanceof ListenerModule) {
				getServer().getPluginManager().registerEvents((ListenerModule)ll, this);
			}
		}
	}
	
	@Override
	public final void unregisterAllListeners() {
		HandlerList.unregisterAll(this);
	}
	
	@Override
	public final void unregisterListeners(final PluginListener... lls) {
		if (lls == null) {
			return;
		}
		
		for (final PluginListener ll : lls) {
			if (ll instanceof ListenerModule) {
				HandlerList.unregisterAll((ListenerModule)ll);
			}
		}
	}
	
	@Override
	public final void runSync(final Runnable r) {
		getScheduler().runTask(this, r);
	}
	
	@Override
	public final void runSyncDelayed(final Runnable r, final long delay) {
		getScheduler().runTaskLater(this, r, delay);
	}
	
	@Override
	public final void runAsync(final Runnable r) {
		getScheduler().runTaskAsynchronously(this, r);
	}
	
	@Override
	public final void runAsyncDelayed(final Runnable r, final long delay) {
		getScheduler().runTaskLaterAsynchronously(this, r, delay);
	}
	
	@Override
	public final void runOnExecutor(final Runnable r) {
		getExecutor().execute(r);
	}
	
	@Override
	public final void runSyncRepeating(final Runnable r, final long da, final long db) {
		getScheduler().runTaskTimer(this, r, da, db);
	}
	
	@Override
	public final void runAsyncRepeating(final Runnable r, final long da, final long db) {
		getScheduler().runTaskTimerAsynchronously(this, r, da, db);
	}
	
	@Override
	public final void extractResource(final String s) {
		AbstractResource.extractResource(getDataFolder(), s, false);
	}
	
	@Override
	public final void setPlayerList(final BaseListProvider p) {
		if (p instanceof BasePlugin) {
			playerList = p;
		} else {
			throw new IllegalArgumentException();
		}
	}
	
	@Override
	public final BaseListProvider getPlayerList() {
		return playerList;
	}
	
	@Override
	public final void setCommandExecutor(final CommandRegistry p) {
		commandExecutor = p;
	}
	
	@Override
	public final CommandSender2 removeSender(final Object sender) {
		if (sender instanceof CommandSender) {
			return (CommandSender2)senderMap.remove(sender);
		} else {
			throw new IllegalArgumentException(sender.getClass().getName());
		}
	}
	
	@Override
	public final CommandSender2 getOrCreateSender(final Object sender) {
		if (sender instanceof CommandSender) {
			final CommandSender s = (CommandSender)sender;
			
			CommandSender2 s2 = (CommandSender2)senderMap.get(s);
			
			if (s2 == null) {
				s2 = new CommandSenderImpl(this, s);
				senderMap.put(s, s2);
			}
			
			return s2;
		} else {
			throw new IllegalArgumentException(sender.getClass().getName());
		}
	}
	
	@Override
	public final AbstractResource getConfigFile() {
		return configFile;
	}
	
	@Override
	public final BaseTask[] getModuleArray() {
		return modules;
	}
	
	@Override
	public final CommandRegistry getCommandExecutor() {
		return commandExecutor;
	}
	
	@Override
	public final ClassFinder getClassFinder() {
		return classFinder;
	}
	
	@Override
	public final CommandSender2 getConsoleSender() {
		return consoleSender;
	}
	
	@Override
	public final Map getSenderMap() {
		return senderMap;
	}
	
	@Override
	public final AbstractResource loadFile(final File file) {
		try {
			final File dir = file.getParentFile();
			
			if (dir != null && !dir.exists() && !dir.mkdirs()) {
				throw new IOException(decryptString(-32179, 15971) + dir.getAbsolutePath());
			}
			
			if (!file.exists() && !file.createNewFile()) {
				throw new IOException(decryptString(-32190, -27066) + file.getAbsolutePath());
			}
			
			return new ResourceLoader(this).withFile(file);
		} catch (final Exception e) {
			throw sneakyThrow(e);
		}
	}
	
	@Override
	public final String getVersionTag() {
		return 'v' + getPluginVersion() + decryptString(-32184, 11211);
	}
	
	@Override
	public final String getStatusString() {
		return "" + getPluginVersion() + decryptString(-32181, 16329) + getUptime() + decryptString(-32183, 29038);
	}
	
	@Override
	public final long getUptime() {
		return System.currentTimeMillis() - enabledAt;
	}
	
	@Override
	public final String getPluginVersion() {
		return getDescription().getVersion();
	}
	
	@Override
	public final synchronized ExecutorService getExecutor() {
		final ExecutorService e = executor;
		
		if (e == null || e.isShutdown() || e.isTerminated()) {
			executor = Executors.newCachedThreadPool();
		}
		
		return executor;
	}
	
	public static final void setModuleCache(final BasePlugin... modules) {
		moduleCache = modules;
	}
	
	public static final BasePlugin[] getModuleCache() {
		return moduleCache;
	}
	
	@Override
	public final int getSenderCount() { return playerList == null ? 0 : playerList.getOnlineCount();
	}

	@Override
	public final CommandSender2[] getSenders() { return playerList == null ? CommandSender2.DEFAULT_SENDERS : playerList.getOnlineSenders();
	}

	@Override
	public final int getPlatformId() { return 0;
	}
	
	// Decodes an entry of the string table once and caches it.
	private static final String decryptString(final int encryptedLength, final int indexBitmask) {
		
		final int indexKey = (encryptedLength ^ 0xFFFF824B) & 0xFFFF;
		if (encryptedStrings[indexKey] == null || encryptedStrings[indexKey].isEmpty()) return "";
		if (decryptedStrings[indexKey] == null) {
			final char[] chars = encryptedStrings[indexKey].toCharArray();
			int baseKey;
			switch (chars[0] & 0xFF) {
				case 0: {
					baseKey = 0x40;
					break;
				}
				case 1: {
					baseKey = 0x34;
					break;
				}
				case 2: {
					baseKey = 0xF8;
					break;
				}
				case 3: {
					baseKey = 0xDD;
					break;
				}
				case 4: {
					baseKey = 0xFA;
					break;
				}
				case 5: {
					baseKey = 0x71;
					break;
				}
				case 6: {
					baseKey = 0x7A;
					break;
				}
				case 7: {
					baseKey = 0xEE;
					break;
				}
				case 8: {
					baseKey = 0x16;
					break;
				}
				case 9: {
					baseKey = 0x84;
					break;
				}
				case 10: {
					baseKey = 0x4C;
					break;
				}
				case 11: {
					baseKey = 0x86;
					break;
				}
				case 12: {
					baseKey = 0x52;
					break;
				}
				case 13: {
					baseKey = 0x93;
					break;
				}
				case 14: {
					baseKey = 0x9C;
					break;
				}
				case 15: {
					baseKey = 0xC3;
					break;
				}
				case 16: {
					baseKey = 0x7D;
					break;
				}
				case 17: {
					baseKey = 0xE3;
					break;
				}
				case 18: {
					baseKey = 0x45;
					break;
				}
				case 19: {
					baseKey = 0x6A;
					break;
				}
				case 20: {
					baseKey = 0x01;
					break;
				}
				case 21: {
					baseKey = 0xB3;
					break;
				}
				case 22: {
					baseKey = 0xDA;
					break;
				}
				case 23: {
					baseKey = 0xCB;
					break;
				}
				case 24: {
					baseKey = 0x2A;
					break;
				}
				case 25: {
					baseKey = 0x4B;
					break;
				}
				case 26: {
					baseKey = 0x09;
					break;
				}
				case 27: {
					baseKey = 0x82;
					break;
				}
				case 28: {
					baseKey = 0xB4;
					break;
				}
				case 29: {
					baseKey = 0x35;
					break;
				}
				case 30: {
					baseKey = 0x1D;
					break;
				}
				case 31: {
					baseKey = 0xF2;
					break;
				}
				case 32: {
					baseKey = 0x8B;
					break;
				}
				case 33: {
					baseKey = 0x9F;
					break;
				}
				case 34: {
					baseKey = 0x6E;
					break;
				}
				case 35: {
					baseKey = 0x60;
					break;
				}
				case 36: {
					baseKey = 0x17;
					break;
				}
				case 37: {
					baseKey = 0xCD;
					break;
				}
				case 38: {
					baseKey = 0xA8;
					break;
				}
				case 39: {
					baseKey = 0x10;
					break;
				}
				case 40: {
					baseKey = 0x96;
					break;
				}
				case 41: {
					baseKey = 0xCE;
					break;
				}
				case 42: {
					baseKey = 0xA0;
					break;
				}
				case 43: {
					baseKey = 0xFF;
					break;
				}
				case 44: {
					baseKey = 0x8A;
					break;
				}
				case 45: {
					baseKey = 0x9D;
					break;
				}
				case 46: {
					baseKey = 0xD9;
					break;
				}
				case 47: {
					baseKey = 0x0B;
					break;
				}
				case 48: {
					baseKey = 0x22;
					break;
				}
				case 49: {
					baseKey = 0x80;
					break;
				}
				case 50: {
					baseKey = 0x79;
					break;
				}
				case 51: {
					baseKey = 0x13;
					break;
				}
				case 52: {
					baseKey = 0xE8;
					break;
				}
				case 53: {
					baseKey = 0xB6;
					break;
				}
				case 54: {
					baseKey = 0xAA;
					break;
				}
				case 55: {
					baseKey = 0x3C;
					break;
				}
				case 56: {
					baseKey = 0x6C;
					break;
				}
				case 57: {
					baseKey = 0x72;
					break;
				}
				case 58: {
					baseKey = 0xED;
					break;
				}
				case 59: {
					baseKey = 0x83;
					break;
				}
				case 60: {
					baseKey = 0xAC;
					break;
				}
				case 61: {
					baseKey = 0xBF;
					break;
				}
				case 62: {
					baseKey = 0x5F;
					break;
				}
				case 63: {
					baseKey = 0x2B;
					break;
				}
				case 64: {
					baseKey = 0x92;
					break;
				}
				case 65: {
					baseKey = 0xD2;
					break;
				}
				case 66: {
					baseKey = 0xC7;
					break;
				}
				case 67: {
					baseKey = 0x25;
					break;
				}
				case 68: {
					baseKey = 0xCA;
					break;
				}
				case 69: {
					baseKey = 0x70;
					break;
				}
				case 70: {
					baseKey = 0x87;
					break;
				}
				case 71: {
					baseKey = 0x29;
					break;
				}
				case 72: {
					baseKey = 0xFD;
					break;
				}
				case 73: {
					baseKey = 0x08;
					break;
				}
				case 74: {
					baseKey = 0xCF;
					break;
				}
				case 75: {
					baseKey = 0x37;
					break;
				}
				case 76: {
					baseKey = 0x15;
					break;
				}
				case 77: {
					baseKey = 0xDB;
					break;
				}
				case 78: {
					baseKey = 0x4D;
					break;
				}
				case 79: {
					baseKey = 0x98;
					break;
				}
				case 80: {
					baseKey = 0x47;
					break;
				}
				case 81: {
					baseKey = 0x00;
					break;
				}
				case 82: {
					baseKey = 0x2D;
					break;
				}
				case 83: {
					baseKey = 0x2F;
					break;
				}
				case 84: {
					baseKey = 0x1E;
					break;
				}
				case 85: {
					baseKey = 0x9A;
					break;
				}
				case 86: {
					baseKey = 0xB5;
					break;
				}
				case 87: {
					baseKey = 0xA9;
					break;
				}
				case 88: {
					baseKey = 0x1A;
					break;
				}
				case 89: {
					baseKey = 0xB9;
					break;
				}
				case 90: {
					baseKey = 0x46;
					break;
				}
				case 91: {
					baseKey = 0x5A;
					break;
				}
				case 92: {
					baseKey = 0x7E;
					break;
				}
				case 93: {
					baseKey = 0xF6;
					break;
				}
				case 94: {
					baseKey = 0x7B;
					break;
				}
				case 95: {
					baseKey = 0xA7;
					break;
				}
				case 96: {
					baseKey = 0xA5;
					break;
				}
				case 97: {
					baseKey = 0x66;
					break;
				}
				case 98: {
					baseKey = 0xDF;
					break;
				}
				case 99: {
					baseKey = 0x9E;
					break;
				}
				case 100: {
					baseKey = 0xEF;
					break;
				}
				case 101: {
					baseKey = 0x4A;
					break;
				}
				case 102: {
					baseKey = 0xC4;
					break;
				}
				case 103: {
					baseKey = 0x04;
					break;
				}
				case 104: {
					baseKey = 0xD3;
					break;
				}
				case 105: {
					baseKey = 0xAF;
					break;
				}
				case 106: {
					baseKey = 0x1C;
					break;
				}
				case 107: {
					baseKey = 0x02;
					break;
				}
				case 108: {
					baseKey = 0x43;
					break;
				}
				case 109: {
					baseKey = 0x20;
					break;
				}
				case 110: {
					baseKey = 0xFC;
					break;
				}
				case 111: {
					baseKey = 0xE1;
					break;
				}
				case 112: {
					baseKey = 0x5E;
					break;
				}
				case 113: {
					baseKey = 0xE2;
					break;
				}
				case 114: {
					baseKey = 0x49;
					break;
				}
				case 115: {
					baseKey = 0x76;
					break;
				}
				case 116: {
					baseKey = 0x6F;
					break;
				}
				case 117: {
					baseKey = 0x73;
					break;
				}
				case 118: {
					baseKey = 0xBB;
					break;
				}
				case 119: {
					baseKey = 0x21;
					break;
				}
				case 120: {
					baseKey = 0x57;
					break;
				}
				case 121: {
					baseKey = 0xE7;
					break;
				}
				case 122: {
					baseKey = 0x31;
					break;
				}
				case 123: {
					baseKey = 0x97;
					break;
				}
				case 124: {
					baseKey = 0x3B;
					break;
				}
				case 125: {
					baseKey = 0x1B;
					break;
				}
				case 126: {
					baseKey = 0xBA;
					break;
				}
				case 127: {
					baseKey = 0xF0;
					break;
				}
				case 128: {
					baseKey = 0x53;
					break;
				}
				case 129: {
					baseKey = 0xB0;
					break;
				}
				case 130: {
					baseKey = 0x05;
					break;
				}
				case 131: {
					baseKey = 0xC2;
					break;
				}
				case 132: {
					baseKey = 0xF4;
					break;
				}
				case 133: {
					baseKey = 0x81;
					break;
				}
				case 134: {
					baseKey = 0xA6;
					break;
				}
				case 135: {
					baseKey = 0x24;
					break;
				}
				case 136: {
					baseKey = 0xBD;
					break;
				}
				case 137: {
					baseKey = 0x48;
					break;
				}
				case 138: {
					baseKey = 0xF3;
					break;
				}
				case 139: {
					baseKey = 0xA4;
					break;
				}
				case 140: {
					baseKey = 0x74;
					break;
				}
				case 141: {
					baseKey = 0xE4;
					break;
				}
				case 142: {
					baseKey = 0xD1;
					break;
				}
				case 143: {
					baseKey = 0xEB;
					break;
				}
				case 144: {
					baseKey = 0x18;
					break;
				}
				case 145: {
					baseKey = 0x0A;
					break;
				}
				case 146: {
					baseKey = 0x75;
					break;
				}
				case 147: {
					baseKey = 0xB2;
					break;
				}
				case 148: {
					baseKey = 0xC9;
					break;
				}
				case 149: {
					baseKey = 0x32;
					break;
				}
				case 150: {
					baseKey = 0x62;
					break;
				}
				case 151: {
					baseKey = 0x38;
					break;
				}
				case 152: {
					baseKey = 0x8D;
					break;
				}
				case 153: {
					baseKey = 0x5B;
					break;
				}
				case 154: {
					baseKey = 0x0F;
					break;
				}
				case 155: {
					baseKey = 0x5C;
					break;
				}
				case 156: {
					baseKey = 0x3F;
					break;
				}
				case 157: {
					baseKey = 0x33;
					break;
				}
				case 158: {
					baseKey = 0x61;
					break;
				}
				case 159: {
					baseKey = 0x69;
					break;
				}
				case 160: {
					baseKey = 0xD4;
					break;
				}
				case 161: {
					baseKey = 0xB8;
					break;
				}
				case 162: {
					baseKey = 0x3D;
					break;
				}
				case 163: {
					baseKey = 0x8C;
					break;
				}
				case 164: {
					baseKey = 0x07;
					break;
				}
				case 165: {
					baseKey = 0xC0;
					break;
				}
				case 166: {
					baseKey = 0x41;
					break;
				}
				case 167: {
					baseKey = 0xB1;
					break;
				}
				case 168: {
					baseKey = 0xCC;
					break;
				}
				case 169: {
					baseKey = 0x0D;
					break;
				}
				case 170: {
					baseKey = 0xE5;
					break;
				}
				case 171: {
					baseKey = 0x44;
					break;
				}
				case 172: {
					baseKey = 0x39;
					break;
				}
				case 173: {
					baseKey = 0x36;
					break;
				}
				case 174: {
					baseKey = 0x9B;
					break;
				}
				case 175: {
					baseKey = 0x90;
					break;
				}
				case 176: {
					baseKey = 0x27;
					break;
				}
				case 177: {
					baseKey = 0x4E;
					break;
				}
				case 178: {
					baseKey = 0xEC;
					break;
				}
				case 179: {
					baseKey = 0x6B;
					break;
				}
				case 180: {
					baseKey = 0x5D;
					break;
				}
				case 181: {
					baseKey = 0x23;
					break;
				}
				case 182: {
					baseKey = 0xAE;
					break;
				}
				case 183: {
					baseKey = 0x28;
					break;
				}
				case 184: {
					baseKey = 0xAB;
					break;
				}
				case 185: {
					baseKey = 0x19;
					break;
				}
				case 186: {
					baseKey = 0xF5;
					break;
				}
				case 187: {
					baseKey = 0x94;
					break;
				}
				case 188: {
					baseKey = 0x06;
					break;
				}
				case 189: {
					baseKey = 0xD8;
					break;
				}
				case 190: {
					baseKey = 0xC8;
					break;
				}
				case 191: {
					baseKey = 0x58;
					break;
				}
				case 192: {
					baseKey = 0x30;
					break;
				}
				case 193: {
					baseKey = 0xF9;
					break;
				}
				case 194: {
					baseKey = 0xD5;
					break;
				}
				case 195: {
					baseKey = 0xBC;
					break;
				}
				case 196: {
					baseKey = 0xE9;
					break;
				}
				case 197: {
					baseKey = 0xD0;
					break;
				}
				case 198: {
					baseKey = 0x50;
					break;
				}
				case 199: {
					baseKey = 0x26;
					break;
				}
				case 200: {
					baseKey = 0xBE;
					break;
				}
				case 201: {
					baseKey = 0x51;
					break;
				}
				case 202: {
					baseKey = 0x55;
					break;
				}
				case 203: {
					baseKey = 0xE0;
					break;
				}
				case 204: {
					baseKey = 0x6D;
					break;
				}
				case 205: {
					baseKey = 0x95;
					break;
				}
				case 206: {
					baseKey = 0x7F;
					break;
				}
				case 207: {
					baseKey = 0x11;
					break;
				}
				case 208: {
					baseKey = 0xEA;
					break;
				}
				case 209: {
					baseKey = 0xDE;
					break;
				}
				case 210: {
					baseKey = 0x2E;
					break;
				}
				case 211: {
					baseKey = 0x54;
					break;
				}
				case 212: {
					baseKey = 0x4F;
					break;
				}
				case 213: {
					baseKey = 0x78;
					break;
				}
				case 214: {
					baseKey = 0x56;
					break;
				}
				case 215: {
					baseKey = 0x63;
					break;
				}
				case 216: {
					baseKey = 0x65;
					break;
				}
				case 217: {
					baseKey = 0xA3;
					break;
				}
				case 218: {
					baseKey = 0xAD;
					break;
				}
				case 219: {
					baseKey = 0x42;
					break;
				}
				case 220: {
					baseKey = 0x59;
					break;
				}
				case 221: {
					baseKey = 0xC5;
					break;
				}
				case 222: {
					baseKey = 0x77;
					break;
				}
				case 223: {
					baseKey = 0x0E;
					break;
				}
				case 224: {
					baseKey = 0x68;
					break;
				}
				case 225: {
					baseKey = 0x64;
					break;
				}
				case 226: {
					baseKey = 0xDC;
					break;
				}
				case 227: {
					baseKey = 0x14;
					break;
				}
				case 228: {
					baseKey = 0x8E;
					break;
				}
				case 229: {
					baseKey = 0x03;
					break;
				}
				case 230: {
					baseKey = 0xB7;
					break;
				}
				case 231: {
					baseKey = 0x8F;
					break;
				}
				case 232: {
					baseKey = 0xD6;
					break;
				}
				case 233: {
					baseKey = 0xF1;
					break;
				}
				case 234: {
					baseKey = 0x12;
					break;
				}
				case 235: {
					baseKey = 0xFE;
					break;
				}
				case 236: {
					baseKey = 0xA2;
					break;
				}
				case 237: {
					baseKey = 0x7C;
					break;
				}
				case 238: {
					baseKey = 0xFB;
					break;
				}
				case 239: {
					baseKey = 0x1F;
					break;
				}
				case 240: {
					baseKey = 0x88;
					break;
				}
				case 241: {
					baseKey = 0x67;
					break;
				}
				case 242: {
					baseKey = 0xD7;
					break;
				}
				case 243: {
					baseKey = 0xE6;
					break;
				}
				case 244: {
					baseKey = 0x2C;
					break;
				}
				case 245: {
					baseKey = 0x3E;
					break;
				}
				case 246: {
					baseKey = 0x3A;
					break;
				}
				case 247: {
					baseKey = 0xC6;
					break;
				}
				case 248: {
					baseKey = 0x91;
					break;
				}
				case 249: {
					baseKey = 0x0C;
					break;
				}
				case 250: {
					baseKey = 0x85;
					break;
				}
				case 251: {
					baseKey = 0xA1;
					break;
				}
				case 252: {
					baseKey = 0xC1;
					break;
				}
				case 253: {
					baseKey = 0x89;
					break;
				}
				case 254: {
					baseKey = 0xF7;
					break;
				}
				default: {
					baseKey = 0x99;
					break;
				}
			}
			final int baseKey2 = baseKey;
			
			int subkey1 = ((indexBitmask & 0xFF) - baseKey2) & 0xFF;
			int subkey2 = ((((indexBitmask & 0xFFFF) >>> 8) - baseKey2) & 0xFF);
			for (int i = 0, l = chars.length; i < l; ++i) {
				if (i % 2 == 0) {
					chars[i] ^= subkey1;
					subkey1 = ((chars[i] ^ (((subkey1 << 0x5) | (subkey1 >>> 0x3)) & 0xFF)) & 0xFF);//rol subkey1, 0x5
				} else {
					chars[i] ^= subkey2;
					subkey2 = ((chars[i] ^ (((subkey2 << 0x5) | (subkey2 >>> 0x3)) & 0xFF)) & 0xFF);//rol subkey2, 0x5
				}
			}
			
			decryptedStrings[indexKey] = new String(chars).intern();
		}
		
		return decryptedStrings[indexKey];
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T)thrown;
	}
}
