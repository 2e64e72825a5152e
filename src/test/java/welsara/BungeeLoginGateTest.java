package welsara;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welsara.standin.bungee.StandInProxy;

class BungeeLoginGateTest {

	@TempDir
	File dir;

	@Test
	void pluginStartsAndStops() throws Exception {
		// The list is copy-on-write because records may be published from other threads while the
		// assertion streams it.
		final List<String> log = new CopyOnWriteArrayList<>();
		final Handler handler = new Handler() {
			@Override
			public void publish(final LogRecord record) {
				log.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		// The handler is attached before the proxy starts so the start-up message is caught, and
		// it is removed in finally so it stays off later tests.
		Logger.getLogger("StandInProxy").addHandler(handler);
		final StandInProxy proxy = TestHosts.bungee(dir);
		final Plugin2 plugin = (Plugin2) proxy.getPluginManager().getPlugin(TestHosts.NAME);
		final ConnectionSource source = plugin.getModule(ConnectionSource.class);
		final ExecutorService executor = plugin.getExecutor();
		try {
			assertTrue(log.stream().anyMatch(l -> l.startsWith("[WelsaRa] 1.0")), log.toString());
		} finally {
			proxy.stop();
			Logger.getLogger("StandInProxy").removeHandler(handler);
		}
		assertTrue(source.getPool().isClosed());
		assertTrue(executor.isShutdown());
	}

	@Test
	void bannedPlayersAreRefusedAndLoginsAndSwitchesRecorded() throws Exception {
		final StandInProxy proxy = TestHosts.bungee(dir);
		try {
			final long now = System.currentTimeMillis();
			TestHosts.punish(dir, "BAN", TestHosts.uuid("Alice"), null, null, now, 0);
			// Bob's ban is scoped to the server named survival, so it must not refuse his proxy
			// login.
			TestHosts.punish(dir, "BAN", TestHosts.uuid("Bob"), null, "survival", now, 0);
			TestHosts.punish(dir, "BAN", null, "10.0.0.3", null, now, 0);
			assertFalse(proxy.login("Alice", "10.0.0.1", null).allowed());
			// the address-only ban refuses with its own message, which carries the ban's reason
			assertEquals("test", proxy.login("Carol", "10.0.0.3", null).reason());
			// The assertion checks connected, not just allowed: the scoped ban must not keep him
			// from his first server.
			assertTrue(proxy.login("Bob", "10.0.0.2", null).connected());
			final String logins = "SELECT name, uuid, ip, denied FROM logins WHERE name = ?";
			assertEquals(List.of(List.of("Alice", TestHosts.uuid("Alice"), "10.0.0.1", true)), TestHosts.rows(dir, logins, "Alice"));
			assertEquals(List.of(List.of("Bob", TestHosts.uuid("Bob"), "10.0.0.2", false)), TestHosts.rows(dir, logins, "Bob"));
			assertTrue(proxy.connect("Bob", "creative"));
			// Switching to creative is allowed, while switching to survival is refused by the
			// scoped ban.
			assertFalse(proxy.connect("Bob", "survival"));
			final List<Object> bob = List.of("Bob", TestHosts.uuid("Bob"), "10.0.0.2");
			List<List<Object>> switches = List.of();
			// Switch rows appear asynchronously, so the query is polled up to 50 times, 100 ms
			// apart, until two rows exist.
			for (int i = 0; i < 50 && switches.size() < 2; i++, Thread.sleep(100)) {
				switches = TestHosts.rows(dir, "SELECT name, uuid, ip FROM switches ORDER BY id");
			}
			assertEquals(List.of(bob, bob), switches);
		} finally {
			proxy.stop();
		}
	}
}
