/*
 * Pooled helper that tracks the smallest expiry fed to it, starting from Long.MAX_VALUE. Callers
 * obtain an instance, add expiries, read getExpiry and then recycle it; the pool keeps up to four
 * spare instances. getMinExpiry applies this to the saveState results of several storages.
 */
package lannovo.trends;

import android.content.Context;

import androidx.core.util.Pools;

import app.util2.RangeUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ExpiryAccumulator {
	public static final int EMPTY_TTL = 0;
	private static final Pools.SimplePool<ExpiryAccumulator> pool = new Pools.SimplePool<>(4);
	private long minExpiry = Long.MAX_VALUE;

	/**
	 * Returns Long.MAX_VALUE for null or empty items without asking any storage; otherwise it
	 * returns the minimum over all storages, so 900, 400 and Long.MAX_VALUE give 400.
	 */
	public static long getMinExpiry(Context context, List<WidgetStorage> sources, HashMap<String, CacheMarker> items) {
		long maxExpiry = Long.MAX_VALUE;
		if (!RangeUtils.isEmptyMap(items)) {
			ExpiryAccumulator accumulator = obtain();

			try {
				Iterator iterator = sources.iterator();
				while (iterator.hasNext()) {
					accumulator.addExpiry(((WidgetStorage) iterator.next()).saveState(items));
				}

				maxExpiry = accumulator.getExpiry();
			} finally {
				accumulator.recycle();
			}
		}
		return maxExpiry;
	}

	private ExpiryAccumulator() {
	}

	public static ExpiryAccumulator obtain() {
		ExpiryAccumulator accumulator = pool.acquire();
		if (accumulator == null) {
			accumulator = new ExpiryAccumulator();
		} else {
			// A reused instance still holds its last minimum, so it is reset here; new instances
			// start at Long.MAX_VALUE from the field initializer.
			accumulator.minExpiry = Long.MAX_VALUE;
		}

		return accumulator;
	}

	public final void addExpiry(long expiry) {
		minExpiry = Math.min(minExpiry, expiry);
	}

	public final void add(Expirable item) {
		minExpiry = Math.min(minExpiry, item.getExpiry());
	}

	public final long getExpiry() {
		return minExpiry;
	}

	public final void recycle() {
		pool.release(this);
	}
}
