/*
 * Stores an expiry and an end time, both passed through unchanged, for timed readings. The
 * subclasses here supply the key and the validity check.
 */
package app.rates;

import lannovo.trends.ExpiringValue;

abstract class AbstractTimedData implements ExpiringValue {

    private final long expiry;
    private final long endTime;

    protected AbstractTimedData(final long expiry, final long endTime) {
        this.expiry = expiry;
        this.endTime = endTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    @Override
    public long getExpiry() {
        return expiry;
    }

}
