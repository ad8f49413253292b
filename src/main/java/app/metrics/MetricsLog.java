/*
 * Builds one SessionMessage describing the device, app and locale, and collects histogram reports
 * into it. The constructor fills fixed environment fields, and appendHistogram forwards snapshots
 * to a HistogramEncoder. populate adds display, CPU, provider entries, screen metrics and optional
 * connection state. finishReport moves the encoded histograms into the message, and toBytes
 * serializes it, so finishReport must run first or the histograms are left out.
 */
package app.metrics;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import app.metrics2.HistogramSnapshot;

import com.google.protobuf.nano.MessageNano;
import com.yandex.pulse.R;

import java.util.Locale;

final class MetricsLog {
    private final Context context;
    private final int reportVersion;
    private final SessionInfo displayInfo;
    private final HistogramEncoder histogramEncoder;
    private final SessionMessage session = new SessionMessage();

    MetricsLog(Context context, String sessionKey, int count, SessionInfo displayInfo, String histogramPrefix) {
        SystemClock.elapsedRealtime();

        this.context = context;
        this.reportVersion = 1;
        this.displayInfo = displayInfo;
        this.histogramEncoder = new HistogramEncoder(histogramPrefix);

        session.timestamp = androidx.core.view.o_2.i(sessionKey);
        session.count = count;

        ExtraInfo extra = session.extra = new ExtraInfo();
        extra.label = displayInfo.getLabel();

        // Versions 1 to 4 are copied as the form factor; any other version reports 0.
        int formFactor = 0;
        switch (displayInfo.getVersion()) {
            case 1: {
                formFactor = 1;
                break;
            }
            case 2: {
                formFactor = 2;
                break;
            }
            case 3: {
                formFactor = 3;
                break;
            }
            case 4: {
                formFactor = 4;
                break;
            }
        }
        extra.formFactor = formFactor;

        // Example: language "en" with country "US" gives "en-US"; an empty country gives just
        // "en".
        String locale;
        Locale defaultLocale = Locale.getDefault();
        final String language = defaultLocale.getLanguage();
        final String country = defaultLocale.getCountry();
        if (!country.isEmpty()) {
            locale = language + "-" + country;
        } else {
            locale = language;
        }
        extra.locale = locale;
        extra.packageName = context.getPackageName();

        // Nested blocks are created only when missing, so fields already set on the same block are
        // kept.
        ExtraInfo.BuildInfo buildInfo = extra.buildInfo;
        if (buildInfo == null) {
            buildInfo = extra.buildInfo = new ExtraInfo.BuildInfo();
        }
        buildInfo.architecture = DeviceMetrics.Architecture.architecture;
        // Divided by 1024 twice: 4294967296 becomes 4096.
        buildInfo.totalMemoryMb = DeviceMetrics.PhysicalMemory.totalMemory / 1024L / 1024L;
        buildInfo.model = Build.MODEL;
        if (extra.osInfo == null) {
            extra.osInfo = new ExtraInfo.OsInfo();
        }
        extra.osInfo.name = "Android";
        extra.osInfo.version = Build.VERSION.RELEASE;
        extra.osInfo.fingerprint = DeviceMetrics.BuildFingerprint.fingerprint;
    }

    final void appendHistogram(String name, HistogramSnapshot snapshot) {
        histogramEncoder.appendHistogram(name, snapshot);
    }

    final void finishReport() {
        histogramEncoder.attachReports(session);
    }

    /**
     * Serializes whatever the session holds at this moment; reports appended after the last
     * finishReport are not included.
     */
    final byte[] toBytes() {
        return MessageNano.toByteArray(session);
    }

    final int getVersion() {
        return reportVersion;
    }

    final void populate(ConnectionStateTracker tracker) {
        ExtraInfo extra = session.extra;
        if (extra.displayInfo == null) {
            extra.displayInfo = new ExtraInfo.DisplayInfo();
        }
        extra.displayInfo.title = displayInfo.getTitle();
        extra.displayInfo.id = displayInfo.getId();
        // The resource value picks the bucket: below 2 gives 1, anything else gives 2.
        extra.displayInfo.widthBucket = context.getResources().getInteger(R.integer.me_min_screen_width_bucket) < 2 ? 1 : 2;

        ExtraInfo.BuildInfo buildInfo = extra.buildInfo;
        if (buildInfo == null) {
            buildInfo = extra.buildInfo = new ExtraInfo.BuildInfo();
        }
        ExtraInfo.BuildInfo.CpuInfo cpu = buildInfo.cpu;
        if (cpu == null) {
            cpu = buildInfo.cpu = new ExtraInfo.BuildInfo.CpuInfo();
        }
        cpu.vendor = "unknown";
        cpu.variant = 0;
        cpu.processors = DeviceMetrics.ProcessorCount.processors;

        ExtraInfo.Entry[] storage = extra.entries;

        SessionInfo.ProviderEntry[] entries = displayInfo.getEntries();
        // A null or empty provider list leaves extra.entries as it was. Otherwise the field is
        // replaced by a new array, with each key and value passed through o_2.j.
        if (entries != null && entries.length != 0) {
            storage = extra.entries = new ExtraInfo.Entry[entries.length];
            int i = 0;
            while (i < entries.length) {
                ExtraInfo.Entry entry = new ExtraInfo.Entry();
                storage[i] = entry;
                entry.key = androidx.core.view.o_2.j(entries[i].key);
                storage[i].value = androidx.core.view.o_2.j(entries[i].value);
                i++;
            }
        }

        if (extra.buildInfo == null) {
            extra.buildInfo = new ExtraInfo.BuildInfo();
        }
        extra.buildInfo.screenWidth = DeviceMetrics.getScreenWidth(context);
        extra.buildInfo.screenHeight = DeviceMetrics.getScreenHeight(context);
        extra.buildInfo.density = DeviceMetrics.getDensity(context);

        // Without a tracker the connection block is left untouched.
        if (tracker != null) {
            tracker.populate(extra);
        }
    }
}
