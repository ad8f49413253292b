/*
 * Counts starts and stops in the persisted OptionsMessage fields limit and retries, saving
 * CacheRoot state after each change. flushCounters reports both totals to the AppResumeStatus
 * logger as buckets 0 and 1, resets them to zero and saves once. skipNextRecord makes the next
 * recordStart a no-op.
 */
package app.metrics;

import app.metrics2.EventLogger;
import app.metrics2.HistogramFactory;

final class ResumeStatusTracker {
	private EventLogger logger;
	private final CacheRoot owner;
	private boolean skipNext;

	final void recordStart() {
		// The skip is consumed by exactly one recordStart call.
		if (this.skipNext) {
			this.skipNext = false;
			return;
		}
		OptionsMessage status = getStatus();
		Integer num = getStatus().limit;
		if (num == null) {
			num = 0;
		}
		status.limit = Integer.valueOf(num.intValue() + 1);
		this.owner.saveState();
	}

	final void recordStop() {
		OptionsMessage status = getStatus();
		Integer num = getStatus().retries;
		if (num == null) {
			num = 0;
		}
		status.retries = Integer.valueOf(num.intValue() + 1);
		this.owner.saveState();
	}

	final void flushCounters() {
		boolean changed;
		Integer num = getStatus().limit;
		if (num == null) {
			num = 0;
		}
		int intValue = num.intValue();
		// For example, with limit 3 and retries 0, this passes (0, 3) to recordRepeated, sets
		// limit to 0 and saves once; with both at zero, nothing is logged or saved.
		if (intValue != 0) {
			if (this.logger == null) {
				this.logger = HistogramFactory.create(2, "AppResumeStatus");
			}
			this.logger.recordRepeated(0, intValue);
			getStatus().limit = 0;
			changed = true;
		} else {
			changed = false;
		}
		Integer num2 = getStatus().retries;
		num2 = num2 == null ? 0 : num2;
		int intValue2 = num2.intValue();
		if (intValue2 != 0) {
			if (this.logger == null) {
				this.logger = HistogramFactory.create(2, "AppResumeStatus");
			}
			this.logger.recordRepeated(1, intValue2);
			getStatus().retries = 0;
			changed = true;
		}
		if (changed) {
			this.owner.saveState();
		}
	}

	ResumeStatusTracker(CacheRoot cacheRoot) {
		this.owner = cacheRoot;
	}

	/**
	 * Creates the options message on demand, so callers never see null.
	 */
	private OptionsMessage getStatus() {
		CacheRoot cacheRoot = this.owner;
		if (cacheRoot.getState().options == null) {
			cacheRoot.getState().options = new OptionsMessage();
		}
		return cacheRoot.getState().options;
	}

	final void skipNextRecord() {
		this.skipNext = true;
	}
}
