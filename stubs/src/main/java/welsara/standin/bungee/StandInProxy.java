// Stands in for the BungeeCord proxy: loads the plug-in through BungeeCord's own PluginManager and plays its players.
package welsara.standin.bungee;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.SocketAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.stream.Stream;

import net.md_5.bungee.api.Callback;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.AsyncEvent;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.event.EventBus;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

/**
 * A stand-in BungeeCord proxy. BungeeCord's own {@link PluginManager} detects, loads and enables the plug-ins of a folder
 * (bungee.yml); this class gives them a scheduler, a console and players, and fires the events a proxy fires when a player logs
 * in, switches server, chats, types a command or quits. What reaches a player or the console, kicks and refused logins are
 * printed with a prefix in square brackets and kept for read-back.
 *
 * <p>Console lines: {@code login <name> <ip> [server]}, {@code switch <name> <server>}, {@code chat <name> <text>} (text
 * starting with {@code /} is a command), {@code quit <name>}, {@code stop}; any other line is a console command.
 *
 * <p>Run: {@code java -cp <stubs jar + bungeecord-api and its dependencies> welsara.standin.bungee.StandInProxy [plugins folder]}.
 * Tests: {@link #start(File)} and the methods below.
 */
public final class StandInProxy extends ProxyServer {
	/** Where a player goes when no server is named. */
	public static final String DEFAULT_SERVER = "lobby";
	private static final Logger LOGGER = Logger.getLogger("StandInProxy");
	private static final InetSocketAddress VIRTUAL_HOST = new InetSocketAddress(InetAddress.getLoopbackAddress(), 25577);
	/** Plug-ins whose main class comes from the class path, by main class name (see {@link TestPlugin}). */
	private static final Map<String, PluginDescription> CLASS_PATH_PLUGINS = new ConcurrentHashMap<>();

	static {
		LOGGER.setUseParentHandlers(false);
		LOGGER.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out("[" + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record));
				if (record.getThrown() != null) {
					synchronized (System.out) {
						record.getThrown().printStackTrace(System.out);
					}
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	/** What a login came to: whether the LoginEvent let the player in (else why not), and whether a server took them. */
	public record Login(boolean allowed, String reason, boolean connected) {
	}

	private final File pluginsFolder;
	private final StandInScheduler scheduler = new StandInScheduler(LOGGER);
	private final Map<String, ServerInfo> servers = new ConcurrentHashMap<>();
	private final Map<String, Player> players = new ConcurrentHashMap<>();
	private final Map<String, List<String>> received = new ConcurrentHashMap<>();
	private final List<String> consoleReceived = new CopyOnWriteArrayList<>();
	private final Map<String, String> kicks = new ConcurrentHashMap<>();
	private final Set<String> channels = ConcurrentHashMap.newKeySet();
	private final AtomicInteger ports = new AtomicInteger(40000);
	private final CommandSender console;
	private final ProxyConfig config;
	private PluginManager pluginManager;
	private volatile boolean running;

	private StandInProxy(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		console = object(CommandSender.class, "CONSOLE", on("getName", a -> "CONSOLE"), on("sendMessage", a -> toConsole(a)),
				on("sendMessages", a -> toConsole(a)), on("hasPermission", a -> true), on("getPermissions", a -> List.of()),
				on("getGroups", a -> List.of()));
		config = object(ProxyConfig.class, "ProxyConfig", on("getListeners", a -> List.of(listener(DEFAULT_SERVER))),
				on("getServers", a -> getServers()), on("isOnlineMode", a -> false), on("isLogCommands", a -> false),
				on("getDisabledCommands", a -> List.of()), on("getPlayerLimit", a -> -1), on("isIpForward", a -> false));
		getServerInfo(DEFAULT_SERVER);
	}

	/** Starts a proxy on the plug-ins of a folder: detects, loads and enables them. */
	public static StandInProxy start(File pluginsDir) {
		StandInProxy proxy = new StandInProxy(pluginsDir);
		try {
			Field instance = ProxyServer.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
			ProxyServer.setInstance(proxy);
			pluginsDir.mkdirs();
			Constructor yaml = new Constructor(new LoaderOptions());
			yaml.getPropertyUtils().setSkipMissingProperties(true);
			proxy.pluginManager = new PluginManager(proxy, new Yaml(yaml), new EventBus(LOGGER), null);
			proxy.pluginManager.detectPlugins(pluginsDir);
			proxy.defineClassPathMains();
		} catch (ReflectiveOperationException | IOException e) {
			throw new IllegalStateException(e);
		}
		proxy.running = true;
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		LOGGER.info("Stand-in proxy up with " + proxy.pluginManager.getPlugins().size() + " plug-in(s) from " + pluginsDir);
		return proxy;
	}

	/** Writes {@code <pluginsDir>/<name>.jar} holding only the class path's bungee.yml, for tests run before the jar is packed. */
	public static File descriptorJar(File pluginsDir, String name) {
		pluginsDir.mkdirs();
		File jar = new File(pluginsDir, name + ".jar");
		try (InputStream in = ClassLoader.getSystemClassLoader().getResourceAsStream("bungee.yml");
				JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			if (in == null) {
				throw new IllegalStateException("no bungee.yml on the class path");
			}
			out.putNextEntry(new JarEntry("bungee.yml"));
			in.transferTo(out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return jar;
	}

	public static void main(String[] args) throws IOException {
		StandInProxy proxy = start(new File(args.length > 0 ? args[0] : "plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
		String line;
		while ((line = in.readLine()) != null && proxy.line(line)) {
		}
		proxy.stop();
		System.exit(0);
	}

	/** Handles one console line (syntax in the class comment); false once the proxy has stopped. */
	public boolean line(String line) {
		String[] w = line.trim().split("\\s+", 3);
		String[] all = line.trim().split("\\s+");
		switch (w[0]) {
		case "" -> {
		}
		case "login" -> {
			if (all.length < 3) {
				out("[usage] login <name> <ip> [server]");
			} else {
				login(all[1], all[2], all.length > 3 ? all[3] : DEFAULT_SERVER);
			}
		}
		case "switch" -> {
			if (all.length < 3) {
				out("[usage] switch <name> <server>");
			} else {
				connect(all[1], all[2]);
			}
		}
		case "chat" -> {
			if (w.length < 3) {
				out("[usage] chat <name> <text>");
			} else {
				chat(w[1], w[2]);
			}
		}
		case "quit" -> {
			if (all.length < 2) {
				out("[usage] quit <name>");
			} else {
				disconnect(all[1]);
			}
		}
		case "stop" -> stop();
		default -> console(line.trim());
		}
		return running;
	}

	/** A player logs in from an address and goes to a server (null: {@value #DEFAULT_SERVER}). */
	public Login login(String name, String ip, String server) {
		Player p;
		try {
			p = new Player(name, new InetSocketAddress(InetAddress.getByName(ip), ports.incrementAndGet()),
					getServerInfo(server == null ? DEFAULT_SERVER : server));
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException("not an address: " + ip, e);
		}
		if (getPlayer(name) != null) {
			out("[login refused " + name + "] already connected");
			return new Login(false, "already connected", false);
		}
		LoginEvent login = callAsync(done -> new LoginEvent(p.pending, done));
		if (login.isCancelled() || !p.connected) {
			String reason = login.isCancelled() ? plain(login.getReason()) : kicks.getOrDefault(key(name), "");
			kicks.put(key(name), reason);
			p.connected = false;
			out("[login refused " + name + "] " + reason);
			return new Login(false, reason, false);
		}
		players.put(key(name), p);
		out("[joined " + name + "] from " + ip);
		PostLoginEvent post = callAsync(done -> new PostLoginEvent(p.player, p.target, done));
		boolean connected = p.connected && connect(p, post.getTarget(), ServerConnectEvent.Reason.JOIN_PROXY);
		if (!connected && p.connected) {
			kick(p, "Cancelled ServerConnectEvent with no server or disconnect.");
		}
		return new Login(true, "", connected);
	}

	/** An online player switches server; false if the switch was refused (or no such player). */
	public boolean connect(String name, String server) {
		Player p = online(name);
		return p != null && connect(p, getServerInfo(server), ServerConnectEvent.Reason.COMMAND);
	}

	/** An online player chats (text starting with / is a command); false if the ChatEvent was cancelled (or no such player). */
	public boolean chat(String name, String text) {
		Player p = online(name);
		if (p == null) {
			return false;
		}
		ChatEvent event = pluginManager.callEvent(new ChatEvent(p.player, p.server, text));
		String message = event.getMessage();
		if (event.isCancelled()) {
			out("[chat cancelled " + name + "] " + message);
			return false;
		}
		if (event.isCommand()) {
			out("[command " + name + "] " + message);
			if (pluginManager.dispatchCommand(p.player, message.substring(1))) {
				return true;
			}
		}
		out("[chat " + name + " -> " + (p.server == null ? "no server" : p.server.getInfo().getName()) + "] " + message);
		return true;
	}

	/** An online player quits. */
	public void disconnect(String name) {
		Player p = online(name);
		if (p != null) {
			out("[quit " + name + "]");
			leave(p);
		}
	}

	/** A command from the console; false if no plug-in command took it. */
	public boolean console(String line) {
		out("[console command] " + line);
		boolean handled = pluginManager.dispatchCommand(console, line);
		if (!handled) {
			out("[console] unknown command: " + line);
		}
		return handled;
	}

	/** The lines sent to a player so far (also after they left). */
	public List<String> messages(String name) {
		return List.copyOf(received.getOrDefault(key(name), List.of()));
	}

	/** The lines sent to the console so far. */
	public List<String> consoleMessages() {
		return List.copyOf(consoleReceived);
	}

	/** The reason of the last kick or refused login of a player, or null. */
	public String kickReason(String name) {
		return kicks.get(key(name));
	}

	/** Waits until no scheduler task that runs once is pending or running; false if the time ran out first. */
	public boolean awaitTasks(long millis) {
		try {
			return scheduler.awaitOneShots(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/** Disables the plug-ins, cancels their tasks and stops the proxy (the process keeps running; main exits). */
	@Override
	public synchronized void stop() {
		if (!running) {
			return;
		}
		running = false;
		for (Plugin plugin : pluginManager.getPlugins()) {
			try {
				plugin.onDisable();
			} catch (Throwable t) {
				LOGGER.log(Level.SEVERE, "Exception disabling plugin " + plugin.getDescription().getName(), t);
			}
			scheduler.cancel(plugin);
			pluginManager.unregisterListeners(plugin);
			pluginManager.unregisterCommands(plugin);
		}
		scheduler.shutdown();
		LOGGER.info("Stand-in proxy stopped");
	}

	@Override
	public void stop(String reason) {
		stop();
	}

	// ---- what the proxy answers to plug-ins

	@Override
	public String getName() {
		return "StandInProxy";
	}

	@Override
	public String getVersion() {
		return "1.21-R0.1-standin";
	}

	@Override
	public String getTranslation(String name, Object... args) {
		return name;
	}

	@Override
	public Logger getLogger() {
		return LOGGER;
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return players.values().stream().map(p -> p.player).toList();
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		Player p = players.get(key(name));
		return p == null ? null : p.player;
	}

	@Override
	public ProxiedPlayer getPlayer(UUID uuid) {
		return players.values().stream().filter(p -> p.uuid.equals(uuid)).map(p -> p.player).findFirst().orElse(null);
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		return Collections.unmodifiableMap(servers);
	}

	@Override
	public ServerInfo getServerInfo(String name) {
		return name == null ? null : servers.computeIfAbsent(name, n -> {
			InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), ports.incrementAndGet());
			return object(ServerInfo.class, "ServerInfo(" + n + ")", on("getName", a -> n), on("getAddress", a -> address),
					on("getSocketAddress", a -> address), on("getMotd", a -> n), on("isRestricted", a -> false),
					on("canAccess", a -> true), on("getPlayers", a -> players.values().stream()
							.filter(p -> p.server != null && p.server.getInfo().getName().equals(n)).map(p -> p.player).toList()),
					on("sendData", a -> {
						out("[data to server " + n + "] " + a[0] + ", " + ((byte[]) a[1]).length + " bytes");
						return a.length > 2 ? Boolean.TRUE : null;
					}));
		});
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public File getPluginsFolder() {
		return pluginsFolder;
	}

	@Override
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public int getOnlineCount() {
		return players.size();
	}

	@Override
	public ProxyConfig getConfig() {
		return config;
	}

	@Override
	public Collection<String> getDisabledCommands() {
		return List.of();
	}

	@Override
	public void registerChannel(String channel) {
		channels.add(channel);
	}

	@Override
	public void unregisterChannel(String channel) {
		channels.remove(channel);
	}

	@Override
	public Collection<String> getChannels() {
		return Set.copyOf(channels);
	}

	@Override
	public String getGameVersion() {
		return "1.21";
	}

	@Override
	public int getProtocolVersion() {
		return 767;
	}

	@Override
	public void broadcast(String message) {
		broadcast((Object) message);
	}

	@Override
	public void broadcast(BaseComponent... message) {
		broadcast((Object) message);
	}

	@Override
	public void broadcast(BaseComponent message) {
		broadcast((Object) message);
	}

	private void broadcast(Object message) {
		toConsole(new Object[] {message});
		players.values().forEach(p -> p.player.sendMessage(text(new Object[] {message})));
	}

	@Override
	public ConfigurationAdapter getConfigurationAdapter() {
		throw unsupported("getConfigurationAdapter");
	}

	@Override
	public void setConfigurationAdapter(ConfigurationAdapter adapter) {
		throw unsupported("setConfigurationAdapter");
	}

	@Override
	public ReconnectHandler getReconnectHandler() {
		return null;
	}

	@Override
	public void setReconnectHandler(ReconnectHandler handler) {
		throw unsupported("setReconnectHandler");
	}

	@Override
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
		throw unsupported("constructServerInfo");
	}

	@Override
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
		throw unsupported("constructServerInfo");
	}

	@Override
	public Collection<ProxiedPlayer> matchPlayer(String partialName) {
		throw unsupported("matchPlayer");
	}

	@Override
	public Title createTitle() {
		throw unsupported("createTitle");
	}

	@Override
	public Unsafe unsafe() {
		throw unsupported("unsafe");
	}

	// ---- players and their connections

	/** One player: the pending connection during login, then the proxied player, and the server they are on. */
	private final class Player {
		final String name;
		final UUID uuid;
		final InetSocketAddress address;
		final ServerInfo target;
		final Set<String> permissions = ConcurrentHashMap.newKeySet();
		volatile Server server;
		volatile boolean connected = true;
		final PendingConnection pending;
		final ProxiedPlayer player;

		Player(String name, InetSocketAddress address, ServerInfo target) {
			this.name = name;
			this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
			this.address = address;
			this.target = target;
			ListenerInfo listener = listener(target.getName());
			pending = object(PendingConnection.class, "PendingConnection(" + name + ")", on("getName", a -> name),
					on("getUniqueId", a -> uuid), on("getUUID", a -> uuid.toString().replace("-", "")), on("getAddress", a -> address),
					on("getSocketAddress", a -> address), on("getVirtualHost", a -> VIRTUAL_HOST), on("getListener", a -> listener),
					on("getVersion", a -> getProtocolVersion()), on("isOnlineMode", a -> false), on("isLegacy", a -> false),
					on("isConnected", a -> connected), on("disconnect", a -> kick(this, text(a))));
			player = object(ProxiedPlayer.class, "ProxiedPlayer(" + name + ")", on("getName", a -> name),
					on("getDisplayName", a -> name), on("getUniqueId", a -> uuid), on("getUUID", a -> uuid.toString()),
					on("getAddress", a -> address), on("getSocketAddress", a -> address), on("getServer", a -> server),
					on("getPendingConnection", a -> pending), on("isConnected", a -> connected),
					on("sendMessage", a -> tell(name, a)), on("sendMessages", a -> tell(name, a)),
					on("disconnect", a -> kick(this, text(a))), on("hasPermission", a -> permissions.contains(a[0])),
					on("setPermission", a -> (Boolean) a[1] ? permissions.add((String) a[0]) : permissions.remove(a[0])),
					on("getPermissions", a -> Set.copyOf(permissions)), on("getGroups", a -> List.of()),
					on("sendData", a -> out("[data to " + name + "] " + a[0] + ", " + ((byte[]) a[1]).length + " bytes")));
		}
	}

	private static ListenerInfo listener(String server) {
		return new ListenerInfo(VIRTUAL_HOST, "", 100, 60, List.of(server), true, Map.of(), "GLOBAL_PING", false, false, 25577,
				false, false);
	}

	private Player online(String name) {
		Player p = players.get(key(name));
		if (p == null) {
			out("[no player " + name + "]");
		}
		return p;
	}

	private boolean connect(Player p, ServerInfo target, ServerConnectEvent.Reason reason) {
		ServerConnectEvent event = pluginManager.callEvent(new ServerConnectEvent(p.player, target, reason));
		if (event.isCancelled() || !p.connected) {
			out("[connect refused " + p.name + "] " + target.getName());
			return false;
		}
		ServerInfo info = event.getTarget();
		Server server = object(Server.class, "Server(" + info.getName() + ")", on("getInfo", a -> info),
				on("getAddress", a -> info.getAddress()), on("getSocketAddress", a -> info.getAddress()), on("isConnected", a -> true),
				on("sendData", a -> {
					info.sendData((String) a[0], (byte[]) a[1]);
					return null;
				}));
		pluginManager.callEvent(new ServerConnectedEvent(p.player, server));
		p.server = server;
		out("[connected " + p.name + "] " + info.getName());
		return true;
	}

	/** The plug-in (or a refused server connect) disconnects a player. */
	private Object kick(Player p, String reason) {
		kicks.put(key(p.name), reason);
		out("[kick " + p.name + "] " + reason);
		leave(p);
		return null;
	}

	/** The connection closes: once for a player, PlayerDisconnectEvent while still listed, then off the list. */
	private void leave(Player p) {
		synchronized (p) {
			if (!p.connected) {
				return;
			}
			p.connected = false;
		}
		if (players.get(key(p.name)) == p) {
			pluginManager.callEvent(new PlayerDisconnectEvent(p.player));
			players.remove(key(p.name), p);
		}
	}

	private <E extends AsyncEvent<E>> E callAsync(Function<Callback<E>, E> make) {
		CountDownLatch done = new CountDownLatch(1);
		E event = make.apply((result, error) -> done.countDown());
		pluginManager.callEvent(event);
		try {
			if (!done.await(60, TimeUnit.SECONDS)) {
				LOGGER.warning(event.getClass().getSimpleName() + ": intents still open after 60 s, going on");
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return event;
	}

	// ---- what players and the console receive

	private Object tell(String name, Object[] args) {
		for (String line : lines(args)) {
			received.computeIfAbsent(key(name), k -> new CopyOnWriteArrayList<>()).add(line);
			out("[to " + name + "] " + line);
		}
		return null;
	}

	private Object toConsole(Object[] args) {
		for (String line : lines(args)) {
			consoleReceived.add(line);
			out("[to console] " + line);
		}
		return null;
	}

	private static List<String> lines(Object[] args) {
		return args[0] instanceof String[] many ? Arrays.stream(many).map(ChatColor::stripColor).toList() : List.of(text(args));
	}

	private static String text(Object[] args) {
		Object a = args.length == 0 ? null : args[args.length - 1];
		if (a instanceof BaseComponent[] components) {
			return BaseComponent.toPlainText(components);
		}
		return a instanceof BaseComponent component ? component.toPlainText() : a == null ? "" : ChatColor.stripColor(a.toString());
	}

	private static String plain(BaseComponent component) {
		return component == null ? "" : component.toPlainText();
	}

	private static Object out(String line) {
		synchronized (System.out) {
			System.out.println(line);
			System.out.flush();
		}
		return null;
	}

	private static String key(String name) {
		return name.toLowerCase(java.util.Locale.ROOT);
	}

	private static UnsupportedOperationException unsupported(String member) {
		return new UnsupportedOperationException(member + " is not part of the stand-in proxy");
	}

	private static Map.Entry<String, Function<Object[], Object>> on(String member, Function<Object[], Object> answer) {
		return Map.entry(member, answer);
	}

	/** An object of an interface that answers only the members given (plus equals/hashCode/toString). */
	@SafeVarargs
	private static <T> T object(Class<T> type, String label, Map.Entry<String, Function<Object[], Object>>... members) {
		Map<String, Function<Object[], Object>> answers = Map.ofEntries(members);
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
			switch (method.getName()) {
			case "equals":
				return self == args[0];
			case "hashCode":
				return System.identityHashCode(self);
			case "toString":
				return label;
			default:
				Function<Object[], Object> answer = answers.get(method.getName());
				if (answer == null) {
					throw unsupported(type.getSimpleName() + "." + method.getName());
				}
				return answer.apply(args == null ? new Object[0] : args);
			}
		}));
	}

	// ---- plug-ins whose classes come from the class path (tests)

	/**
	 * BungeeCord's plug-in class loader asks its parent first, so when the plug-in's classes are on the class path (tests run
	 * before the jar is packed, the plug-in jar holding only bungee.yml) the main class comes from the class path, and
	 * {@code Plugin()} refuses a class its own loader did not define. For such a plug-in the main class is defined here, on the
	 * class path's loader, with {@link TestPlugin} as its superclass in place of {@code Plugin}; the PluginManager then loads,
	 * constructs and enables it as usual.
	 */
	private void defineClassPathMains() throws ReflectiveOperationException, IOException {
		Field field = PluginManager.class.getDeclaredField("toLoad");
		field.setAccessible(true);
		Map<?, ?> toLoad = (Map<?, ?>) field.get(pluginManager);
		ClassLoader parent = ClassLoader.getSystemClassLoader();
		for (Object value : toLoad == null ? List.of() : toLoad.values()) {
			PluginDescription description = (PluginDescription) value;
			String main = description.getMain();
			URL url = parent.getResource(main.replace('.', '/') + ".class");
			if (url == null) {
				continue;
			}
			if (CLASS_PATH_PLUGINS.put(main, description) != null) {
				continue;
			}
			byte[] code;
			try (InputStream in = url.openStream()) {
				code = swapSuperclass(in.readAllBytes(), main);
			}
			Class<?> anchor = Class.forName(sibling(url, main), false, parent);
			try {
				MethodHandles.privateLookupIn(anchor, MethodHandles.lookup()).defineClass(code);
			} catch (LinkageError e) {
				throw new IllegalStateException(main + " was loaded before the stand-in proxy started", e);
			}
		}
	}

	/** Replaces the class file's constant {@code net/md_5/bungee/api/plugin/Plugin} by TestPlugin's name of the same length. */
	private static byte[] swapSuperclass(byte[] code, String main) {
		byte[] from = ("\u0001\u0000\u0021" + "net/md_5/bungee/api/plugin/Plugin").getBytes(UTF_8);
		byte[] to = ("\u0001\u0000\u0021" + TestPlugin.class.getName().replace('.', '/')).getBytes(UTF_8);
		for (int i = 0; i + from.length <= code.length; i++) {
			if (Arrays.equals(code, i, i + from.length, from, 0, from.length)) {
				System.arraycopy(to, 0, code, i, to.length);
				return code;
			}
		}
		throw new IllegalStateException(main + " does not extend net.md_5.bungee.api.plugin.Plugin directly");
	}

	/** Another class of the main class's package on the class path, to define the main class beside it. */
	private static String sibling(URL url, String main) throws IOException {
		String pkg = main.substring(0, main.lastIndexOf('.') + 1);
		String self = main.substring(pkg.length());
		TreeSet<String> names = new TreeSet<>();
		if (url.getProtocol().equals("jar")) {
			String dir = pkg.replace('.', '/');
			((JarURLConnection) url.openConnection()).getJarFile().stream().map(JarEntry::getName)
					.filter(n -> n.startsWith(dir) && n.indexOf('/', dir.length()) < 0).forEach(n -> names.add(n.substring(dir.length())));
		} else {
			try (Stream<Path> files = Files.list(Path.of(url.toURI()).getParent())) {
				files.forEach(f -> names.add(f.getFileName().toString()));
			} catch (java.net.URISyntaxException e) {
				throw new IOException(e);
			}
		}
		for (String n : names) {
			if (n.endsWith(".class") && !n.startsWith(self + ".") && !n.startsWith(self + "$") && !n.contains("-info")) {
				return pkg + n.substring(0, n.length() - 6);
			}
		}
		throw new IllegalStateException("no other class beside " + main);
	}

	/** Called by {@link TestPlugin}'s constructor: gives the plug-in what BungeeCord's plug-in class loader would. */
	static void initPlugin(Plugin plugin) {
		try {
			Method init = Plugin.class.getDeclaredMethod("init", ProxyServer.class, PluginDescription.class);
			init.setAccessible(true);
			init.invoke(plugin, ProxyServer.getInstance(), CLASS_PATH_PLUGINS.get(plugin.getClass().getName()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
