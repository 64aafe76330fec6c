// Stand-in of the Bukkit API.
package org.bukkit.scheduler;

import java.util.*;

import org.bukkit.plugin.Plugin;

/**
 * Time advances only through calls to tick.
 */
public class BukkitScheduler {
	/** Due tick and period, 0 for once. */
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private final List<Thread> threads = new ArrayList<>();
	private long now;

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		repeat(task, delay, 0);
	}

	public synchronized void runTaskAsynchronously(Plugin plugin, Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		threads.add(thread);
		thread.start();
	}

	/**
	 * Scheduling the same runnable again replaces its earlier task, where Bukkit would keep both.
	 */
	synchronized void repeat(Runnable task, long delay, long period) {
		tasks.put(task, new long[] {now + Math.max(1, delay), period});
	}

	/** Waits for the threads, so that what they hand back runs now. */
	public void tick() {
		List<Thread> running;
		List<Runnable> due = new ArrayList<>();
		synchronized (this) {
			running = new ArrayList<>(threads);
			threads.clear();
		}
		for (Thread thread : running) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		synchronized (this) {
			now++;
			tasks.forEach((task, timing) -> {
				if (timing[0] <= now) {
					due.add(task);
				}
			});
		}
		for (Runnable task : due) {
			task.run();
			synchronized (this) {
				long[] timing = tasks.get(task);
				if (timing[1] > 0 && !(task instanceof BukkitRunnable && ((BukkitRunnable) task).cancelled)) {
					timing[0] += timing[1];
				} else {
					tasks.remove(task);
				}
			}
		}
	}
}
