/*
 * The stand-in server's BukkitScheduler: runTask runs at the next tick, runTaskLater after its
 * ticks, async tasks on a thread of their own. The console advances one tick after each line.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Scheduler implements BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private long tick;

	private record Task(long due, Runnable runnable) implements BukkitTask {}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return runTaskLater(plugin, task, 1);
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		Task scheduled = new Task(tick + Math.max(1, delay), task);
		tasks.add(scheduled);
		return scheduled;
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		new Thread(task).start();
		return new Task(tick, task);
	}

	/**
	 * Advances one tick and runs the tasks that are due.
	 */
	public void tick() {
		tick++;
		for(Task task : new ArrayList<>(tasks)) {
			if(task.due() <= tick) {
				tasks.remove(task);
				task.runnable().run();
			}
		}
	}
}
