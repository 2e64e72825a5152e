// Stands in for the BungeeCord proxy: its TaskScheduler.
package welsara.standin.bungee;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * The proxy's scheduler, as BungeeCord runs it: each task gets a thread that sleeps the delay, runs the task and, when it has a
 * period, sleeps the period and runs it again until cancelled. A period of zero runs the task once.
 */
final class StandInScheduler implements TaskScheduler {
	private final AtomicInteger ids = new AtomicInteger();
	private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
	private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in proxy task");
		t.setDaemon(true);
		return t;
	});
	private final Logger logger;

	StandInScheduler(Logger logger) {
		this.logger = logger;
	}

	private final class Task implements ScheduledTask, Runnable {
		private final int id = ids.incrementAndGet();
		private final Plugin owner;
		private final Runnable task;
		private final long delay;
		private final long period;
		private volatile boolean running = true;

		Task(Plugin owner, Runnable task, long delay, long period) {
			this.owner = owner;
			this.task = task;
			this.delay = delay;
			this.period = period;
		}

		/**
		 * These three throw in this stub, unlike BungeeCord, where a task returns its id, its
		 * owning plugin and its runnable.
		 */
		@Override public int getId() { throw StandInProxy.unsupported(); }
		@Override public Plugin getOwner() { throw StandInProxy.unsupported(); }
		@Override public Runnable getTask() { throw StandInProxy.unsupported(); }

		@Override
		public void cancel() {
			running = false;
			tasks.remove(id);
		}

		@Override
		public void run() {
			try {
				if (delay > 0) {
					Thread.sleep(delay);
				}
				while (running) {
					try {
						task.run();
					} catch (Throwable t) {
						logger.log(Level.SEVERE, "stand-in scheduler: a task of " + owner.getDescription().getName() + " failed", t);
					}
					if (period <= 0) {
						break;
					}
					Thread.sleep(period);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				cancel();
			}
		}
	}

	/**
	 * Both throw in this stub, unlike BungeeCord, which cancels the task with that id or that task
	 * object.
	 */
	@Override public void cancel(int id) { throw StandInProxy.unsupported(); }
	@Override public void cancel(ScheduledTask task) { throw StandInProxy.unsupported(); }

	@Override
	public int cancel(Plugin plugin) {
		int count = 0;
		for (Task task : tasks.values()) {
			if (task.owner == plugin) {
				task.cancel();
				count++;
			}
		}
		return count;
	}

	/**
	 * Throws in this stub, unlike BungeeCord, which runs the task once, at once, on another
	 * thread.
	 */
	@Override public ScheduledTask runAsync(Plugin owner, Runnable task) { throw StandInProxy.unsupported(); }

	@Override
	public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
		return schedule(owner, task, delay, 0, unit);
	}

	@Override
	public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) {
		Task t = new Task(owner, task, unit.toMillis(delay), unit.toMillis(period));
		tasks.put(t.id, t);
		threads.execute(t);
		return t;
	}

	@Override public Unsafe unsafe() { throw StandInProxy.unsupported(); }

	/** Cancels every task and lets their threads end. */
	void shutdown() {
		tasks.values().forEach(Task::cancel);
		threads.shutdownNow();
	}
}
