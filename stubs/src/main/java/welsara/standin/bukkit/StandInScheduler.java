// Stand-in for a Bukkit server's scheduler: main-thread tasks on one "stand-in main" thread (a tick is 50 ms), async tasks on a pool.
package welsara.standin.bukkit;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class StandInScheduler implements BukkitScheduler {

	private final StandInServer server;
	volatile Thread mainThread;
	final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(r -> mainThread = new Thread(r, "stand-in main"));
	private final ScheduledExecutorService async = Executors.newScheduledThreadPool(8, r -> {
		final Thread t = new Thread(r, "Scheduler async");
		t.setDaemon(true);
		return t;
	});
	private final Map<Plugin, Set<Future<?>>> tasks = new ConcurrentHashMap<>();

	StandInScheduler(StandInServer server) {
		this.server = server;
	}

	private BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period, boolean sync) {
		if (!plugin.isEnabled()) {
			// Bukkit throws IllegalPluginAccessException here; this stub throws
			// IllegalStateException.
			throw new IllegalStateException("no tasks from disabled plug-in " + plugin.getName());
		}
		final Runnable guarded = () -> {
			try {
				task.run();
			} catch (Throwable t) {
				server.error("a task of " + plugin.getName() + " failed", t);
			}
		};
		final ScheduledExecutorService executor = sync ? main : async;
		// Ticks become wall-clock time at 50 ms each, rather than counted server ticks as in
		// Bukkit; a delay of 20 gives 1000 ms.
		final long ms = Math.max(0, delay) * 50;
		final Future<?> future = period < 0 ? executor.schedule(guarded, ms, TimeUnit.MILLISECONDS)
				: executor.scheduleAtFixedRate(guarded, ms, Math.max(1, period) * 50, TimeUnit.MILLISECONDS);
		final Set<Future<?>> set = tasks.computeIfAbsent(plugin, p -> ConcurrentHashMap.newKeySet());
		set.removeIf(Future::isDone);
		set.add(future);
		// The returned task has no id and cannot cancel anything, unlike Bukkit's.
		return new BukkitTask() {
		};
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, -1, true);
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, -1, true);
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, -1, false);
	}

	@Override
	public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, -1, false);
	}

	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period, true);
	}

	@Override
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period, false);
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		final Set<Future<?>> set = tasks.remove(plugin);
		if (set != null) {
			set.forEach(f -> f.cancel(false));
		}
	}

	void shutdown() throws InterruptedException {
		async.shutdownNow();
		main.shutdown();
		main.awaitTermination(5, TimeUnit.SECONDS);
	}
}
