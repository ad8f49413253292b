/*
 * Routes every call through one delegate object that each method casts to the role it needs. Those
 * roles are DataSender, a Map of UriHandlers keyed by authority, AnalyticsReporter and
 * IndexedDataReporter. A method whose cast does not match the delegate throws ClassCastException.
 * The analytics methods create EventParams with an int equal to the number of entries they then
 * put. They report under event names that begin with "lannovo_".
 */
package report.bridge;

import android.net.Uri;
import android.os.Bundle;

import app.deeplink.UriHandler;
import com.yandex.metrica.rtm.client.DataSender;
import com.yandex.metrica.rtm.client.IServiceReporter;
import widget.events.AnalyticsReporter;
import widget.events.EventParams;

import java.util.HashMap;
import java.util.Map;

public final class LannovoReporter
    implements IServiceReporter
{
    /**
     * Untyped so one field can serve every role; the methods a caller uses decide what type it
     * must be.
     */
    private final Object delegate;

    public LannovoReporter() {
        // A fresh HashMap suits registerWidget and getWidgetForUri; the analytics, sender and
        // service methods fail their casts on it.
        this.delegate = new HashMap();
    }

    public LannovoReporter(Object delegate) {
        this.delegate = delegate;
    }

    // ========================================
    //  Methods
    // ========================================

    public final DataSender getDataSender() {
        // Unchecked cast; throws ClassCastException unless the delegate is a DataSender.
        return (DataSender) delegate;
    }

    /**
     * Only "lannovo" URIs are resolved, keyed by their authority. Any other scheme, or an
     * unregistered authority, returns null.
     */
    public final UriHandler getWidgetForUri(Uri uri) {
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();

        // The match is case-sensitive and null-safe, so a URI with no scheme, or with "LANNOVO",
        // gives null.
        if ("lannovo".equals(scheme)) {
            uri.toString();
            return (UriHandler) ((Map) delegate).get(authority);
        }
        return null;
    }

    public final void registerWidget(String s, UriHandler uriHandler) {
        Object obj = delegate;
        // First registration wins: a later call with the same key leaves the existing handler in
        // place.
        if (((Map) obj).containsKey(s)) {
            return;
        }
        ((Map) obj).put(s, uriHandler);
    }

    public final void reportInAppUpdateStep(String s) {
        // Reports "lannovo_in_app_update" with one "step" parameter holding s.
        Object params =
            AnalyticsReporter.createParams(1);
        ((EventParams) params).put("step", s);
        ((AnalyticsReporter) delegate).report("lannovo_in_app_update", ((EventParams) params));
    }

    /**
     * Every event name gets the "lannovo_" prefix, so this one is reported as
     * "lannovo_widget_onboarding_action". The getClass call throws NullPointerException when the
     * delegate is null.
     */
    public final void reportOnboardingAction(String s, String s1) {
        Object obj;
        EventParams params;
        AnalyticsReporter reporter;
        (reporter = (AnalyticsReporter) (obj = delegate)).getClass();
        params = AnalyticsReporter.createParams(2);
        obj = "widget_onboarding_action";
        params.put("source", s);
        params.put("action", s1);
        reporter.report("lannovo_" + obj, params);
    }

    public final void reportOnboardingShown(String s) {
        Object obj;
        EventParams params;
        AnalyticsReporter reporter;
        (reporter = (AnalyticsReporter) (obj = delegate)).getClass();
        params = AnalyticsReporter.createParams(1);
        obj = "widget_onboarding_shown";
        params.put("source", s);
        reporter.report("lannovo_" + obj, params);
    }

    @Override
    public final void reportToService(int i, Bundle bundle) {
        ((IndexedDataReporter) delegate).reportData(i, bundle);
    }

    public final void reportWidgetAbout(String s) {
        Object obj;
        EventParams params;
        AnalyticsReporter reporter;
        (reporter = (AnalyticsReporter) (obj = delegate)).getClass();
        params = AnalyticsReporter.createParams(1);
        obj = "widget_about";
        // Uses key "element" rather than "source"; with s = "x", the event is lannovo_widget_about
        // with element=x.
        params.put("element", s);
        reporter.report("lannovo_" + obj, params);
    }

    public final void reportWidgetManualAction(String s) {
        Object obj;
        EventParams params;
        AnalyticsReporter reporter;
        (reporter = (AnalyticsReporter) (obj = delegate)).getClass();
        params = AnalyticsReporter.createParams(2);
        obj = "widget_manual_action";
        // Source is fixed to "icon" here and in reportWidgetManualShown, so callers choose only
        // the action.
        params.put("source", "icon");
        params.put("action", s);
        reporter.report("lannovo_" + obj, params);
    }

    public final void reportWidgetManualShown() {
        Object obj;
        EventParams params;
        AnalyticsReporter reporter;
        (reporter = (AnalyticsReporter) (obj = delegate)).getClass();
        params = AnalyticsReporter.createParams(1);
        obj = "widget_manual_shown";
        params.put("source", "icon");
        reporter.report("lannovo_" + obj, params);
    }
}
