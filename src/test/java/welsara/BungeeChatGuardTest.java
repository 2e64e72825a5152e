package welsara;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welsara.standin.bungee.StandInProxy;

class BungeeChatGuardTest {

	@TempDir
	File dir;

	@Test
	void mutedPlayerIsSilencedUntilTheMuteExpires() throws Exception {
		final StandInProxy proxy = TestHosts.bungee(dir);
		try {
			assertTrue(proxy.login("Alice", "10.0.0.1", null).allowed());
			assertTrue(proxy.login("Bob", "10.0.0.2", null).allowed());
			assertTrue(proxy.login("Carol", "10.0.0.3", null).allowed());
			final long now = System.currentTimeMillis();
			TestHosts.punish(dir, "MUTE", TestHosts.uuid("Alice"), null, null, now, now + 3_600_000L);
			TestHosts.punish(dir, "MUTE", null, "10.0.0.3", null, now, 0);
			assertFalse(proxy.chat("Alice", "hello"));
			// On the proxy, commands arrive as chat, so the /msg line goes through proxy.chat and
			// is blocked by the same mute.
			assertFalse(proxy.chat("Alice", "/msg Bob hi"));
			assertFalse(proxy.chat("Carol", "hello"));
			assertTrue(proxy.chat("Bob", "hello"));
			assertTrue(proxy.chat("Bob", "/msg Alice hi"));
			TestHosts.sql(dir, "UPDATE history SET until = ? WHERE uuid = ?", now - 1000, TestHosts.uuid("Alice"));
			assertTrue(proxy.chat("Alice", "hello again"));
			assertTrue(proxy.chat("Alice", "/msg Bob hi"));
		} finally {
			proxy.stop();
		}
	}
}
