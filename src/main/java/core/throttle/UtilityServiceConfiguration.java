/*
 * Immutable value holding two configuration timestamps, which throttle states compare to decide
 * readiness. Equality, hashing and the string form all cover both fields.
 */
package core.throttle;

@SuppressWarnings("all")
public final class UtilityServiceConfiguration {

    private final long initialConfigTime;
    private final long lastUpdateConfigTime;

    public UtilityServiceConfiguration() {
        this(0, 0);
    }

    public UtilityServiceConfiguration(long initialConfigTime, long lastUpdateConfigTime) {
        this.initialConfigTime = initialConfigTime;
        this.lastUpdateConfigTime = lastUpdateConfigTime;
    }

    public long getInitialConfigTime() {
        return this.initialConfigTime;
    }

    public long getLastUpdateConfigTime() {
        return this.lastUpdateConfigTime;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UtilityServiceConfiguration))
            return false;
        UtilityServiceConfiguration that = (UtilityServiceConfiguration) other;
        long thatInitialConfigTime = that.initialConfigTime;
        long thisInitialConfigTime = this.initialConfigTime;
        // Equal only when both times match; subclasses cannot exist because the class is final.
        return thisInitialConfigTime == thatInitialConfigTime
                && this.lastUpdateConfigTime == that.lastUpdateConfigTime;
    }

    @Override
    public int hashCode() {
        long thisInitialConfigTime = this.initialConfigTime;
        // Folds the 64-bit value into 32 bits by xoring its high half into its low half, the same
        // result as Long.hashCode.
        int n = (int) (thisInitialConfigTime ^ (thisInitialConfigTime >>> 32));
        long thisLastUpdateConfigTime = this.lastUpdateConfigTime;
        int m = (int) (thisLastUpdateConfigTime ^ (thisLastUpdateConfigTime >>> 32));
        // Example: times 5 and 7 hash to 5 * 31 + 7 = 162.
        return (n * 31) + m;
    }

    @Override
    public String toString() {
        return "UtilityServiceConfiguration(initialConfigTime="
                + initialConfigTime + ", lastUpdateConfigTime=" + lastUpdateConfigTime + ")";
    }
}
