// Stand-in for a Bukkit server: loads plug-in jars from a plugins folder, runs their scheduler and events, and plays
// players and the console from stdin lines (run main) or from test code (start, join, chat, command, console, quit, stop).
package welsara.standin.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.zip.ZipEntry;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager, ServicesManager, Messenger {

	/** The outcome of {@link #join}: whether the player got in, and the kick message if not. */
	public record Login(boolean allowed, String message) {
	}

	private final List<PluginClassLoader> plugins = new CopyOnWriteArrayList<>();
	private final List<StandInPlayer> players = new CopyOnWriteArrayList<>();
	private final Map<String, StandInPlayer> known = new ConcurrentHashMap<>();
	private final Set<String> ops = ConcurrentHashMap.newKeySet();
	private final Set<List<Object>> channels = ConcurrentHashMap.newKeySet();
	private final StandInScheduler scheduler = new StandInScheduler(this);
	private final ExecutorService loginThreads = Executors.newCachedThreadPool(r -> {
		final Thread t = new Thread(r, "stand-in login");
		t.setDaemon(true);
		return t;
	});
	private final List<World> worlds = List.of(() -> "world");
	private int nextPort = 50000;
	/** Every line printed. */
	public final List<String> output = new CopyOnWriteArrayList<>();
	/** Lines sent to the console sender. */
	public final List<String> consoleMessages = new CopyOnWriteArrayList<>();

	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		@Override
		public void sendMessage(String message) {
			consoleMessages.add(message);
			print("[console] " + message);
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean hasPermission(String name) {
			// Grants every node; Bukkit's console is an op, so a permission declared with a false
			// default still fails for it.
			return true;
		}
	};

	/** Reads console lines from stdin until `stop` or end of input; args[0] is the plugins folder (default "plugins"). */
	public static void main(String[] args) throws Exception {
		final StandInServer server = start(new File(args.length > 0 ? args[0] : "plugins"));
		final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.line(line.trim());
			} catch (RuntimeException e) {
				server.error("line failed: " + line, e);
			}
		}
		server.stop();
		System.exit(0);
	}

	/** Starts a server that loads (onLoad) then enables (onEnable) every plug-in jar in the folder. */
	public static StandInServer start(File pluginsDir) {
		final StandInServer server = new StandInServer();
		Bukkit.setServer(server);
		server.onMain(() -> {
			server.load(pluginsDir);
			return null;
		});
		server.print("[ready]");
		return server;
	}

	private void load(File dir) {
		dir.mkdirs();
		final File[] jars = dir.listFiles((d, n) -> n.endsWith(".jar"));
		// Jars load in file-name order; Bukkit orders plug-ins by their depend, softdepend and
		// loadbefore entries.
		Arrays.sort(jars);
		for (final File jar : jars) {
			try {
				final Map<String, Object> yml;
				try (JarFile file = new JarFile(jar)) {
					final ZipEntry entry = file.getEntry("plugin.yml");
					if (entry == null) {
						continue;
					}
					yml = new Yaml().load(file.getInputStream(entry));
				}
				// Missing keys become the text null here; Bukkit rejects a plugin.yml that lacks
				// name, version or main.
				final PluginDescriptionFile description = new PluginDescriptionFile(String.valueOf(yml.get("name")), String.valueOf(yml.get("version")), String.valueOf(yml.get("main")));
				print("[load] " + description.getName() + " " + description.getVersion());
				final PluginClassLoader loader = new PluginClassLoader(jar, StandInServer.class.getClassLoader(), this, description, new File(dir, description.getName()), logger(description.getName()));
				plugins.add(loader);
				try {
					loader.plugin.onLoad();
				} catch (Throwable t) {
					error(description.getName() + " failed to load", t);
				}
			} catch (Throwable t) {
				error("could not load " + jar, t);
			}
		}
		for (final PluginClassLoader p : plugins) {
			print("[enable] " + p.plugin.getName());
			try {
				p.setEnabled(true);
			} catch (Throwable t) {
				error(p.plugin.getName() + " failed to enable", t);
				disable(p);
			}
		}
	}

	private Logger logger(String name) {
		final Logger logger = Logger.getLogger("standin." + name);
		logger.setUseParentHandlers(false);
		for (final Handler h : logger.getHandlers()) {
			logger.removeHandler(h);
		}
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] [" + name + "] " + new SimpleFormatter().formatMessage(record) + trace(record.getThrown()));
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return logger;
	}

	private void disable(PluginClassLoader p) {
		try {
			p.setEnabled(false);
		} catch (Throwable t) {
			error(p.plugin.getName() + " failed to disable", t);
		}
		scheduler.cancelTasks(p.plugin);
		// Outgoing channels stay registered; Bukkit's disablePlugin also drops the plug-in's
		// services and plugin-message channels.
		HandlerList.unregisterAll(p.plugin);
	}

	/** Disables every plug-in (onDisable) and stops the threads. */
	public void stop() {
		onMain(() -> {
			final List<PluginClassLoader> reversed = new ArrayList<>(plugins);
			Collections.reverse(reversed);
			reversed.forEach(this::disable);
			players.forEach(p -> p.online = false);
			players.clear();
			return null;
		});
		try {
			scheduler.shutdown();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		loginThreads.shutdownNow();
		print("[stopped]");
	}

	/** Runs one console line: join NAME [IP] | chat NAME TEXT | cmd NAME COMMAND LINE | quit NAME | op NAME | wait MS | else a console command line. */
	public void line(String line) {
		final String[] w = line.split(" ", 3);
		switch (w[0]) {
			case "" -> {
			}
			case "join" -> join(w[1], w.length > 2 ? w[2] : "127.0.0.1");
			case "chat" -> chat(w[1], w.length > 2 ? w[2] : "");
			case "cmd" -> command(w[1], w.length > 2 ? w[2] : "");
			case "quit" -> quit(w[1]);
			case "op" -> op(w[1]);
			case "wait" -> {
				try {
					Thread.sleep(Long.parseLong(w[1]));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			default -> console(line);
		}
	}

	/** A player joins from an address: AsyncPlayerPreLoginEvent off the main thread, then PlayerLoginEvent and PlayerJoinEvent on it. */
	public Login join(String name, String ip) {
		final UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		final InetAddress address = call(() -> InetAddress.getByName(ip));
		final AsyncPlayerPreLoginEvent pre = offMain(() -> callEvent(new AsyncPlayerPreLoginEvent(name, address, uuid)));
		if (pre.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
			print("[refused " + name + "] " + pre.getKickMessage());
			return new Login(false, pre.getKickMessage());
		}
		return onMain(() -> {
			final StandInPlayer player = new StandInPlayer(this, name, uuid, new InetSocketAddress(address, nextPort++));
			known.put(name.toLowerCase(Locale.ROOT), player);
			callEvent(new PlayerLoginEvent(player, address));
			players.add(player);
			player.online = true;
			print("[join] " + name + " [" + ip + "] joined");
			callEvent(new PlayerJoinEvent());
			return new Login(true, null);
		});
	}

	/** An online player chats: AsyncPlayerChatEvent off the main thread; returns whether the line went through (false if not online). */
	public boolean chat(String name, String text) {
		final StandInPlayer player = online(name);
		if (player == null) {
			return false;
		}
		final AsyncPlayerChatEvent event = offMain(() -> callEvent(new AsyncPlayerChatEvent(player, text, new LinkedHashSet<Player>(players))));
		if (event.isCancelled()) {
			print("[chat cancelled] <" + name + "> " + text);
			return false;
		}
		// The line uses a fixed format; Bukkit formats it with the event's format string, which
		// this event does not carry.
		final String line = "<" + player.getDisplayName() + "> " + event.getMessage();
		print("[chat] " + line);
		event.getRecipients().forEach(p -> ((StandInPlayer) p).messages.add(line));
		return true;
	}

	/** An online player types a command: PlayerCommandPreprocessEvent, then, unless cancelled, the command line; returns whether it was not cancelled (false if not online). */
	public boolean command(String name, String line) {
		final StandInPlayer player = online(name);
		if (player == null) {
			return false;
		}
		return onMain(() -> {
			final PlayerCommandPreprocessEvent event = callEvent(new PlayerCommandPreprocessEvent(player, line.startsWith("/") ? line : "/" + line));
			if (event.isCancelled()) {
				print("[command cancelled] " + name + ": " + line);
				return false;
			}
			print("[command] " + name + " " + event.getMessage());
			dispatchCommand(player, event.getMessage().startsWith("/") ? event.getMessage().substring(1) : event.getMessage());
			return true;
		});
	}

	/** A command line typed on the console. */
	public void console(String line) {
		onMain(() -> {
			print("[console command] " + line);
			return dispatchCommand(console, line);
		});
	}

	/** An online player quits: PlayerQuitEvent; returns false if the player was not online. */
	public boolean quit(String name) {
		return onMain(() -> {
			final StandInPlayer player = online(name);
			if (player != null) {
				leave(player);
			}
			return player != null;
		});
	}

	/**
	 * A kick arrives here too, without the PlayerKickEvent that Bukkit calls before a kicked
	 * player's quit event.
	 */
	void leave(StandInPlayer player) {
		callEvent(new PlayerQuitEvent(player));
		players.remove(player);
		player.online = false;
		print("[quit] " + player.getName() + " left");
	}

	/** Makes a player op: ops have every permission, others none. */
	public void op(String name) {
		ops.add(name.toLowerCase(Locale.ROOT));
	}

	boolean isOp(String name) {
		return ops.contains(name.toLowerCase(Locale.ROOT));
	}

	/** The player who joined (or tried to) under this name, online or not, or null. */
	public StandInPlayer player(String name) {
		return known.get(name.toLowerCase(Locale.ROOT));
	}

	/** Lines sent to a player (empty if it never joined). */
	public List<String> messages(String name) {
		final StandInPlayer player = player(name);
		return player == null ? List.of() : player.messages;
	}

	private StandInPlayer online(String name) {
		for (final StandInPlayer p : players) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		print("[not online] " + name);
		return null;
	}

	/** Calls the registered handlers in priority order (LOWEST..MONITOR), skipping ignoreCancelled ones once cancelled. */
	private <E extends Event> E callEvent(E event) {
		// No thread check: Bukkit throws when an asynchronous event is called from the main
		// thread.
		final List<HandlerList.Handler> handlers = new ArrayList<>(HandlerList.getHandlers());
		handlers.sort(Comparator.comparing(h -> h.info.priority()));
		for (final HandlerList.Handler h : handlers) {
			if (!h.method.getParameterTypes()[0].isInstance(event)
					|| h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
				continue;
			}
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				error(event.getClass().getSimpleName() + " failed in " + h.plugin.getName(), e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return event;
	}

	<T> T onMain(Callable<T> task) {
		return isPrimaryThread() ? call(task) : call(() -> scheduler.main.submit(task).get());
	}

	private <T> T offMain(Callable<T> task) {
		return call(() -> loginThreads.submit(task).get());
	}

	private static <T> T call(Callable<T> task) {
		try {
			return task.call();
		} catch (ExecutionException e) {
			if (e.getCause() instanceof RuntimeException r) {
				throw r;
			}
			if (e.getCause() instanceof Error r) {
				throw r;
			}
			throw new IllegalStateException(e.getCause());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	void print(String line) {
		output.add(line);
		System.out.println(line);
	}

	void error(String message, Throwable t) {
		print("[SEVERE] " + message + trace(t));
	}

	private static String trace(Throwable t) {
		if (t == null) {
			return "";
		}
		final StringWriter w = new StringWriter();
		t.printStackTrace(new PrintWriter(w));
		return System.lineSeparator() + w.toString().trim();
	}

	// Server

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return Collections.unmodifiableList(players);
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		for (final StandInPlayer p : known.values()) {
			if (p.getUniqueId().equals(id)) {
				return p;
			}
		}
		return offline(null, id);
	}

	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		final StandInPlayer p = player(name);
		return p != null ? p : offline(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
	}

	private static OfflinePlayer offline(String name, UUID id) {
		return new OfflinePlayer() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public UUID getUniqueId() {
				return id;
			}

			@Override
			public boolean isOnline() {
				return false;
			}
		};
	}

	@Override
	public List<World> getWorlds() {
		return worlds;
	}

	@Override
	public boolean getOnlineMode() {
		// Fixed at false; Bukkit reads online-mode from the server's configuration.
		return false;
	}

	@Override
	public int getPort() {
		// Fixed; Bukkit returns the configured server port.
		return 25565;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public ServicesManager getServicesManager() {
		return this;
	}

	@Override
	public Messenger getMessenger() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public boolean isPrimaryThread() {
		return Thread.currentThread() == scheduler.mainThread;
	}

	/** Runs a command line: no plug-in declares a command (plugin.yml declares none), so the sender is told it is unknown. */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		sender.sendMessage("[unknown command] " + commandLine.split(" ")[0]);
		return false;
	}

	// PluginManager

	@Override
	public Plugin getPlugin(String name) {
		for (final PluginClassLoader p : plugins) {
			if (p.plugin.getName().equals(name)) {
				return p.plugin;
			}
		}
		return null;
	}

	@Override
	public Plugin[] getPlugins() {
		return plugins.stream().map(p -> p.plugin).toArray(Plugin[]::new);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Bukkit throws IllegalPluginAccessException for a disabled plug-in, not
		// IllegalStateException.
		if (!plugin.isEnabled()) {
			throw new IllegalStateException("no listeners from disabled plug-in " + plugin.getName());
		}
		final Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (final Method m : methods) {
			if (m.getAnnotation(EventHandler.class) == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1
					|| !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				continue;
			}
			m.setAccessible(true);
			HandlerList.register(new HandlerList.Handler(plugin, listener, m));
		}
	}

	// ServicesManager: no service (no Vault) is registered.

	@Override
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return null;
	}

	// Messenger

	@Override
	public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
		return channels.contains(List.of(plugin, channel));
	}

	@Override
	public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
		// Any name is accepted; Bukkit validates the channel name and throws on an invalid one.
		channels.add(List.of(plugin, channel));
	}
}
