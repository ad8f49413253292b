/*
 * Builds a plain-text diagnostic report for the standalone widget. It covers app and device facts,
 * a fixed library version and the locale, whether the informer-update alarm is pending, every
 * pending scheduler job with its timing, and the stored trend state. getDebugInfo fills separate
 * builders for the facts, tasks and trends and joins them in that order, and every line goes
 * through appendLine as "key: value\n".
 */
package ru.yandex.lannovo.widget.standalone;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;

import com.yandex.widget.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.searchlib.informers.InformerDataUpdateService;
import caltavik.TrendQueryState;
import app.util2.AppUtils;
import app.util2.PendingIntentFactory;

final class DebugInfo {

    /**
     * The app-info lines come first but in HashMap iteration order, so their order can differ from
     * run to run.
     */
    static String getDebugInfo(@NonNull Context context) {
        final StringBuilder base = new StringBuilder();

        for (Map.Entry<String, Object> entry : getAppInfo(context).entrySet()) {
            appendLine(base, entry.getKey(), entry.getValue());
        }

        appendLine(base, "SL version", 6033000);
        appendLine(base, "Locale", AppUtils.getLocale(context));

        final StringBuilder tasks = new StringBuilder();
        appendTask(tasks, context, InformerDataUpdateService.class);

        // An empty value gives a bare "Jobs: " header, which the bullet lines below follow.
        appendLine(tasks, "Jobs", "");

        // When the helper reports the scheduler unavailable, this falls back to an empty list, so
        // the Jobs header then stands alone.
        final List<JobInfo> jobs = !AppUtils.isJobSchedulerAvailable(context)
                ? Collections.<JobInfo>emptyList()
                : ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                        .getAllPendingJobs();

        for (JobInfo job : jobs) {
            appendJobInfo(tasks, job);
        }

        base.append(tasks.toString());

        // Reads the entry under "trend" from the facade runtime. The cast throws
        // ClassCastException for any other stored type, while an absent entry gives null and
        // prints as "null".
        TrendQueryState trendQueryState = (TrendQueryState)LannoVoFacade.getRuntime().get()
                .get("trend");

        final String trendState = trendQueryState == null
                ? "null"
                : trendQueryState.toString();

        final StringBuilder trends = new StringBuilder();
        appendLine(trends, "Trends", trendState);

        base.append(trends.toString());

        return base.toString();
    }

    /**
     * The job's "start" extra (0 if absent) is taken as the moment the wait began, and next =
     * start + minLatency − now. With start 10000, latency 5000 and now 12000, the job is 3000 ms
     * away, and the value turns negative once that moment has passed; a zero start prints next=0.
     */
    private static void appendJobInfo(@NonNull StringBuilder s, @NonNull JobInfo jobInfo) {
        final PersistableBundle extras = jobInfo.getExtras();
        final long triggered = extras.getLong("start", 0);
        long nextExecutionMs = triggered == 0
                ? 0
                : triggered + jobInfo.getMinLatencyMillis() - System.currentTimeMillis();

        final String className = jobInfo.getService().getShortClassName();
        // Locale.US keeps the digits ASCII whatever the device locale.
        final String value = String.format(Locale.US,
                "{jobId=%d, delay=%dms, next=%dms}",
                jobInfo.getId(),
                jobInfo.getMinLatencyMillis(),
                nextExecutionMs);

        s.append("\u2022 ");
        appendLine(s, className, value);
    }

    /**
     * Probes for an existing service PendingIntent, which matches only if component and action
     * equal those used when scheduling. The bullet label is fixed, not taken from serviceClass.
     */
    private static void appendTask(@NonNull StringBuilder s,
            Context context, Class<?> serviceClass) {
        final Intent intent = new Intent(context, serviceClass).setAction(
                "ru.yandex.lannovo.informers.UPDATE_INFORMERS");

        // Only looks up an existing pending intent, does not create one
        final PendingIntent pendingIntent = PendingIntentFactory.getServicePendingIntent(
                context,
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_NO_CREATE);

        final boolean scheduled = pendingIntent != null;

        appendLine(s, "Alarms", "");

        s.append("\u2022 ");
        appendLine(s, "InformerDataUpdateService", scheduled);
    }

    /**
     * The value must be non-null because toString() is called on it; booleans and numbers print
     * as-is.
     */
    private static void appendLine(@NonNull StringBuilder s, @NonNull String key, Object value) {
        s.append(key);
        s.append(": ");
        s.append(value.toString());
        s.append("\n");
    }

    /**
     * The build number comes from the installed package's versionCode; any exception during that
     * lookup is swallowed and the preset fallback stays. app_version is a fixed string, not read
     * from the package.
     */
    static HashMap<String, Object> getAppInfo(@NonNull Context context) {
        int versionCode = 10150010;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }

        HashMap<String, Object> result = new HashMap<>(7);
        result.put("app_name", context.getString(R.string.widget_standalone_app_name));
        result.put("app_version", "1.15.0.794");
        result.put("app_build_number", String.valueOf(versionCode));
        result.put("device_model", String.valueOf(Build.MODEL));
        result.put("device_os", "Android: " + Build.VERSION.RELEASE);
        result.put("uuid", LannoVoFacade.getClidProvider().getDeviceUuid());
        result.put("device_manufacturer", Build.MANUFACTURER);
        return result;
    }
}
