/*
 * Turns foreground and background switches into histogram samples of time spent in each state and
 * of switches per hour. It uses SystemClock.uptimeMillis, so deep sleep is not counted. Each
 * switch records the duration of the state being left, then counts the switch, then flips the
 * flag; repeated calls for the current state are ignored.
 */
package usage;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

final class AppStateTracker {

    private static final long HOUR_MILLIS = TimeUnit.HOURS.toMillis(1L);

    private boolean foreground;

    private int switchCount;

    private long lastUpdateTime;

    private long lastSwitchTime;

    private final AppStateHistograms histograms = new AppStateHistograms();

    private void countSwitch(final long n) {
        final long n2 = n - this.lastSwitchTime;
        // Switches less than an hour after the window start only increase the count.
        if (n2 < AppStateTracker.HOUR_MILLIS) {
            ++this.switchCount;
            return;
        }
        final int switchCount = this.switchCount;
        this.histograms.getClass();
        AppStateHistograms.stateSwitchesPerHour.record(switchCount);
        // Example: lastSwitchTime 0, five switches, next switch at 9,000,000 ms. This records 5,
        // records one 0 for the empty second hour, moves lastSwitchTime to 7,200,000 and starts
        // the new count at 1.
        final int n3 = (int)(n2 / AppStateTracker.HOUR_MILLIS);
        if (n3 > 1) {
            AppStateHistograms.stateSwitchesPerHour.recordRepeated(0, n3 - 1);
        }
        this.lastSwitchTime += n3 * AppStateTracker.HOUR_MILLIS;
        this.switchCount = 1;
    }

    private void recordDuration(final long n) {
        final long n2 = n - this.lastUpdateTime;
        final boolean foreground = this.foreground;
        this.histograms.getClass();
        // Whole seconds, truncated: 15,500 ms records 15.
        final int n3 = (int)(n2 / 1000L);
        if (foreground) {
            AppStateHistograms.foregroundSeconds.record(n3);
        }
        else {
            AppStateHistograms.backgroundSeconds.record(n3);
        }
        this.lastUpdateTime = n;
    }

    final void enterBackground() {
        if (!this.foreground) {
            return;
        }
        final long uptimeMillis = SystemClock.uptimeMillis();
        this.recordDuration(uptimeMillis);
        this.countSwitch(uptimeMillis);
        this.foreground = false;
    }

    final void enterForeground() {
        if (this.foreground) {
            return;
        }
        final long uptimeMillis = SystemClock.uptimeMillis();
        this.recordDuration(uptimeMillis);
        this.countSwitch(uptimeMillis);
        this.foreground = true;
    }

    final void reset(final boolean foreground) {
        this.foreground = foreground;
        this.switchCount = 0;
        this.lastUpdateTime = SystemClock.uptimeMillis();
        this.lastSwitchTime = this.lastUpdateTime;
    }
}
