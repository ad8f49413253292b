/*
 * Turns widget user actions and daily activity into named analytics events and hands each one to
 * an EventReporter sink. Each report method fills an EventParams map. Most also add
 * widgetProvider, the simple name of the widget class or null, and widgetDesign, which comes from
 * getDesign. reportDayUse is limited to one event per widget id per 24 hours through timestamps
 * kept in WidgetPreferences and is not sent in the first minute after install. track forwards its
 * five arguments unchanged to sink.sendEvent.
 */
package widget.events;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.Togglable;
import app.searchbar.BarAnalyticsReporter;
import app.util2.DeviceUtils;
import region.model.Region;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.widget.ext.InformerDataProvider;
import ru.yandex.lannovo.widget.ext.WidgetIdSettings;
import ru.yandex.lannovo.widget.ext.WidgetPreferences;
import ru.yandex.lannovo.widget.ext.WidgetUtils;
import ru.yandex.lannovo.widget.ext.preferences.RegionPreferences;
import widget.standalone.WidgetLifecycleListener;

public final class WidgetStatsReporter implements EventTracker {

    private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    private static final long MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);

    /**
     * Notified through onEnabled every time a design value is computed.
     */
    private final WidgetLifecycleListener designProvider;
    private final EventReporter sink;

    public WidgetStatsReporter(EventReporter sink,
                               WidgetLifecycleListener designProvider) {
        this.sink = sink;
        this.designProvider = designProvider;

        new BarAnalyticsReporter(sink);
    }

    /**
     * Each row is reported as one token. A row with a single element the informer provider
     * recognises reports that element lower-cased with any "Side." prefix removed; any other row
     * reports "informers".
     */
    public void reportRowsChanged(Context context,
                                   WidgetIdSettings widgetIdSettings,
                                   int rowCount, Class<? extends AppWidgetProvider> widgetClass) {
        InformerDataProvider informerDataProvider = new InformerDataProvider(context,
                LannoVoFacade.getExtraInformers(), Collections.emptyMap());
        ArrayList<String> rows = new ArrayList<>(rowCount);
        for (int row = 0; row < rowCount; row++) {
            List<String> elements = widgetIdSettings.getLineElements(context, row);
            String rowItem;
            if (elements.size() == 1 && informerDataProvider.getInformerFor(elements.get(0)) != null) {
                String element = elements.get(0);
                // Example: "Side.Weather" loses its five-character prefix and becomes "weather".
                if (element.startsWith("Side.")) {
                    element = element.substring(5);
                }
                rowItem = element.toLowerCase();
            } else {
                rowItem = "informers";
            }
            rows.add(rowItem);
        }

        EventParams params = EventReporter.createParams(3);
        // Tokens are joined with commas in row order, for example "weather,informers,traffic".
        params.put("rows", TextUtils.join(",", rows));
        params.put("widgetProvider", getProviderName(widgetClass));
        params.put("widgetDesign", getDesign(widgetClass));
        sink.report("lannovo_widget_rows_changed", params);
    }

    /**
     * Reports the raw element ids of one row as a comma-joined list, with no prefix stripping or
     * lower-casing.
     */
    public void reportInformersChanged(Context context,
                                       WidgetIdSettings widgetIdSettings, int row,
                                       Class<? extends AppWidgetProvider> widgetClass) {
        List<String> elements = widgetIdSettings.getLineElements(context, row);
        EventParams params = EventReporter.createParams(3);
        params.put("informers", TextUtils.join(",", elements));
        params.put("widgetProvider", getProviderName(widgetClass));
        params.put("widgetDesign", getDesign(widgetClass));
        sink.report("lannovo_widget_informers_changed", params);
    }

    /**
     * Sends one event per recognised setting name in changed; names that match no case leave
     * settingName null and send nothing.
     */
    public void reportSettingsChanged(Context context, WidgetIdSettings widgetIdSettings,
                                       ArrayList<String> changed,
                                       Class<? extends AppWidgetProvider> widgetClass) {
        for (String item : changed) {
            String settingName = null;
            String value = null;
            switch (item) {
                case "REGION":
                    settingName = "region";
                    Region region = RegionPreferences.loadRegion(context);
                    // Stays empty if building the JSON throws.
                    value = "";
                    try {
                        // With no saved region, isAutodetect is true and id is null; org.json's
                        // put with a null value leaves no id key, so the string is
                        // {"isAutodetect":true}.
                        value = new JSONObject()
                                .put("isAutodetect", region == null)
                                .put("id", region == null ? null : region.getId())
                                .toString();
                    } catch (JSONException ignored) {
                    }
                    break;
                case "SEARCHLINE":
                    settingName = "searchline";
                    value = Boolean.toString(widgetIdSettings.isSearchLineShown(context));
                    break;
                case "TREND":
                    settingName = "trend";
                    // The trend value comes from isEnabledFor, and the personal_collections value
                    // below comes from isVoiceEnabled.
                    value = Boolean.toString(widgetIdSettings.isEnabledFor(context));
                    break;
                case "TRANSPARENCY":
                    settingName = "transparency";
                    value = Integer.toString(widgetIdSettings.getThemeId(context));
                    break;
                case "PERSONAL_COLLECTIONS":
                    settingName = "personal_collections";
                    value = Boolean.toString(widgetIdSettings.isVoiceEnabled(context));
                    break;
            }
            if (settingName != null) {
                EventParams params = EventReporter.createParams(4);
                params.put("changed", settingName);
                params.put("value", value);
                params.put("widgetProvider", getProviderName(widgetClass));
                params.put("widgetDesign", getDesign(widgetClass));
                sink.report("lannovo_widget_settings_changed", params);
            }
        }
    }

    /**
     * With a null appWidgetId the widget class is not looked up, so widgetProvider is null;
     * details are merged after the standard keys.
     */
    public void reportClicked(Context context, String element, Integer appWidgetId, EventParams details) {
        Class widgetClass = null;
        if (appWidgetId != null) {
            widgetClass = WidgetUtils.getCachedInfo(context, appWidgetId).getProviderClass();
        }
        EventParams params = EventReporter.createParams(3);
        params.put("element", element);
        params.put("widgetProvider", getProviderName(widgetClass));
        params.put("widgetDesign", getDesign(widgetClass));
        if (details != null) {
            params.merge(details);
        }
        sink.report("lannovo_widget_clicked", params);
    }

    @Override
    public void track(String source, String action, String medium, String campaign, String content) {
        sink.sendEvent(source, action, medium, campaign, content);
    }

    /**
     * Reports the widget's day use at most once a day per widget id.
     *
     * @param context           Context.
     * @param widgetId          Widget id.
     * @param lannovoUuid     Reporter UUID, may be null.
     * @param trend             Trend status.
     * @param widgetClass       Widget type.
     * @param linesCount        Lines count.
     * @param searchLine        Whether the search line is shown.
     */
    public void reportDayUse(Context context, int widgetId,
                             String lannovoUuid,
                             Togglable trend,
                             Class<? extends AppWidgetProvider> widgetClass,
                             int linesCount,
                             boolean searchLine) {
        // Id 0 is never reported.
        if (widgetId == 0) {
            return;
        }
        long lastReport = WidgetPreferences.getLastDayuseReportTime(context, widgetId);
        // -1 means no earlier report. Example: a report at 10:00 blocks every call until 10:00 the
        // next day.
        if (lastReport != -1 && lastReport + DAY_MILLIS > System.currentTimeMillis()) {
            // Already reported today
            return;
        }

        long installTime = WidgetPreferences.getInstallTime(context, widgetId);
        // A widget installed less than one minute ago is skipped without storing a timestamp, so a
        // later call can still report.
        if (installTime + MINUTE_MILLIS > System.currentTimeMillis()) {
            // Less than a minute since install
            return;
        }

        // Report
        WidgetPreferences.saveLastDayuseReportTime(context, widgetId, System.currentTimeMillis());
        // Whole days since install, rounded down: 36 hours gives 1, 23 hours gives 0; negative
        // results are raised to 0.
        long deltaDays = (long) Math.floor(((double) System.currentTimeMillis() - installTime) / TimeUnit.DAYS.toMillis(1));
        if (deltaDays < 0) {
            deltaDays = 0;
        }

        String bucket = DeviceUtils.getAppStandbyBucketName(context);

        EventParams params = EventReporter.createParams(10);
        params.put("dayuse", deltaDays);
        // Lists every element stored for the widget id, joined with commas.
        params.put("informers", TextUtils.join(",", WidgetPreferences.getAllElements(context, widgetId)));
        params.put("trend", trend.isOn());
        params.put("bucket", bucket);
        params.put("widgetProvider", getProviderName(widgetClass));
        params.put("linesCount", linesCount);
        // The key is left out entirely when no UUID is given.
        if (lannovoUuid != null) {
            params.put("lannovo_uuid", lannovoUuid);
        }
        params.put("searchLine", searchLine);
        params.put("widgetDesign", getDesign(widgetClass));
        params.put("device_settings", DeviceUtils.getDeviceInfoJson(context));
        sink.report("lannovo_widget_dayuse", params);
    }

    private EventParams createParams(int capacity) {
        return sink.createParams(capacity);
    }

    /**
     * Ignores widgetClass and always returns "default", calling designProvider.onEnabled() on
     * every call.
     */
    private String getDesign(Class<? extends AppWidgetProvider> widgetClass) {
        designProvider.onEnabled();
        return "default";
    }

    /**
     * Null-safe; a null class gives a null provider name.
     */
    private static String getProviderName(Class<? extends AppWidgetProvider> aClass) {
        return aClass == null ? null : aClass.getSimpleName();
    }

    /**
     * "rows" carries size, and "size" is built as servicePosition x rowCount, for example 4 and 2
     * give "4x2".
     */
    public void reportSizeChanged(int size, int servicePosition, int rowCount, Class<? extends AppWidgetProvider> widgetClass) {
        EventParams params = EventReporter.createParams(4);
        params.put("rows", size);
        params.put("size", servicePosition + "x" + rowCount);
        params.put("widgetProvider", getProviderName(widgetClass));
        params.put("widgetDesign", getDesign(widgetClass));
        sink.report("lannovo_widget_size_changed", params);
    }

    public void reportEnableChanged(boolean enable, Class<? extends AppWidgetProvider> widgetClass) {
        EventParams params = EventReporter.createParams(3);
        params.put("enable", enable);
        params.put("widgetProvider", getProviderName(widgetClass));
        params.put("widgetDesign", getDesign(widgetClass));
        sink.report("lannovo_widget_enable", params);
    }

    /**
     * Sends an event with an empty parameter map.
     */
    public void reportPreviewExpandClicked() {
        EventParams params = EventReporter.createParams(0);
        sink.report("lannovo_widget_preview_expand_button_clicked", params);
    }

    public void reportPreviewExpandShown() {
        EventParams params = EventReporter.createParams(0);
        sink.report("lannovo_widget_preview_expand_button_shown", params);
    }
}
