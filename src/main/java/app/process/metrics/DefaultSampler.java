/*
 * CPU recorder that always uses a histogram maximum of 10,000,000 ms.
 */
package app.process.metrics;

final class DefaultSampler extends CpuUsageRecorder {

    public DefaultSampler() {
        super(clockTicksPerSecond, 10000000L);
    }
}
