/*
 * Reports start and finish statistics events for one informer update. The constructor records the
 * force flag, whether a job scheduler ran the update, network availability, the app standby bucket
 * name and a random UUID. Both events carry these same values, so a started event can be paired
 * with its finished one.
 */
package ru.yandex.searchlib.informers;

import android.content.Context;

import java.util.UUID;

import widget.events.EventParams;
import widget.events.EventReporter;
import ru.yandex.searchlib.LannoVoFacade;
import app.util2.DeviceUtils;
import app.util2.WidgetState;

final class UpdateEventReporter {
    private String updateUuid;

    private boolean jobScheduler;

    private boolean forceUpdate;

    private boolean networkAvailable;

    private String bucket;

    private EventReporter reporter;

    UpdateEventReporter(Context context, boolean force, boolean jobScheduler) {
        forceUpdate = force;
        this.jobScheduler = jobScheduler;
        reporter = LannoVoFacade.getStatistics();
        int networkState = WidgetState.getState(context);
        // Only network states 1 and 2 count as available; any other value, including 0 for no
        // connection, is reported as false.
        networkAvailable = networkState == 1 || networkState == 2;
        bucket = DeviceUtils.getAppStandbyBucketName(context);
        // A new UUID is made for each instance, so every update run gets its own id.
        updateUuid = UUID.randomUUID().toString();
    }

    private static final String EVENT_INFORMERS_UPDATE_STARTED = "lannovo_informers_update_started";

    void reportStarted() {
        // The argument equals the number of entries put below: five here and six in
        // reportFinished.
        EventParams params = EventReporter.createParams(5);
        params.put("update_uuid", updateUuid);
        params.put("job_scheduler", jobScheduler);
        params.put("force", forceUpdate);
        params.put("network", networkAvailable);
        params.put("bucket", bucket);
        reporter.reportEvent(EVENT_INFORMERS_UPDATE_STARTED, params);
    }

    private static final String EVENT_INFORMERS_UPDATED = "lannovo_informers_updated";

    void reportFinished(int result) {
        String resultText;
        // Maps the updater's result code to text; 3, for example, becomes "add_to_queue", and any
        // code outside 0 to 5 becomes "unknown".
        switch (result) {
            case 5:
                resultText = "skipped";
                break;
            case 0:
                resultText = "retrieved";
                break;
            case 1:
                resultText = "from_cache";
                break;
            case 2:
                resultText = "delayed";
                break;
            case 3:
                resultText = "add_to_queue";
                break;
            case 4:
                resultText = "failed";
                break;
            default:
                resultText = "unknown";
        }
        EventParams params = EventReporter.createParams(6);
        params.put("update_uuid", updateUuid);
        params.put("job_scheduler", jobScheduler);
        params.put("force", forceUpdate);
        params.put("network", networkAvailable);
        params.put("bucket", bucket);
        params.put("result", resultText);
        reporter.reportEvent(EVENT_INFORMERS_UPDATED, params);
    }

}
