// Stands in for the BungeeCord proxy: loads the plug-in through BungeeCord's own PluginManager and plays its players.
package welsara.standin.bungee;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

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
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.event.EventBus;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

/**
 * A stand-in BungeeCord proxy. BungeeCord's own {@link PluginManager} detects, loads and enables the plug-ins of a folder
 * (bungee.yml); this class gives them a scheduler, a console and players, and fires the events a proxy fires when a player logs
 * in, switches server, chats, types a command or quits. What reaches the console, kicks and refused logins are printed with a
 * prefix in square brackets; the console's lines are kept for read-back.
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
	private final List<String> consoleReceived = new CopyOnWriteArrayList<>();
	private final AtomicInteger ports = new AtomicInteger(40000);
	private final CommandSender console;
	private PluginManager pluginManager;
	private volatile boolean running;

	private StandInProxy(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		// Only getName and sendMessage answer; anything else throws, hasPermission too, while
		// BungeeCord's console holds every permission.
		console = object(CommandSender.class, on("getName", a -> "CONSOLE"), on("sendMessage", a -> toConsole(a)));
	}

	/** Starts a proxy on the plug-ins of a folder: detects, loads and enables them. */
	public static StandInProxy start(File pluginsDir) {
		StandInProxy proxy = new StandInProxy(pluginsDir);
		ProxyServer.setInstance(proxy);
		pluginsDir.mkdirs();
		Constructor yaml = new Constructor(new LoaderOptions());
		yaml.getPropertyUtils().setSkipMissingProperties(true);
		proxy.pluginManager = new PluginManager(proxy, new Yaml(yaml), new EventBus(LOGGER), null);
		proxy.pluginManager.detectPlugins(pluginsDir);
		proxy.running = true;
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		LOGGER.info("Stand-in proxy up with " + proxy.pluginManager.getPlugins().size() + " plug-in(s) from " + pluginsDir);
		return proxy;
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
		// A second login under a connected name is always refused; BungeeCord in online mode kicks
		// the earlier player instead.
		if (getPlayer(name) != null) {
			out("[login refused " + name + "] already connected");
			return new Login(false, "already connected", false);
		}
		// No PreLoginEvent is fired; BungeeCord fires one before LoginEvent.
		LoginEvent login = callAsync(done -> new LoginEvent(p.pending, done));
		if (login.isCancelled()) {
			String reason = plain(login.getReason());
			out("[login refused " + name + "] " + reason);
			return new Login(false, reason, false);
		}
		players.put(key(name), p);
		out("[joined " + name + "] from " + ip);
		PostLoginEvent post = callAsync(done -> new PostLoginEvent(p.player, p.target, done));
		boolean connected = p.connected && connect(p, post.getTarget(), ServerConnectEvent.Reason.JOIN_PROXY);
		if (!connected && p.connected) {
			kick(p, "no server took the player");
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

	/** The lines sent to the console so far. */
	public List<String> consoleMessages() {
		return List.copyOf(consoleReceived);
	}

	/** Disables the plug-ins, cancels their tasks and stops the proxy (the process keeps running; main exits). */
	@Override
	public synchronized void stop() {
		if (!running) {
			return;
		}
		running = false;
		// Players stay listed and get no PlayerDisconnectEvent; BungeeCord disconnects every
		// player before it disables plug-ins.
		for (Plugin plugin : pluginManager.getPlugins()) {
			try {
				plugin.onDisable();
			} catch (Throwable t) {
				LOGGER.log(Level.SEVERE, "stand-in proxy: " + plugin.getDescription().getName() + " failed while stopping", t);
			}
			scheduler.cancel(plugin);
			pluginManager.unregisterListeners(plugin);
			pluginManager.unregisterCommands(plugin);
		}
		scheduler.shutdown();
		LOGGER.info("Stand-in proxy stopped");
	}

	// ---- what the proxy answers to plug-ins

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
	public ServerInfo getServerInfo(String name) {
		// Any name makes a server that answers only getName; BungeeCord gives null for a server
		// not in its config.
		return name == null ? null : servers.computeIfAbsent(name, n -> {
			return object(ServerInfo.class, on("getName", a -> n));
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
	public Collection<String> getDisabledCommands() {
		// Always empty; BungeeCord reads the disabled commands from config.yml.
		return List.of();
	}

	// ---- what nothing calls

	@Override public void stop(String reason) { throw unsupported(); }
	@Override public String getTranslation(String name, Object... args) { throw unsupported(); }
	@Override public ProxyConfig getConfig() { throw unsupported(); }
	@Override public String getName() { throw unsupported(); }
	@Override public String getVersion() { throw unsupported(); }
	@Override public ProxiedPlayer getPlayer(UUID uuid) { throw unsupported(); }
	@Override public Map<String, ServerInfo> getServers() { throw unsupported(); }
	@Override public int getOnlineCount() { throw unsupported(); }
	@Override public void registerChannel(String channel) { throw unsupported(); }
	@Override public void unregisterChannel(String channel) { throw unsupported(); }
	@Override public Collection<String> getChannels() { throw unsupported(); }
	@Override public String getGameVersion() { throw unsupported(); }
	@Override public int getProtocolVersion() { throw unsupported(); }
	@Override public void broadcast(String message) { throw unsupported(); }
	@Override public void broadcast(BaseComponent... message) { throw unsupported(); }
	@Override public void broadcast(BaseComponent message) { throw unsupported(); }
	@Override public ConfigurationAdapter getConfigurationAdapter() { throw unsupported(); }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw unsupported(); }
	@Override public ReconnectHandler getReconnectHandler() { throw unsupported(); }
	@Override public void setReconnectHandler(ReconnectHandler handler) { throw unsupported(); }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw unsupported(); }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw unsupported(); }
	@Override public Collection<ProxiedPlayer> matchPlayer(String partialName) { throw unsupported(); }
	@Override public Title createTitle() { throw unsupported(); }
	@Override public Unsafe unsafe() { throw unsupported(); }

	// ---- players and their connections

	/** One player: the pending connection during login, then the proxied player, and the server they are on. */
	private final class Player {
		final String name;
		final UUID uuid;
		final InetSocketAddress address;
		final ServerInfo target;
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
			pending = object(PendingConnection.class, on("getName", a -> name), on("getUniqueId", a -> uuid),
					on("getAddress", a -> address), on("getVirtualHost", a -> VIRTUAL_HOST), on("getListener", a -> listener));
			// Only these members answer and the rest throw; every permission check fails, where
			// BungeeCord grants the permissions of the player's config groups.
			player = object(ProxiedPlayer.class, on("getName", a -> name), on("getUniqueId", a -> uuid), on("getAddress", a -> address),
					on("hasPermission", a -> false), on("sendMessage", a -> out("[to " + name + "] " + text(a))));
		}
	}

	private static ListenerInfo listener(String server) {
		// Fixed settings; BungeeCord builds each listener from config.yml.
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
		Server server = object(Server.class, on("getInfo", a -> info));
		// Only ServerConnectedEvent follows; BungeeCord also fires ServerSwitchEvent once the
		// player is on the new server.
		pluginManager.callEvent(new ServerConnectedEvent(p.player, server));
		p.server = server;
		out("[connected " + p.name + "] " + info.getName());
		return true;
	}

	/** No server takes a player who just logged in. */
	private void kick(Player p, String reason) {
		out("[kick " + p.name + "] " + reason);
		leave(p);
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
			// After 60 s this goes on with intents still open; BungeeCord goes on only when the
			// last intent completes.
			if (!done.await(60, TimeUnit.SECONDS)) {
				LOGGER.warning(event.getClass().getSimpleName() + ": intents still open after 60 s, going on");
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return event;
	}

	// ---- what players and the console receive

	private Object toConsole(Object[] args) {
		String line = text(args);
		consoleReceived.add(line);
		out("[to console] " + line);
		return null;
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

	/** What the members nothing calls throw. */
	static UnsupportedOperationException unsupported() {
		return new UnsupportedOperationException("not part of the stand-in proxy");
	}

	private static Map.Entry<String, Function<Object[], Object>> on(String member, Function<Object[], Object> answer) {
		return Map.entry(member, answer);
	}

	/** An object of an interface that answers only the members given (plus equals/hashCode, by identity). */
	@SafeVarargs
	private static <T> T object(Class<T> type, Map.Entry<String, Function<Object[], Object>>... members) {
		Map<String, Function<Object[], Object>> answers = Map.ofEntries(members);
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
			switch (method.getName()) {
			case "equals":
				return self == args[0];
			case "hashCode":
				return System.identityHashCode(self);
			default:
				Function<Object[], Object> answer = answers.get(method.getName());
				if (answer == null) {
					throw unsupported();
				}
				return answer.apply(args == null ? new Object[0] : args);
			}
		}));
	}
}
