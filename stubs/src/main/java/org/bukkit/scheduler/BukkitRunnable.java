// Stand-in of the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	boolean cancelled;

	/**
	 * Returns no task and ignores the plugin.
	 */
	public void runTaskTimer(Plugin plugin, long delay, long period) {
		Bukkit.getServer().getScheduler().repeat(this, delay, period);
	}

	public void cancel() {
		cancelled = true;
	}
}
