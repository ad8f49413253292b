/*
 * Holds a stock price change as an integer state plus absolute and percent strings, and both
 * strings are required at construction. Equality, hashing and toString cover all three fields.
 */
package com.yandex.suggest.model.fact;

import java.util.Objects;

public final class StockDiff {
    private final int state;
    private final String absolute;
    private final String percent;

    public StockDiff(String absolute, int state, String percent) {
        // These null checks let hashCode call hashCode on both strings without guarding against
        // null.
        Objects.requireNonNull(absolute, "absolute");
        Objects.requireNonNull(percent, "percent");
        this.state = state;
        this.absolute = absolute;
        this.percent = percent;
    }

    public final java.lang.String getAbsolute() {
        return this.absolute;
    }

    public final java.lang.String getPercent() { return this.percent; }

    public final int getState() {
        return this.state;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is enough here because the class is final, so no subclass can break symmetry.
        if (!(o instanceof StockDiff)) {
            return false;
        }
        if (this.state != (((StockDiff) o).state)) {
            return false;
        }
        if (!Objects.equals(this.absolute, ((StockDiff) o).absolute)) {
            return false;
        }
        if (!Objects.equals(this.percent, ((StockDiff) o).percent)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the standard 31-based combination: with state 1, absolute hash a and percent hash
        // p, the result is (31 + a) * 31 + p, and int overflow wraps silently.
        return ((this.state * 31 + this.absolute.hashCode()) * 31 + this.percent.hashCode());
    }

    @Override
    public final String toString() {
        return (new StringBuilder()).append("StockDiff(").append("state=").append(this.state).append(", absolute=")
                .append(this.absolute).append(", percent=").append(this.percent).append(')').toString();
    }
}
