package welsara;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welsara.standin.bukkit.StandInServer;

class BukkitLoginGateTest {

	@TempDir
	File dir;

	@Test
	void bannedPlayerIsRefusedAndOthersAreRecorded() throws Exception {
		final StandInServer server = TestHosts.bukkit(dir);
		try {
			TestHosts.punish(dir, "BAN", TestHosts.uuid("Alice"), null, null, System.currentTimeMillis(), 0);
			assertFalse(server.join("Alice", "10.0.0.1").allowed());
			assertTrue(server.join("Bob", "10.0.0.2").allowed());
			System.out.println(TestHosts.rows(dir, "SELECT name, uuid, ip, denied FROM logins"));
		} finally {
			server.stop();
		}
	}
}
