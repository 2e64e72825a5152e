package welsara;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welsara.standin.bungee.StandInProxy;

class BungeeLoginGateTest {

	@TempDir
	File dir;

	@Test
	void pluginStartsRunsItsModulesAndStops() throws Exception {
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
		Logger.getLogger("StandInProxy").addHandler(handler);
		final StandInProxy proxy = TestHosts.bungee(dir);
		final Plugin2 plugin = (Plugin2) proxy.getPluginManager().getPlugin(TestHosts.NAME);
		final ConnectionSource source = plugin.getModule(ConnectionSource.class);
		final ExecutorService executor = plugin.getExecutor();
		try {
			final Set<Class<?>> modules = Arrays.stream(plugin.getModuleArray()).map(Object::getClass).collect(Collectors.toSet());
			assertTrue(modules.containsAll(List.of(Settings.class, BanManager.class, ConnectionSource.class, EventPoller.class, Environment2.class, d5.class)), modules.toString());
			assertTrue(log.stream().anyMatch(l -> l.startsWith("[WelsaRa] 1.0")), log.toString());
			assertTrue(proxy.getPluginManager().getCommands().stream().anyMatch(c -> c.getValue() instanceof BungeeCommandBridge));
			assertTrue(proxy.login("Bob", "10.0.0.2", null).connected());
			assertEquals(1, plugin.getSenderCount());
		} finally {
			proxy.stop();
			Logger.getLogger("StandInProxy").removeHandler(handler);
		}
		assertNull(plugin.getModuleArray());
		assertTrue(source.getPlayerData().isClosed());
		assertTrue(executor.isShutdown());
	}

	@Test
	void bannedPlayerIsRefusedAndSwitchesAreRecorded() throws Exception {
		final StandInProxy proxy = TestHosts.bungee(dir);
		try {
			final long now = System.currentTimeMillis();
			TestHosts.punish(dir, "BAN", TestHosts.uuid("Alice"), null, null, now, 0);
			TestHosts.punish(dir, "BAN", TestHosts.uuid("Bob"), null, "survival", now, 0);
			assertFalse(proxy.login("Alice", "10.0.0.1", null).allowed());
			assertTrue(proxy.login("Bob", "10.0.0.2", null).connected());
			assertTrue(TestHosts.rows(dir, "SELECT name, uuid, ip, denied FROM logins WHERE name = ?", "Bob")
					.contains(List.of("Bob", TestHosts.uuid("Bob"), "10.0.0.2", false)));
			assertTrue(proxy.connect("Bob", "creative"));
			assertFalse(proxy.connect("Bob", "survival"));
			final List<Object> bob = List.of("Bob", TestHosts.uuid("Bob"), "10.0.0.2");
			List<List<Object>> switches = List.of();
			for (int i = 0; i < 50 && switches.size() < 2; i++, Thread.sleep(100)) {
				switches = TestHosts.rows(dir, "SELECT name, uuid, ip FROM switches ORDER BY id");
			}
			assertEquals(List.of(bob, bob), switches);
		} finally {
			proxy.stop();
		}
	}
}
