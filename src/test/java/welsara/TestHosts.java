package welsara;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import welsara.standin.bukkit.StandInServer;
import welsara.standin.bungee.StandInProxy;

/**
 * Starts the stand-in hosts with the plug-in the way they load it (a jar in a plugins folder holding its descriptor; the
 * classes come from the test class path), and reaches the plug-in's H2 database in its data folder.
 */
final class TestHosts {

	static final String NAME = "WelsaRa";

	static StandInServer bukkit(final File dir) throws Exception {
		final File plugins = new File(dir, "plugins");
		plugins.mkdirs();
		try (InputStream in = TestHosts.class.getResourceAsStream("/plugin.yml");
				JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(plugins, NAME + ".jar")))) {
			out.putNextEntry(new JarEntry("plugin.yml"));
			in.transferTo(out);
		}
		return StandInServer.start(plugins);
	}

	static StandInProxy bungee(final File dir) {
		final File plugins = new File(dir, "plugins");
		plugins.mkdirs();
		StandInProxy.descriptorJar(plugins, NAME);
		return StandInProxy.start(plugins);
	}

	static File dataFolder(final File dir) {
		return new File(dir, "plugins/" + NAME);
	}

	private static Connection open(final File dir) throws Exception {
		return DriverManager.getConnection("jdbc:h2:" + new File(dataFolder(dir), "database").getAbsolutePath() + ";AUTO_SERVER=TRUE", "", "");
	}

	/** Runs one statement on the plug-in's database with its values as parameters. */
	static void sql(final File dir, final String sql, final Object... values) throws Exception {
		try (Connection c = open(dir); PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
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
		return java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString();
	}
}
