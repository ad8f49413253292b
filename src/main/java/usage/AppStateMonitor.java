/*
 * Forwards foreground and background changes to AppStateTracker and starts traffic sampling. reset
 * must come first, because it sets the tracker's start times; each later reset restarts sampling
 * and adds the listener again.
 */
package usage;

import lifecycle.ForegroundNotifier;

public final class AppStateMonitor {

    private final AppStateTracker tracker = new AppStateTracker();

    private final TrafficMonitor trafficMonitor;

    public AppStateMonitor(final ForegroundNotifier foregroundNotifier) {
        this.trafficMonitor = new TrafficMonitor(foregroundNotifier);
    }

    public final void onBackground() {
        this.tracker.enterBackground();
    }

    public final void onForeground() {
        this.tracker.enterForeground();
    }

    public final void reset(final boolean b) {
        this.tracker.reset(b);
        this.trafficMonitor.start();
    }
}
