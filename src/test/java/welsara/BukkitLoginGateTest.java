package welsara;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welsara.standin.bukkit.StandInServer;

class BukkitLoginGateTest {

	@TempDir
	File dir;

	@Test
	void pluginStartsRunsItsModulesAndStops() throws Exception {
		final StandInServer server = TestHosts.bukkit(dir);
		final WelsaRaPlugin plugin = (WelsaRaPlugin) server.getPlugin(TestHosts.NAME);
		final ConnectionSource source = plugin.getModule(ConnectionSource.class);
		final ExecutorService executor = plugin.getExecutor();
		try {
			final Set<Class<?>> modules = Arrays.stream(plugin.getModuleArray()).map(Object::getClass).collect(Collectors.toSet());
			assertTrue(modules.containsAll(List.of(Settings.class, BanManager.class, ConnectionSource.class, EventPoller.class, CommandModule.class, BasePlugin.class)), modules.toString());
			assertTrue(server.output.contains("[INFO] [WelsaRa] v1.0"), String.join("\n", server.output));
			final int before = server.output.size();
			server.console("x");
			assertTrue(server.output.subList(before, server.output.size()).stream().noneMatch(l -> l.contains("SEVERE") || l.contains("exception")));
			assertTrue(server.join("Bob", "10.0.0.2").allowed());
			assertEquals(1, plugin.getSenderCount());
		} finally {
			server.stop();
		}
		assertNull(plugin.getModuleArray());
		assertTrue(source.getPlayerData().isClosed());
		assertTrue(executor.isShutdown());
	}

	@Test
	void bannedPlayerIsRefusedAndOthersAreRecorded() throws Exception {
		StandInServer server = TestHosts.bukkit(dir);
		try {
			TestHosts.punish(dir, "BAN", TestHosts.uuid("Alice"), null, null, System.currentTimeMillis(), 0);
			assertFalse(server.join("Alice", "10.0.0.1").allowed());
			assertTrue(server.join("Bob", "10.0.0.2").allowed());
			assertTrue(TestHosts.rows(dir, "SELECT name, uuid, ip, denied FROM logins WHERE name = ?", "Bob")
					.contains(List.of("Bob", TestHosts.uuid("Bob"), "10.0.0.2", false)));
			server.stop();
			server = TestHosts.bukkit(dir);
			assertFalse(server.join("Alice", "10.0.0.1").allowed());
		} finally {
			server.stop();
		}
	}

	@Test
	void ipBansAndExpiredBans() throws Exception {
		final StandInServer server = TestHosts.bukkit(dir);
		try {
			final long now = System.currentTimeMillis();
			TestHosts.punish(dir, "BAN", null, "10.0.0.3", null, now, 0);
			TestHosts.punish(dir, "BAN", TestHosts.uuid("Dave"), null, null, now - 7_200_000L, now - 3_600_000L);
			assertFalse(server.join("Carol", "10.0.0.3").allowed());
			assertTrue(server.join("Erin", "10.0.0.4").allowed());
			assertTrue(server.join("Dave", "10.0.0.5").allowed());
		} finally {
			server.stop();
		}
	}
}
