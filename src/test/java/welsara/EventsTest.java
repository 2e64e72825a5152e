/*
 * Tests the cross-instance event poller and the public listener API. A proxy and a Bukkit instance
 * share one database, so an event written by one is polled by the other; the test order puts that
 * test first. The second test checks that API listeners keep hearing events after one of them
 * throws, and a standalone test round-trips a JsonObject through its JSON text.
 */
package welsara;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import welsara.api.Entry;
import welsara.api.Events;
import welsara.standin.bukkit.StandInServer;
import welsara.standin.bungee.StandInProxy;

/** The proxy must start before anything touches BansPlugin, so the two-instance test runs first. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EventsTest {

	@TempDir
	File dir;

	/** A BungeeCord and a Bukkit instance of the plug-in in one data folder share its database. */
	@Test
	@Order(1)
	void eventPublishedByOneInstanceReachesEachListenerOfTheOtherOnce() throws Exception {
		final StandInProxy proxy = TestHosts.bungee(dir);
		final StandInServer server = TestHosts.bukkit(dir);
		try {
			final Plugin2 reader = (Plugin2) proxy.getPluginManager().getPlugin(TestHosts.NAME);
			final Plugin2 writer = (Plugin2) server.getPlugin(TestHosts.NAME);
			// the embedded default is not a shared database: say it is one, so the poller schedules itself
			reader.getModule(Settings.class).config.driver = "mysql";
			final EventPoller poller = reader.getModule(EventPoller.class);
			// start and run are called directly rather than waiting for the schedule.
			poller.start();
			poller.run();
			final List<String> first = new CopyOnWriteArrayList<>();
			final List<String> second = new CopyOnWriteArrayList<>();
			// Two listeners sit on the same poller, and each must get the event exactly once.
			poller.addListener((sender, kind, payload) -> first.add(sender.getValue() + ' ' + kind + ' ' + payload));
			poller.addListener((sender, kind, payload) -> second.add(sender.getValue() + ' ' + kind + ' ' + payload));

			new DatabaseWriteTask(writer.getModule(BanManager.class), "a", "b").run();
			await(() -> !first.isEmpty() && !second.isEmpty());
			// After both lists hold an entry, the extra 2.5 s gives later polls time to deliver
			// duplicates, which the single-element assertions would catch.
			Thread.sleep(2500);
			// The expected line is the writer's sender value, the kind KEY_VALUE and the two
			// written values joined by U+FEFF.
			final String event = writer.getModule(ConnectionSource.class).getSender().getValue() + " KEY_VALUE a\uFEFFb";
			assertEquals(List.of(event), first);
			assertEquals(List.of(event), second);

			// a poll period under a second (10 ticks) still repeats
			final AtomicInteger runs = new AtomicInteger();
			// This schedules with delay 0 and a period of 10 ticks; await needs more than two runs
			// within its window.
			reader.runAsyncRepeating(runs::incrementAndGet, 0, 10);
			await(() -> runs.get() > 2);
		} finally {
			server.stop();
			proxy.stop();
		}
	}

	@Test
	@Order(2)
	void apiListenersHearBroadcastAndRemovalPastOneThatThrows() throws Exception {
		final List<String> heard = new CopyOnWriteArrayList<>();
		final Events.Listener failing = new Events.Listener() {
			public void entryRemoved(Entry entry) {
				throw new IllegalStateException("listener failure");
			}

			public void broadcastSent(String message, String detail) {
				throw new IllegalStateException("listener failure");
			}
		};
		final Events.Listener recording = new Events.Listener() {
			public void entryRemoved(Entry entry) {
				heard.add("removed " + entry.getType() + ' ' + entry.getUuid());
			}

			public void broadcastSent(String message, String detail) {
				heard.add("broadcast " + detail);
			}
		};
		// The throwing listener is registered first, so the recording one hears events only if
		// dispatch continues past the failure.
		Events.register(failing);
		Events.register(recording);
		final StandInServer server = TestHosts.bukkit(dir);
		try {
			final String alice = TestHosts.uuid("Alice");
			TestHosts.punish(dir, "BAN", alice, null, null, System.currentTimeMillis(), 0);
			// The refused join should fire a broadcast whose detail is Alice's uuid.
			assertFalse(server.join("Alice", "10.0.0.1").allowed());
			await(() -> heard.contains("broadcast " + alice));

			final DatabaseConnection con = ((Plugin2) server.getPlugin(TestHosts.NAME)).getModule(ConnectionSource.class).getConnection();
			try {
				// The test expects this call to remove Alice's ban, firing entryRemoved and
				// leaving history empty.
				con.setExpiry("console", -1);
			} finally {
				con.close();
			}
			await(() -> heard.contains("removed BAN " + alice));
			assertTrue(TestHosts.rows(dir, "SELECT id FROM history").isEmpty());
			// Two failures are logged, one for each event the throwing listener received.
			assertEquals(2, server.output.stream().filter(line -> line.contains("listener failure")).count(), server.output.toString());
		} finally {
			server.stop();
			// Events keeps listeners in a static list, so they are unregistered here to keep them
			// off other tests.
			Events.unregister(failing);
			Events.unregister(recording);
		}
	}

	@Test
	void jsonObjectReadsBackEqual() {
		final JsonObject inner = new JsonObject();
		inner.put("n", 2.5);
		// A null value, a double, a list and a nested object are included with strings, longs and
		// booleans so that each survives the round trip.
		inner.put("none", null);
		final JsonObject object = new JsonObject();
		object.put("name", "Alice");
		object.put("count", 3L);
		object.put("ok", true);
		object.put("list", List.of(1L, "x", inner));
		object.put("inner", inner);
		assertEquals(object, JsonCodec.parseString(object.toJson()));
	}

	private static void await(final BooleanSupplier condition) throws InterruptedException {
		// Tries up to 100 times at 100 ms, about ten seconds, then checks once more and fails the
		// test if the condition is still false.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}
}
