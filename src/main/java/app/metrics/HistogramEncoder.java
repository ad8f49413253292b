/*
 * Converts histogram snapshots into MetricsReport messages, one per appendHistogram call. It holds
 * them until attachReports moves the whole batch into a SessionMessage and empties the list. The
 * samples list is a scratch buffer reused by every call.
 */
package app.metrics;

import app.metrics2.HistogramSnapshot;
import app.metrics2.SampleIterator;

import java.util.ArrayList;

final class HistogramEncoder {
    private final ArrayList<MetricsReport> reports = new ArrayList<>();
    private final ArrayList<MetricsReport.HistogramSample> samples = new ArrayList<>();
    private final String prefix;

    final void appendHistogram(final String name, final HistogramSnapshot snapshot) {
        ArrayList<MetricsReport.HistogramSample> items = this.samples;
        items.clear();

        MetricsReport report = new MetricsReport();
        reports.add(report);

        report.key = androidx.core.text.b_2.b(new StringBuilder(), prefix, name);
        report.hash = androidx.core.view.o_2.i(report.key);

        // A session id of 0 leaves the field null, so it is not serialized.
        if (snapshot.getSessionId() != 0L) {
            report.sessionId = snapshot.getSessionId();
        }

        report.elapsedMs = snapshot.getElapsedMs();

        final SampleIterator iterator = snapshot.getSamples();
        while (!iterator.isAtEnd()) {
            final int minimum = iterator.getMinimum();
            final long maximum = iterator.getMaximum();
            final int count = iterator.getCount();
            MetricsReport.HistogramSample sample = new MetricsReport.HistogramSample();
            items.add(sample);
            sample.minimum = (long) minimum;
            sample.maximum = maximum;
            // A bucket count of 1 is left out. Any other count is stored in the sample's sum
            // field, while count stays null.
            if (count != 1) {
                sample.sum = (long) count;
            }
            iterator.next();
        }

        // The samples are copied out before clearing, so the scratch list is free for the next
        // call.
        report.samples = items.toArray(new MetricsReport.HistogramSample[items.size()]);
        items.clear();

        // Drop bounds that can be inferred: a maximum equal to the next minimum, or a minimum one below the maximum.
        int i = 0;
        while (i < report.samples.length) {
            MetricsReport.HistogramSample sample = report.samples[i];
            i++;
            // Example: buckets 1..5 and 5..10 give the first a maximum equal to the next minimum,
            // so that maximum becomes null. A last bucket 10..11 loses its minimum instead. The
            // next sample's minimum is still untouched when compared, since only the current
            // sample is modified.
            if (i < report.samples.length && sample.maximum.longValue() == report.samples[i].minimum.longValue()) {
                sample.maximum = null;
            } else if (sample.maximum == sample.minimum + 1) {
                sample.minimum = null;
            }
        }
    }

    HistogramEncoder(String prefix) {
        this.prefix = prefix;
    }

    final void attachReports(SessionMessage message) {
        // Afterwards the encoder holds no reports, so a second call replaces the message's items
        // with an empty array.
        message.items = reports.toArray(new MetricsReport[reports.size()]);
        reports.clear();
    }
}
