/*
 * Loads and initialises every compiled class under target/classes/welsara, each on a daemon thread
 * with a ten-second limit. It expects exactly two named classes to fail, each with a
 * NoSuchMethodException at the root of its cause chain.
 */
package welsara;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ClassLoadTest {

	/**
	 * Every class initialises under its present name without hanging; only BukkitPlayerTracker (the hidden Bukkit method
	 * name) and SplitConstants (method ids that resolve nowhere; nothing loads SplitConstants) fail, on a missing method.
	 */
	@Test
	void everyClassInitialisesButD7AndD8() throws Exception {
		final Path root = Path.of("target/classes");
		final List<String> names;
		try (Stream<Path> files = Files.walk(root.resolve("welsara"))) {
			// Keeps only .class files, drops the six-character suffix and turns separators into
			// dots; for example, welsara/api/Entry.class becomes welsara.api.Entry.
			names = files.map(f -> root.relativize(f).toString()).filter(n -> n.endsWith(".class"))
					.map(n -> n.substring(0, n.length() - 6).replace('/', '.')).sorted().toList();
		}
		assertTrue(names.size() > 100, names.toString());
		// Daemon threads let the JVM exit even if an initialiser hangs past the timeout and its
		// thread never finishes.
		final ExecutorService threads = Executors.newCachedThreadPool(r -> {
			final Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});
		final Map<String, Throwable> failed = new TreeMap<>();
		for (final String name : names) {
			final Future<?> load = threads.submit(() -> Class.forName(name, true, ClassLoadTest.class.getClassLoader()));
			try {
				load.get(10, TimeUnit.SECONDS);
			} catch (ExecutionException e) {
				// ExecutionException wraps what Class.forName threw, so its cause is recorded
				// under the class name.
				failed.put(name, e.getCause());
			} catch (TimeoutException e) {
				fail(name + " hangs in its initialiser");
			}
		}
		assertEquals(List.of("welsara.BukkitPlayerTracker", "welsara.SplitConstants"), List.copyOf(failed.keySet()), failed.toString());
		for (Throwable cause : failed.values()) {
			// Walks to the innermost cause, past wrappers such as ExceptionInInitializerError.
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			assertInstanceOf(NoSuchMethodException.class, cause);
		}
	}
}
