/*
 * Builds flat parameter sets and hands them to the injected EventReporter under two event names: a
 * daily usage snapshot and an informer click. BarStatsCollector gathers the day-use values and
 * calls reportDayUse. The reporter holds no state besides its EventReporter, so each call builds
 * and sends a fresh parameter set.
 */
package app.searchbar;

import android.text.TextUtils;

import java.util.HashSet;

import lannovo.trends.CombinedFlags;

import widget.events.EventParams;
import widget.events.EventReporter;

public final class BarAnalyticsReporter {
    private final EventReporter analytics;

    /**
     * Sends one lannovo_dayuse event. extraParams are merged between the fixed keys and the
     * three feature flags, so the order matters if their keys collide.
     */
    public final void reportDayUse(long dayUse, boolean barHidden, boolean hasIncompatibleApps, boolean notificationsEnabled, boolean channelEnabled, CombinedFlags combinedFlags, int appsCount, HashSet untrustedApps, String uuid, boolean trend, String starter, EventParams extraParams) {
        EventReporter eventReporter = this.analytics;
        EventParams eventParams = EventReporter.createParams(19);
        eventParams.put("dayuse", dayUse);
        eventParams.put("bar_hidden", barHidden);
        eventParams.put("has_incompatible_apps", hasIncompatibleApps);
        eventParams.put("notifications_enabled", notificationsEnabled);
        eventParams.put("bar_notifications_channel_enabled", channelEnabled);
        eventParams.put("apps_count", appsCount);
        // The untrusted package names are sent as one comma-joined string; an empty set gives an
        // empty string, and the order follows the set's iteration.
        eventParams.put("untrusted_apps", TextUtils.join((CharSequence)",", untrustedApps));
        eventParams.put("lannovo_uuid", uuid);
        eventParams.put("trend", trend);
        eventParams.put("starter", starter);
        eventParams.putAll(extraParams);
        // The three flags are looked up by feature key in combinedFlags; the currency flag is sent
        // under the key rates.
        eventParams.put("weather", combinedFlags.isEnabledFor("weather"));
        eventParams.put("traffic", combinedFlags.isEnabledFor("traffic"));
        eventParams.put("rates", combinedFlags.isEnabledFor("currency"));
        eventReporter.report("lannovo_dayuse", eventParams);
    }

    public BarAnalyticsReporter(EventReporter eventReporter) {
        this.analytics = eventReporter;
    }

    /**
     * Sends the informer name as given and the kind after EventReporter.formatKind.
     */
    public final void reportInformerClick(String kind, String informer) {
        EventReporter eventReporter = this.analytics;
        EventParams eventParams = EventReporter.createParams(2);
        eventParams.put("informer", informer);
        eventParams.put("kind", EventReporter.formatKind(kind));
        eventReporter.report("lannovo_informer_clicked", eventParams);
    }
}
