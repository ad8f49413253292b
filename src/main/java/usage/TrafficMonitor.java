/*
 * Samples the app's network traffic each time the app comes to the foreground; background events
 * do nothing. start takes the byte and time baseline before registering the listener, so the first
 * foreground sample measures from that point.
 */
package usage;

import lifecycle.ForegroundEvent;
import lifecycle.ForegroundNotifier;

final class TrafficMonitor {

    private final ForegroundNotifier source;

    private final TrafficSampler sampler;

    private final ForegroundNotifier.Listener listener;

    static void sampleTraffic(final TrafficMonitor trafficMonitor) {
        trafficMonitor.sampler.sample();
    }

    TrafficMonitor(final ForegroundNotifier source) {
        this.listener = new ForegroundNotifier.Listener() {

            @Override
            public final void onForeground(final ForegroundEvent foregroundEvent) {
                TrafficMonitor.sampleTraffic(TrafficMonitor.this);
            }

            @Override
            public final void onBackground() {
            }
        };
        this.source = source;
        this.sampler = new TrafficSampler();
    }

    final void start() {
        this.sampler.start();
        this.source.addListener(this.listener);
    }
}
