/*
 * Runs submitted tasks one at a time on a delegate executor, in submission order, through a deque
 * guarded by its own monitor. active holds the task handed to the delegate. The queue moves on
 * only through scheduleNext, which is called from execute when idle and from runWithPriority's
 * finally block.
 */
package app.metrics;

import android.os.Binder;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
	private Runnable active;
	private final Executor delegate;
	private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

	public static void runWithPriority(SerialExecutor serialExecutor, Runnable runnable) {
		serialExecutor.getClass();
		try {
			// 10 is the background thread priority
			android.os.Process.setThreadPriority(10);
			runnable.run();
			Binder.flushPendingCommands();
		} finally {
			// Running in finally keeps the queue moving even when the task throws.
			serialExecutor.scheduleNext();
		}
	}

	public SerialExecutor(Executor executor) {
		this.delegate = executor;
	}

	private void scheduleNext() {
		synchronized (this.tasks) {
			Runnable poll = this.tasks.poll();
			this.active = poll;
			if (poll != null) {
				this.delegate.execute(poll);
			}
		}
	}

	@Override
	public final void execute(Runnable runnable) {
		synchronized (this.tasks) {
			this.tasks.offer(new SerialTask(1, this, runnable));
			if (this.active == null) {
				scheduleNext();
			}
		}
	}
}
