package welsara;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welsara.standin.bukkit.StandInServer;

/**
 * The commands, each reached through its entry in the command module and run the way CommandModule.onCommand runs it once
 * the (hidden) command name has picked the entry: registry.execute(entry, the host sender's wrapper, args). Texts are
 * hidden, so a message template is "" and a placeholder "" too: filling one inserts the value, which is what reaches the sender.
 */
class BukkitCommandsTest {

	@TempDir
	File dir;

	private StandInServer server;
	private Plugin2 plugin;
	private final String alice = TestHosts.uuid("Alice");
	private final String bob = TestHosts.uuid("Bob");
	private final long now = System.currentTimeMillis();

	@BeforeEach
	void start() throws Exception {
		server = TestHosts.bukkit(dir);
		plugin = (Plugin2) server.getPlugin(TestHosts.NAME);
		login("Alice", alice);
		login("Bob", bob);
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	private void login(final String name, final String uuid) throws Exception {
		// Only a login row is written; no player joins the server.
		TestHosts.sql(dir, "INSERT INTO logins (name, uuid, ip, denied, date) VALUES (?, ?, ?, FALSE, ?)", name, uuid, "10.0.0.1", now - 60000);
	}

	/** Runs the command of this class as the console and gives what the console got. */
	private List<String> console(final Class<?> command, final String... args) {
		// Cleared first, so the result holds only this command's messages. Replies sent after the
		// call returns are not included.
		server.consoleMessages.clear();
		plugin.getCommandExecutor().execute(entry(command), plugin.getOrCreateSender(server.getConsoleSender()), args);
		return new ArrayList<>(server.consoleMessages);
	}

	private Entry2 entry(final Class<?> command) {
		// The first entry that is an instance of the class is used.
		for (final Object entry : ((AbstractCommandModule) plugin.getCommandExecutor()).getEntries()) {
			if (command.isInstance(entry)) {
				return (Entry2) entry;
			}
		}
		// When no entry matches, the test fails with the class named.
		throw new AssertionError(command);
	}

	@Test
	void historyListsThePlayersPunishmentsUpToTheCount() throws Exception {
		TestHosts.punish(dir, "BAN", alice, null, null, now - 3000, 0);
		TestHosts.punish(dir, "KICK", alice, null, null, now - 1000, 0);
		TestHosts.punish(dir, "MUTE", alice, null, null, now - 2000, 0);
		TestHosts.punish(dir, "BAN", bob, null, null, now - 500, 0);
		// the header (name, then the count, filled in), then one line per punishment: its player's name (the lines' texts
		// cannot tell the punishments apart, so not their order)
		assertEquals(List.of("10A10l10i10c10e10", "Alice", "Alice", "Alice"), console(PlayerHistoryCommand.class, "Alice"));
		// A count of 2 keeps two of Alice's three lines, and the header shows 2 in place of 10.
		assertEquals(List.of("2A2l2i2c2e2", "Alice", "Alice"), console(PlayerHistoryCommand.class, "Alice", "2"));
	}

	@Test
	void pagedListCountsTheBansAndPagesThem() throws Exception {
		for (int i = 0; i < 7; i++) {
			// Bob's seven bans are 1 ms apart and all older than Alice's, which fixes the
			// oldest-first order.
			TestHosts.punish(dir, "BAN", bob, null, null, now - 10000 + i, 0);
		}
		TestHosts.punish(dir, "BAN", alice, null, null, now, 0);
		TestHosts.punish(dir, "MUTE", alice, null, null, now, 0);
		TestHosts.punish(dir, "KICK", alice, null, null, now, 0);
		// 8 bans, 5 a page: the header is page then page count filled in, then the page's bans, oldest first
		assertEquals(List.of("212", "Bob", "Bob", "Bob", "Bob", "Bob"), console(HistoryCommand.class, "1"));
		// Without a page argument the last page is shown: 8 bans at 5 a page gives page 2 of 2
		// with three lines.
		assertEquals(List.of("222", "Bob", "Bob", "Alice"), console(HistoryCommand.class));
		// A page past the end, here 9, is shown as the last page.
		assertEquals(List.of("222", "Bob", "Bob", "Alice"), console(HistoryCommand.class, "9"));
		// 10 bans fill 2 pages exactly: the last is the second, full
		TestHosts.punish(dir, "BAN", bob, null, null, now + 1, 0);
		TestHosts.punish(dir, "BAN", bob, null, null, now + 2, 0);
		// With 10 bans, page 2 of 2 holds bans 6 to 10.
		assertEquals(List.of("222", "Bob", "Bob", "Alice", "Bob", "Bob"), console(HistoryCommand.class));
	}

	@Test
	void timedCommandDeletesWhatThePlayerGaveSinceTheTime() throws Exception {
		final String insert = "INSERT INTO history (kind, uuid, reason, operator, date, until, active) VALUES ('BAN', ?, '', ?, ?, 0, TRUE)";
		// Alice is the operator of both of Bob's bans, one 10 days old and one 1 day old.
		TestHosts.sql(dir, insert, bob, alice, now - 10 * 86400000L);
		TestHosts.sql(dir, insert, bob, alice, now - 86400000L);
		TestHosts.sql(dir, insert, alice, bob, now - 86400000L);
		final String left = "SELECT operator, date FROM history ORDER BY date";
		// Going 5 days back removes only the 1-day-old ban Alice gave. Her 10-day-old ban and the
		// one Bob gave stay.
		console(TimedCommand.class, "Alice", "5", "days");
		assertEquals(List.of(List.of(alice, now - 10 * 86400000L), List.of(bob, now - 86400000L)), TestHosts.rows(dir, left));
		// With no duration, every ban Alice gave is removed.
		console(TimedCommand.class, "Alice");
		assertEquals(List.of(List.of(bob, now - 86400000L)), TestHosts.rows(dir, left));
	}

	@Test
	void toggleHidesOthersChatFromThePlayerUntilToggledBack() {
		for (final String name : List.of("Alice", "Bob", "Carol")) {
			assertTrue(server.join(name, "10.0.0.1").allowed());
		}
		final CommandSender2 player = plugin.getOrCreateSender(server.player("Alice"));
		// Run with no arguments as the player, the toggle flips; the second run flips it back.
		plugin.getCommandExecutor().execute(entry(PlayerSetRemover.class), player);
		assertTrue(server.chat("Bob", "hello"));
		// Bob's chat is still allowed; only Alice stops seeing it.
		assertFalse(server.messages("Alice").contains("<Bob> hello"));
		assertTrue(server.messages("Carol").contains("<Bob> hello"));
		plugin.getCommandExecutor().execute(entry(PlayerSetRemover.class), player);
		assertTrue(server.chat("Bob", "again"));
		assertTrue(server.messages("Alice").contains("<Bob> again"));
	}

	@Test
	void reloadReconnectsTheDatabaseTheCommandsRead() throws Exception {
		// Taken before the reload, so the sessions the reload opens compare newer.
		final Timestamp before = new Timestamp(System.currentTimeMillis());
		console(Logger.class);
		// the reload closes the plug-in's connections and opens new ones: wait till every session (this one too) is newer
		final String renewed = "SELECT COUNT(*) > 1 AND COUNT(*) = COUNT(CASE WHEN SESSION_START > ? THEN 1 END) FROM INFORMATION_SCHEMA.SESSIONS";
		// Up to 100 tries 50 ms apart, about 5 seconds.
		for (int i = 0; i < 100 && !TestHosts.rows(dir, renewed, before).equals(List.of(List.of(true))); i++) {
			Thread.sleep(50);
		}
		assertEquals(List.of(List.of(true)), TestHosts.rows(dir, renewed, before));
		TestHosts.punish(dir, "BAN", alice, null, null, now, 0);
		// the new pool's sessions can open before the plug-in holds the pool: read again till it does
		List<String> lines = console(PlayerHistoryCommand.class, "Alice");
		for (int i = 0; i < 100 && lines.isEmpty(); i++) {
			Thread.sleep(50);
			lines = console(PlayerHistoryCommand.class, "Alice");
		}
		assertEquals(List.of("10A10l10i10c10e10", "Alice"), lines);
	}

	@Test
	void rawQueryPrintsItsRowsAsATable() throws Exception {
		TestHosts.punish(dir, "MUTE", alice, null, null, now, 0);
		// the first word stands for the sub-command, which the task cuts off with its space
		console(QueryCommand.class, "0123456", "SELECT", "kind,", "uuid", "FROM", "{history}");
		// The rows are printed asynchronously, so this waits up to 5 s for all five table lines.
		for (int i = 0; i < 100 && server.consoleMessages.size() < 5; i++) {
			Thread.sleep(50);
		}
		// Each column is as wide as its widest cell: 4 for KIND, 36 for a uuid.
		final String border = "+----+------------------------------------+";
		assertEquals(List.of(border, "|KIND|UUID                                |", border, "|MUTE|" + alice + "|", border), server.consoleMessages);
	}

	@Test
	void unknownPlayerOrDurationFailsWithoutAStackTrace() throws Exception {
		TestHosts.sql(dir, "INSERT INTO history (kind, uuid, reason, operator, date, until, active) VALUES ('BAN', ?, '', ?, ?, 0, TRUE)", bob, alice, now);
		final PrintStream err = System.err;
		final ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Anything written to standard error, a stack trace too, fails the check below.
		System.setErr(new PrintStream(captured, true));
		try {
			// the not-found message and the duration error are hidden texts, so nothing is sent
			assertEquals(List.of(), console(PlayerHistoryCommand.class, "Nobody"));
			assertEquals(List.of(), console(TimedCommand.class, "Nobody"));
			assertEquals(List.of(), console(TimedCommand.class, "Alice", "soon"));
		} finally {
			System.setErr(err);
		}
		assertEquals("", captured.toString());
		// The failed TimedCommand runs deleted nothing: Bob's single ban is still there.
		assertEquals(1, TestHosts.rows(dir, "SELECT * FROM history").size());
	}
}
