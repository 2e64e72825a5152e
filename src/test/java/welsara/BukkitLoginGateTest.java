package welsara;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welsara.standin.bukkit.StandInServer;

class BukkitLoginGateTest {

	@TempDir
	File dir;

	@Test
	void pluginStartsAndStops() throws Exception {
		final StandInServer server = TestHosts.bukkit(dir);
		final WelsaRaPlugin plugin = (WelsaRaPlugin) server.getPlugin(TestHosts.NAME);
		// The module and executor are taken before stop, so they can still be inspected after the
		// plug-in is gone.
		final ConnectionSource source = plugin.getModule(ConnectionSource.class);
		final ExecutorService executor = plugin.getExecutor();
		try {
			assertTrue(server.output.contains("[INFO] [WelsaRa] v1.0"), String.join("\n", server.output));
		} finally {
			server.stop();
		}
		// Stopping must close the connection pool and shut the executor down.
		assertTrue(source.getPool().isClosed());
		assertTrue(executor.isShutdown());
	}

	@Test
	void bannedPlayersAreRefusedAndLoginsRecorded() throws Exception {
		StandInServer server = TestHosts.bukkit(dir);
		try {
			TestHosts.punish(dir, "BAN", TestHosts.uuid("Alice"), null, null, System.currentTimeMillis(), 0);
			TestHosts.punish(dir, "BAN", null, "10.0.0.3", null, System.currentTimeMillis(), 0);
			assertFalse(server.join("Alice", "10.0.0.1").allowed());
			// the address-only ban refuses with its own message, which carries the ban's reason
			assertEquals("test", server.join("Carol", "10.0.0.3").message());
			assertTrue(server.join("Bob", "10.0.0.2").allowed());
			final String logins = "SELECT name, uuid, ip, denied FROM logins WHERE name = ?";
			assertEquals(List.of(List.of("Alice", TestHosts.uuid("Alice"), "10.0.0.1", true)), TestHosts.rows(dir, logins, "Alice"));
			assertEquals(List.of(List.of("Bob", TestHosts.uuid("Bob"), "10.0.0.2", false)), TestHosts.rows(dir, logins, "Bob"));
			// A fresh server on the same folder reads the same database, so Alice's ban persists
			// across the restart.
			server.stop();
			server = TestHosts.bukkit(dir);
			assertFalse(server.join("Alice", "10.0.0.1").allowed());
		} finally {
			server.stop();
		}
	}
}
