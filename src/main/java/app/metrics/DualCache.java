/*
 * Pairs two UnsentLogStore queues, one kept through PrefsLogStorage and one through
 * ItemArrayCallback, behind the BaseCache operations. Writes pick a store by index, while staging,
 * reading and discarding favor the primary store and fall back to the secondary. Trimming in close
 * happens only after open has loaded both stores.
 */
package app.metrics;

final class DualCache extends BaseCache {
	private boolean started;
	private final UnsentLogStore primary;
	private final UnsentLogStore secondary;

	DualCache(CacheRoot cacheRoot) {
		primary = new UnsentLogStore(new PrefsLogStorage(cacheRoot), 20, 0);
		secondary = new UnsentLogStore(new ItemArrayCallback(cacheRoot), 8, 102400);
	}

	final void trim() {
		// Staged reads and discards share one rule: the primary if it holds a staged log, else the
		// secondary, so the bytes and hash read belong to the log that is later discarded.
		UnsentLogStore unsentLogStore = this.primary;
		(!unsentLogStore.hasStagedLog() ? this.secondary : unsentLogStore).discardStagedLog();
	}

	final boolean hasEntries() {
		return this.primary.hasStagedLog() || this.secondary.hasStagedLog();
	}

	final boolean isDirty() {
		return this.primary.hasLogs() || this.secondary.hasLogs();
	}

	final void open() {
		this.primary.loadUnsent();
		this.secondary.loadUnsent();
		this.started = true;
	}

	final void close() {
		if (this.started) {
			this.primary.trimLogs();
			this.secondary.trimLogs();
		}
	}

	final void evict() {
		// Stages from the primary whenever it has any logs, so the secondary is drained only once
		// the primary is empty.
		UnsentLogStore unsentLogStore = this.primary;
		(!unsentLogStore.hasLogs() ? this.secondary : unsentLogStore).stageLogs();
	}

	final byte[] readPrimary() {
		UnsentLogStore unsentLogStore = this.primary;
		return (!unsentLogStore.hasStagedLog() ? this.secondary : unsentLogStore).getStagedLogBytes();
	}

	final byte[] readSecondary() {
		UnsentLogStore unsentLogStore = this.primary;
		return (!unsentLogStore.hasStagedLog() ? this.secondary : unsentLogStore).getStagedHash();
	}

	// index 0 writes to the primary store, 1 to the secondary; others are ignored
	final void write(int i, byte[] bArr) {
		UnsentLogStore unsentLogStore;
		if (i == 0) {
			unsentLogStore = this.primary;
		} else if (i != 1) {
			return;
		} else {
			unsentLogStore = this.secondary;
		}
		unsentLogStore.addLog(bArr);
	}
}
