/*
 * Counts tracked calls as pooled Sample objects. While the pending list exists, every track call
 * adds one sample, taken from a pool of up to 20 or newly made. reset drops both pool and pending
 * under the lock, after which every call returns at once. Once pending is null but the pool is
 * not, a call consults the Poller listener. If the listener is active, the sample goes back to the
 * pool; otherwise the pool is dropped for good.
 */
package ru.yandex.searchlib;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

final class EventTracker {
	private final Object lock = new Object();
	@Nullable
	private volatile androidx.core.util.Pools.SimplePool<Poller.Sample> pool;
	@Nullable
	private volatile LinkedList<Poller.Sample> pending;
	private final AtomicReference<Poller> listener = new AtomicReference<>(null);

	EventTracker() {
		pool = new androidx.core.util.Pools.SimplePool<>(20);
		pending = new LinkedList<>();
	}

	private void recordTime(long time) {
		// The unlocked volatile read is a quick exit, and the check is repeated under the lock
		// because reset may clear the pool in between.
		if (pool == null) {
			return;
		}
		synchronized (lock) {
			if (pool == null) {
				return;
			}
			if (pending != null) {
				final Poller.Sample pooled = pool.acquire();
				pending.add(pooled == null ? new Poller.Sample() : pooled);
				return;
			}
		}
		final Poller ls = listener.get();
		if (ls == null) {
			return;
		}
		synchronized (lock) {
			if (pool == null) {
				return;
			}
			Poller.Sample sample = pool.acquire();
			if (sample == null) {
				sample = new Poller.Sample();
			}
			// An inactive listener sets pool to null, so this and every later call stop at the
			// first check.
			if (ls.isActive()) {
				pool.release(sample);
			} else {
				pool = null;
			}
		}
	}

	public void trackNow() {
        recordTime(System.currentTimeMillis());
	}

	@TargetApi(21)
	public void trackJob(JobParameters job) {
		final long time = System.currentTimeMillis();
        String.valueOf(job.getJobId());
		recordTime(time);
	}

	public void trackIntent(Intent intent) {
		final long time = System.currentTimeMillis();
        if(intent != null){
            intent.getAction();
            intent.getData();
        }
		recordTime(time);
	}

	public void trackEvent() {
		final long time = System.currentTimeMillis();
		recordTime(time);
	}

	final void reset() {
		synchronized (lock) {
			pool = null;
			pending = null;
		}
	}
}
