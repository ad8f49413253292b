/*
 * Forwards calls to one target that each method casts to its role. Crash directory lookups need a
 * CrashDirectories target, and reportData needs an EventToReporterProxy target. The four-argument
 * constructor nests two proxies. The inner one wraps the CrashDirectories. The outer one wraps an
 * EventToReporterProxy built from the inner proxy, the context, the executor and a
 * DefaultValuesAdapter.
 */
package report.bridge;

import android.content.Context;
import android.os.Bundle;

import com.yandex.metrica.core.api.executors.ICommonExecutor;
import com.yandex.metrica.rtm.client.CrashesDirectoryProvider;
import com.yandex.metrica.rtm.service.EventToReporterProxy;

import java.io.File;

public final class ReporterProxy implements DataReporter, CrashesDirectoryProvider {
    private final Object target;

    public ReporterProxy(Object target) {
        this.target = target;
    }

    public ReporterProxy(CrashDirectories crashDirectories, Context context, ICommonExecutor executor, DeviceInfoProvider deviceInfoProvider) {
        this(
            new EventToReporterProxy(
                new ReporterProxy(crashDirectories),
                context,
                executor,
                new DefaultValuesAdapter(deviceInfoProvider)
            )
        );
    }

    @Override
    public final File getCrashesDirectory(Context context) {
        return ((CrashDirectories) target).getCrashesDirectory(context);
    }

    @Override
    public final File getCrashesTriggerDirectory(Context context) {
        return ((CrashDirectories) target).getCrashesTriggerDirectory(context);
    }

    @Override
    public final void reportData(Bundle bundle) {
        // Failures from the target are swallowed, including a ClassCastException when the target
        // is not an EventToReporterProxy, so the caller never sees them.
        try {
            ((EventToReporterProxy) target).reportData(bundle);
        } catch (Throwable ignored) {
        }
    }
}
