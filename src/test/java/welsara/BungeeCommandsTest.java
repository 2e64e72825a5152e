package welsara;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welsara.standin.bungee.StandInProxy;

/**
 * On BungeeCord a command reaches its code through the BungeeCommandBridge the command module registered for it; the
 * commands' own logic is shared with Bukkit and tested there (BukkitCommandsTest).
 */
class BungeeCommandsTest {

	@TempDir
	File dir;

	@Test
	void bridgeRunsItsCommandForTheConsole() throws Exception {
		final StandInProxy proxy = TestHosts.bungee(dir);
		try {
			final Environment2 registry = (Environment2) ((Plugin2) proxy.getPluginManager().getPlugin(TestHosts.NAME)).getCommandExecutor();
			assertTrue(proxy.login("Alice", "10.0.0.1", null).allowed());
			final String alice = TestHosts.uuid("Alice");
			// The two rows get different dates, so the history has two punishment lines after its
			// header.
			TestHosts.punish(dir, "BAN", alice, null, null, System.currentTimeMillis() - 2000, 0);
			TestHosts.punish(dir, "KICK", alice, null, null, System.currentTimeMillis() - 1000, 0);
			BungeeCommandBridge history = null;
			// Finds the bridge registered for the history command; if no entry matches, history
			// stays null and the execute call below throws NullPointerException.
			for (final Object entry : registry.getEntries()) {
				if (entry instanceof PlayerHistoryCommand) {
					history = registry.getBridge((Entry2) entry);
				}
			}
			// the header (name, then the count, filled into hidden texts), then one line per punishment
			history.execute(proxy.getConsole(), "Alice");
			final List<String> console = proxy.consoleMessages();
			// Only the last three console lines are compared, so anything the console received
			// earlier stays out of the check.
			assertEquals(List.of("10A10l10i10c10e10", "Alice", "Alice"), console.subList(console.size() - 3, console.size()));
		} finally {
			proxy.stop();
		}
	}
}
