/*
 * Implements ExceptionReporter by passing each exception to an ExceptionProcessor. That processor
 * is built with a ReporterProxy over the given CrashDirectories.
 */
package report.bridge;

import android.content.Context;

import com.yandex.metrica.rtm.client.ExceptionProcessor;

public final class ExceptionProcessorReporter implements ExceptionReporter {
    private final ExceptionProcessor processor;

    public ExceptionProcessorReporter(CrashDirectories crashDirectories, Context context) {
        this.processor = new ExceptionProcessor(context, new ReporterProxy(crashDirectories));
    }

    @Override
    public final void reportException(String eventName, Throwable error) {
        // Any Throwable from the processor is swallowed, so reporting never throws into the
        // caller.
        try {
            processor.onException(eventName, error);
        } catch (Throwable ignored) {
        }
    }
}
