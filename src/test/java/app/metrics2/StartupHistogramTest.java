/*
 * Robolectric tests for the histogram registry. find takes the list of every registered histogram
 * through a callback from HistogramRegistry.dumpAll and picks one by name. count walks a
 * snapshot's buckets for the startup histogram. The first test measures only the change in counts,
 * because the histogram is shared by the whole process. The second test checks where out-of-range
 * samples land in a small linear histogram.
 */
package app.metrics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import startup.StartupTimer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartupHistogramTest {

    private static EventLogger find(String name) {
        // dumpAll passes the array to a lambda, so a one-slot array carries it out. The loop below
        // dereferences found[0], so the callback has to run before dumpAll returns.
        EventLogger[][] found = new EventLogger[1][];
        HistogramRegistry.dumpAll(loggers -> found[0] = loggers);
        for (EventLogger logger : found[0]) {
            if (logger.getName().equals(name)) {
                return logger;
            }
        }
        // Returns null when no registered histogram has this name.
        return null;
    }

    /** Samples of the startup histogram in the bucket of the given value (or in all buckets for null). */
    private static int count(Integer value) {
        EventLogger histogram = find("Init.Lazy.UntilStartInit");
        int count = 0;
        // A histogram that isn't registered gives a null iterator, so the loop never runs and the
        // count is 0.
        for (SampleIterator it = histogram == null ? null : histogram.takeSnapshot().getSamples();
                it != null && !it.isAtEnd(); it.next()) {
            // A bucket covers minimum inclusive to maximum exclusive, so 120 counts in the bucket
            // with min <= 120 < max. A null value counts every bucket.
            if (value == null || it.getMinimum() <= value && value < it.getMaximum()) {
                count += it.getCount();
            }
        }
        return count;
    }

    @Test
    public void startupDurationIsRecordedOnceInItsBucket() {
        // the histogram is process-wide: other tests' app starts may have recorded into it already
        int all = count(null);
        int inBucket = count(120);
        StartupTimer.startTiming();
        // Advances the main looper's clock by 120 ms between start and report; the assertions
        // expect the sample in the bucket that holds 120.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        StartupTimer.reportStartupDuration();
        // a second report without a new start records nothing
        StartupTimer.reportStartupDuration();

        // Both counts rise by exactly one, so the two reports together added a single sample.
        assertEquals(inBucket + 1, count(120));
        assertEquals(all + 1, count(null));
    }

    @Test
    public void samplesOutsideTheRangeGoToTheEdgeBuckets() {
        EventLogger histogram = HistogramFactory.createExactLinear(3, "Test.Linear");
        // The assertion requires the same instance for the same name and size, whichever factory
        // method is called.
        assertTrue(histogram == HistogramFactory.enumerated(3, "Test.Linear"));
        // The samples are -5 (below range), 1 recorded twice, and 40 (above range).
        histogram.record(-5);
        histogram.recordRepeated(1, 2);
        histogram.record(40);

        // The walk goes from bucket 0 to bucket 1 and then straight to 3, so the empty bucket 2 is
        // not visited.
        SampleIterator samples = histogram.takeSnapshot().getSamples();
        assertEquals(0, samples.getMinimum());
        assertEquals(1, samples.getCount());
        samples.next();
        assertEquals(1, samples.getMinimum());
        assertEquals(2, samples.getCount());
        samples.next();
        // the overflow bucket: 3 and above
        assertEquals(3, samples.getMinimum());
        assertEquals(Integer.MAX_VALUE, samples.getMaximum());
        assertEquals(1, samples.getCount());
    }
}
