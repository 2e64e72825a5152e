package welsara;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javassist.ClassPool;
import javassist.CtClass;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import welsara.standin.bukkit.StandInServer;
import welsara.standin.bungee.StandInProxy;

/**
 * Starts the stand-in hosts with the plug-in the way they load it (a jar in a plugins folder holding its descriptor; the
 * classes come from the test class path), and reaches the plug-in's H2 database in its data folder.
 */
final class TestHosts {

	static final String NAME = "WelsaRa";

	/** The description the next BansPlugin gets (see ProxyPlugin). */
	private static PluginDescription bungeeDescription;

	static StandInServer bukkit(final File dir) throws Exception {
		// The server is started on the plugins folder, the parent of the jar.
		return StandInServer.start(descriptorJar(dir, "plugin.yml", NAME).getParentFile());
	}

	/**
	 * BungeeCord's plug-in class loader asks its parent first, so BansPlugin comes from the test class path, and Plugin()
	 * refuses a class its own loader did not define: once per JVM, before anything loads BansPlugin, it is defined here with
	 * ProxyPlugin as its superclass. Each start replaces the proxy of the one before (ProxyServer takes one instance).
	 */
	static StandInProxy bungee(final File dir) throws Exception {
		// The proxy jar gets its own name, so a Bukkit jar in the same plugins folder (EventsTest
		// starts both hosts) is not overwritten.
		final File jar = descriptorJar(dir, "bungee.yml", NAME + "Proxy");
		// Only on the first start: a class can be defined only once in a class loader, so a second
		// toClass would fail.
		if (bungeeDescription == null) {
			final CtClass main = ClassPool.getDefault().get("welsara.BansPlugin");
			main.setSuperclass(ClassPool.getDefault().get(ProxyPlugin.class.getName()));
			main.toClass(Plugin2.class); // beside the plug-in's classes, which it lists from its own code source
		}
		final Constructor constructor = new Constructor(PluginDescription.class, new LoaderOptions());
		// Keys in bungee.yml that PluginDescription has no property for are skipped instead of
		// failing the load.
		constructor.getPropertyUtils().setSkipMissingProperties(true);
		try (InputStream in = TestHosts.class.getResourceAsStream("/bungee.yml")) {
			// Read again on every start, so each proxy gets a fresh description pointing at its
			// own jar.
			bungeeDescription = new Yaml(constructor).load(in);
		}
		bungeeDescription.setFile(jar);
		// ProxyServer.setInstance refuses while an instance is set, so the static field is cleared
		// for the next proxy.
		final Field instance = ProxyServer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return StandInProxy.start(jar.getParentFile());
	}

	/** Writes {@code <dir>/plugins/<name>.jar} holding only the class path's descriptor. */
	private static File descriptorJar(final File dir, final String descriptor, final String name) throws Exception {
		final File jar = new File(dir, "plugins/" + name + ".jar");
		jar.getParentFile().mkdirs();
		try (InputStream in = TestHosts.class.getResourceAsStream("/" + descriptor);
				JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry(descriptor));
			// If the descriptor is not on the test class path, in is null and this throws
			// NullPointerException.
			in.transferTo(out);
		}
		return jar;
	}

	/** BansPlugin's superclass in tests: Plugin's test constructor, then what BungeeCord's plug-in class loader gives a plug-in. */
	abstract static class ProxyPlugin extends Plugin {
		protected ProxyPlugin() throws ReflectiveOperationException {
			// Reads the static description, so bungee() must set it before StandInProxy.start
			// constructs the plug-in.
			super(ProxyServer.getInstance(), bungeeDescription);
			final Method init = Plugin.class.getDeclaredMethod("init", ProxyServer.class, PluginDescription.class);
			init.setAccessible(true);
			init.invoke(this, ProxyServer.getInstance(), bungeeDescription);
		}
	}

	static File dataFolder(final File dir) {
		return new File(dir, "plugins/" + NAME);
	}

	private static Connection open(final File dir) throws Exception {
		// AUTO_SERVER=TRUE lets the test open the database file while the running plug-in holds it
		// open.
		return DriverManager.getConnection("jdbc:h2:" + new File(dataFolder(dir), "database").getAbsolutePath() + ";AUTO_SERVER=TRUE", "", "");
	}

	/** Runs one statement on the plug-in's database with its values as parameters. */
	static void sql(final File dir, final String sql, final Object... values) throws Exception {
		try (Connection c = open(dir); PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameter indexes start at 1.
				s.setObject(i + 1, values[i]);
			}
			s.execute();
		}
	}

	/** The rows a query gives, each as a list of its values. */
	static List<List<Object>> rows(final File dir, final String sql, final Object... values) throws Exception {
		final List<List<Object>> rows = new ArrayList<>();
		try (Connection c = open(dir); PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				s.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = s.executeQuery()) {
				while (rs.next()) {
					final List<Object> row = new ArrayList<>();
					// Values come back as the driver's types, e.g. the denied column as a Boolean,
					// which the login tests compare against.
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
						row.add(rs.getObject(i));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** A ban, mute, warning or kick row as the plug-in stores it (a null ip: the punishment covers the account only). */
	static void punish(final File dir, final String kind, final String uuid, final String ip, final String server, final long date, final long until) throws Exception {
		sql(dir, "INSERT INTO history (kind, uuid, ip, reason, operator, server, date, until, active) VALUES (?, ?, ?, ?, ?, ?, ?, ?, TRUE)",
				kind, uuid, ip, "test", "console", server, date, until);
	}

	static String uuid(final String name) {
		// The name-based (version 3) UUID that servers in offline mode give a player, derived from
		// "OfflinePlayer:" plus the name in UTF-8.
		return java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString();
	}
}
