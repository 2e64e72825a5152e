package welsara;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welsara.standin.bukkit.StandInServer;

class BukkitChatGuardTest {

	@TempDir
	File dir;

	@Test
	void mutedPlayerIsSilencedUntilTheMuteExpires() throws Exception {
		final StandInServer server = TestHosts.bukkit(dir);
		try {
			assertTrue(server.join("Alice", "10.0.0.1").allowed());
			assertTrue(server.join("Bob", "10.0.0.2").allowed());
			assertTrue(server.join("Carol", "10.0.0.3").allowed());
			final long now = System.currentTimeMillis();
			TestHosts.punish(dir, "MUTE", TestHosts.uuid("Alice"), null, null, now, now + 3_600_000L);
			TestHosts.punish(dir, "MUTE", null, "10.0.0.3", null, now, 0);
			assertFalse(server.chat("Alice", "hello"));
			assertFalse(server.command("Alice", "/msg Bob hi"));
			assertFalse(server.chat("Carol", "hello"));
			assertTrue(server.chat("Bob", "hello"));
			assertTrue(server.command("Bob", "/msg Alice hi"));
			// Moves Alice's mute a second into the past; the next chat shows the expiry is read
			// from the database while the server keeps running.
			TestHosts.sql(dir, "UPDATE history SET until = ? WHERE uuid = ?", now - 1000, TestHosts.uuid("Alice"));
			assertTrue(server.chat("Alice", "hello again"));
			assertTrue(server.command("Alice", "/msg Bob hi"));
			assertTrue(server.output.stream().noneMatch(l -> l.contains("SEVERE")), String.join("\n", server.output));
		} finally {
			server.stop();
		}
	}
}
