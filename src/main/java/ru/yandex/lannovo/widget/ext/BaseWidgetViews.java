/*
 * Builds the RemoteViews for the multi-line widget in two ways. A full render stacks one container
 * per configured line under the search line and wires the header and refresh clicks. The options
 * path patches an empty base layout for a single broadcast action. Line ids come from the lines
 * source (cast to WidgetLinesBuilder), and the data source (cast to InformerDataProvider) turns
 * them into ElementProviders. The search line is delegated to a OneLineWidgetViews renderer, and
 * the header uses the cached informer from InformerHolder. reloadViews refills the line layout
 * before rendering, so use it after settings change the lines.
 */
package ru.yandex.lannovo.widget.ext;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.yandex.widget.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import region.model.Informer;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.widget.ext.preferences.LineBackgroundTransparency;
import app.prefs.Togglable;
import app.util2.DeviceUtils;
import app.util2.PendingIntentFactory;
import widget.standalone.WidgetConfiguration;
import widget.standalone.WidgetLifecycleListener;
import app.deeplink.LannovoLink;
import app.widget.ElementProvider;
import lannovo.trends.CacheMarker;

public class BaseWidgetViews implements WidgetViewFactory {

    /**
     * Used here only to draw the search line. It is built through the createRenderer override
     * point, so subclasses can swap the renderer.
     */
    private final OneLineWidgetViews lineRenderer;
    /**
     * Must be a WidgetLinesBuilder at run time, because every use casts it to that type.
     */
    private final WidgetLinesSource layoutProvider;
    /**
     * Must be an InformerDataProvider at run time, because every use casts it to that type.
     */
    private final WidgetDataSource informerRegistry;
    private final WidgetSettings settings;
    /**
     * Supplies the PendingIntent that the refresh button and the last-update text fire for a
     * widget id.
     */
    private final WidgetConfiguration intentFactory;
    /**
     * isActive decides whether the region title is shown, and isSupported decides whether any
     * last-update text is shown.
     */
    private final WidgetLifecycleListener prefs;
    /**
     * Built from the same provider map as the renderer. It caches the first source-backed informer
     * after its first lookup.
     */
    private final InformerHolder informerSource;

    public BaseWidgetViews(final Map<String, CacheMarker> informerProviders,
                           final Togglable fastPolling,
                           final WidgetLifecycleListener widgetState,
                           final WidgetConfiguration intentFactory,
                           final WidgetDataSource dataProvider,
                           final WidgetLinesSource layoutProvider, final WidgetSettings settings) {
        // Runs before the other fields are assigned, so an override of createRenderer cannot rely
        // on any field of this object.
        this.lineRenderer = createRenderer(informerProviders, fastPolling, widgetState, settings);
        this.layoutProvider = layoutProvider;
        this.informerRegistry = dataProvider;
        this.settings = settings;
        this.intentFactory = intentFactory;
        this.prefs = widgetState;
        this.informerSource = new InformerHolder(informerProviders);
    }

    @Override
    public final RemoteViews createRemoteViews(Context context, int widgetId) {
        // Starts from a fresh base layout, so every value the widget needs is set again below.
        RemoteViews rv = createBaseViews(context);

        // The clear is recorded before the addView calls, so the host ends up with exactly the
        // lines added next, in their order.
        rv.removeAllViews(R.id.lannovo_lines_container);
        addInformerLines(widgetId, context, rv);

        // The prefs button and the region title both open the settings deep link for this widget
        // id, using request code 0.
        setHeaderClickIntent(rv, PendingIntentFactory.getActivityPendingIntent(
                context, LannovoLink.settings(widgetId).buildIntent(context), 0));
        setRefreshClickIntent(rv, intentFactory.createPendingIntent(context, widgetId));

        updateHeaderText(widgetId, context, rv);

        return rv;
    }

    /**
     * Returns a partial update for one action. An action not listed returns the base views with no
     * changes recorded.
     */
    @Override
    public final RemoteViews createRemoteViewsWithOptions(Context context, int widgetId,
                                                         String action, Bundle options) {
        RemoteViews rv = createBaseViews(context);
        WidgetDataSource provider = this.informerRegistry;

        switch (action) {
            // On refresh start, the spinner replaces the refresh button and its click is removed.
            // Battery and time are redrawn at once without waiting for data.
            case "ru.yandex.lannovo.widget.UPDATE_INFORMERS_STARTED":
                setRefreshing(widgetId, context, rv, true);
                ElementProvider batteryProvider = ((InformerDataProvider) provider).getInformerFor("Battery");
                if(batteryProvider != null) {
                    batteryProvider.applyTo(widgetId, context, rv);
                }
                updateTime(widgetId, context, rv);
                break;

            // A finished or cancelled update redraws the search line and every line, then falls
            // through so that the spinner also stops.
            case "ru.yandex.lannovo.widget.UPDATE_INFORMERS":
            case "ru.yandex.lannovo.widget.CANCEL_INFORMERS_UPDATE":
                updateSearchLine(widgetId, context, rv);
                // A null filter means every line is reapplied.
                updateLines(context, rv, widgetId, null);
                // fall through
            case "ru.yandex.lannovo.widget.STOP_TROBER_SPINNING":
                setRefreshing(widgetId, context, rv, false);
                break;

            // Reapplies only the lines that share at least one id with the elementsToUpdate array.
            // For example, with lines [[a,b],[c]] and filter [c], only the second line is rebuilt.
            // A missing key or a null array leaves the filter null, which reapplies every line.
            // This case leaves the spinner state untouched.
            case "ru.yandex.lannovo.widget.UPDATE_SPECIFIC_INFORMERS":
                List<String> elementsToUpdate = null;
                if (options != null && options.containsKey("elementsToUpdate")) {
                    String[] strArr = options.getStringArray("elementsToUpdate");
                    if (strArr != null) {
                        elementsToUpdate = Arrays.asList(strArr);
                    }
                }

                updateLines(context, rv, widgetId, elementsToUpdate);
                break;

            case "ru.yandex.lannovo.widget.UPDATE_TIME":
                updateTime(widgetId, context, rv);
                break;

            // Redraws only the battery element. It is skipped when the provider has no element
            // registered under that id.
            case "ru.yandex.lannovo.widget.UPDATE_BATTERY":
                ElementProvider batteryElement = ((InformerDataProvider) provider).getInformerFor("Battery");
                if(batteryElement != null) {
                    batteryElement.applyTo(widgetId, context, rv);
                }
                break;
        }

        return rv;
    }

    /**
     * Draws the search line first, then one container per line in index order. A line whose ids
     * build no element is skipped, so fewer rows than getLines().size() can appear.
     */
    protected void addInformerLines(final int widgetId,
                                    final Context context, final RemoteViews rv) {
        updateSearchLine(widgetId, context, rv);
        final ArrayList<List<String>> lines = getLines();
        for (int i = 0; i < lines.size(); i++) {
            final ElementProvider informer = getInformerAt(lines, i);
            if (informer != null) {
                RemoteViews informerContainer = new RemoteViews(context.getPackageName(),
                        R.layout.lannovo_widget_full_line_element_container);
                RemoteViews informerRemoteViews = informer.createViews(context);
                informer.applyTo(widgetId, context, informerRemoteViews);
                informerContainer.addView(R.id.lannovo_widget_line, informerRemoteViews);
                // Sets the background through the setBackgroundResource method by name. The
                // drawable is chosen by LineBackgroundTransparency from the current theme id.
                informerContainer.setInt(R.id.lannovo_widget_line, "setBackgroundResource",
                        LineBackgroundTransparency.getTransparencyDrawable(getThemeId(context)));
                rv.addView(R.id.lannovo_lines_container, informerContainer);
            }
        }
    }

    /**
     * Refills the line layout with at most maxLines lines, then renders for appWidgetId.
     * isFallback tells the builder that the caller is FallbackWidgetViews.
     */
    public final RemoteViews reloadViews(Context context, WidgetDataProvider layoutProvider,
                                         final int maxLines, int appWidgetId) {
        // Refills the builder's lines from the passed data provider, capped at maxLines, then
        // performs a normal full render.
        final WidgetDataSource provider = this.informerRegistry;
        final boolean isFallback = this instanceof FallbackWidgetViews;
        ((WidgetLinesBuilder) this.layoutProvider).refillLines(
                context, layoutProvider, provider, maxLines, isFallback);
        return createRemoteViews(context, appWidgetId);
    }

    private void setRefreshing(final int widgetId, final Context context,
                              final RemoteViews rv, boolean refreshing) {
        // The refresh button and the progress bar are shown in turn, never both at once.
        rv.setViewVisibility(R.id.refresh_button, refreshing ? View.GONE : View.VISIBLE);
        rv.setViewVisibility(R.id.progress_bar, refreshing ? View.VISIBLE : View.GONE);
        // While refreshing, the click intent is set to null, so taps on the refresh button and the
        // last-update text do nothing.
        setRefreshClickIntent(rv, refreshing ? null : intentFactory.createPendingIntent(context, widgetId));
    }

    /**
     * Unlike addInformerLines, this adds no containers; each element's applyTo writes straight
     * into rv. elementsFilter limits which lines are touched.
     */
    private void updateLines(final Context context,
                            final RemoteViews rv,
                            final int widgetId,
                            List<String> elementsFilter) {

        ArrayList<List<String>> lines = ((WidgetLinesBuilder) this.layoutProvider).getLines();
        for (List<String> line : lines) {
            // Collections.disjoint is true when the line has no id in the filter, so such a line
            // is skipped.
            if (elementsFilter != null && Collections.disjoint(line, elementsFilter)) {
                continue;
            }
            final ElementProvider informer = ((InformerDataProvider) informerRegistry).buildInformer(line);
            if (informer != null) {
                informer.applyTo(widgetId, context, rv);
            }
        }
        // Redraws the header as well, so the last-update time follows every data redraw.
        updateHeaderText(widgetId, context, rv);
    }

    private void updateTime(int widgetId, Context context, RemoteViews rv) {
        // Skipped when the provider has no element registered under the time id.
        ElementProvider informer = ((InformerDataProvider) informerRegistry).getInformerFor("Time");
        if(informer != null) {
            informer.applyTo(widgetId, context, rv);
        }
    }

    /**
     * The region title is shown only when the listener is active and an informer exists; otherwise
     * null clears the text. When supported, the last-update text starts as date plus time and
     * drops to time only if it would not fit.
     */
    private void updateHeaderText(final int widgetId,
                                  final Context context, final RemoteViews rv) {
        final Informer informerModel = this.informerSource.getCurrent();
        final boolean hasInformerModel;
        final WidgetLifecycleListener prefs = this.prefs;
        if (!prefs.isActive() || informerModel == null) {
            hasInformerModel = false;
        } else {
            hasInformerModel = true;
        }

        final String regionName = hasInformerModel ? informerModel.getTitle() : null;
        rv.setTextViewText(R.id.region, regionName);

        if (prefs.isSupported()) {
            String lastUpdate = formatLastUpdate(widgetId, context, true);
            if (hasInformerModel) {
                String locationTitle = informerModel.getTitle();
                // A stored maximum width of -1 means none is known, so the width is read from
                // WidgetUtils instead. If that also gives -1, a title-length rule decides.
                int widgetWidth = WidgetPreferences.getMaxWidth(context, widgetId);
                int widgetSize = widgetWidth != -1 ? widgetWidth : WidgetUtils.getWidgetSize(context, widgetId).x;
                boolean showDate = false;

                if (widgetSize != -1) {
                    Resources resources = context.getResources();
                    // The extra horizontal padding applies only on MIUI devices. Like every term
                    // here, it is divided by density before it is compared with widgetSize.
                    float padding = DeviceUtils.isMiui() ? resources.getDimension(R.dimen.lannovo_widget_system_xiaomi_horizontal_padding) / resources.getDisplayMetrics().density : 0.0F;
                    float fontSize = (float) resources.getDimensionPixelSize(R.dimen.lannovo_widget_font_size_small);

                    Paint paint = new Paint();
                    paint.setTextSize(fontSize);
                    // Example at density 2: a title measuring 100 px becomes 50, and last-update
                    // text of 180 px adds 90, giving 140. Margins of 16, 16 and 24 px add 8, 8 and
                    // 12, giving 168. The date is shown only if widgetSize exceeds 168 plus the
                    // padding.
                    float locationWidth = paint.measureText(locationTitle) / resources.getDisplayMetrics().density;

                    paint = new Paint();
                    paint.setTextSize(fontSize);
                    // This sum already includes the title width, so the title is counted once in
                    // totalMargins.
                    float lastUpdateWidth = locationWidth + paint.measureText(lastUpdate) / resources.getDisplayMetrics().density;

                    float lastUpdateMarginPx = resources.getDimension(R.dimen.lannovo_widget_last_update_margin_horizontal);
                    float regionMarginPx = resources.getDimension(R.dimen.lannovo_widget_region_margin_horizontal);
                    float bottomLineMarginPx = resources.getDimension(R.dimen.lannovo_widget_bottom_line_text_margin_horizontal);

                    float totalMargins = (lastUpdateWidth + lastUpdateMarginPx / resources.getDisplayMetrics().density) + regionMarginPx / resources.getDisplayMetrics().density;

                    showDate = ((float) widgetSize) > (totalMargins + bottomLineMarginPx / resources.getDisplayMetrics().density) + padding;
                } else {
                    // With no width known, the date is shown only when the title has 14 characters
                    // or fewer.
                    showDate = locationTitle.length() <= 14;
                }

                if (!showDate) {
                    // The text is formatted again without the date, leaving only the time.
                    lastUpdate = formatLastUpdate(widgetId, context, false);
                }
            }
            rv.setTextViewText(R.id.last_update_time, lastUpdate);
        } else {
            // Setting null clears the last-update text when the listener does not support it.
            rv.setTextViewText(R.id.last_update_time, null);
        }
    }

    /**
     * A widgetId of -1 formats the current time. Other ids use the last successful update from the
     * bar preferences, and a null value returns the stub string.
     */
    private static String formatLastUpdate(int widgetId, Context context, boolean includeDate) {
        Long updateMs;
        if (widgetId == -1) {
            updateMs = System.currentTimeMillis();
        } else {
            updateMs = LannoVoFacade.getPreferences().getPreferences().getBarPreferences().getLastSuccessfulUpdate();
        }

        if (updateMs == null) {
            return context.getString(R.string.lannovo_widget_last_update_stub);
        }

        // The time part follows the device's 24-hour setting. With includeDate, the pattern is
        // date format, then delimiter, then time format, all read from string resources.
        final boolean is24h = DateFormat.is24HourFormat(context);
        final String timeFormat = context.getString(
            is24h ?
                com.yandex.widget.R.string.lannovo_widget_time_format_24 :
                com.yandex.widget.R.string.lannovo_widget_time_format_12);
        final String pattern;
        if (includeDate) {
            pattern = context.getString(
                com.yandex.widget.R.string.lannovo_widget_last_update_date_format)
                + context.getString(
                com.yandex.widget.R.string.lannovo_widget_last_update_delimiter)
                + timeFormat;
        } else {
            pattern = timeFormat;
        }
        // The pattern is expanded by android.text.format.DateFormat, so it uses that class's
        // pattern letters.
        return DateFormat.format(pattern, new Date(updateMs)).toString();
    }

    /**
     * Set intent for preferences button and region.
     *
     * @param rv {@link RemoteViews} for the widget
     * @param intent {@link PendingIntent} to set. NULL to remove it.
     */
    protected void setHeaderClickIntent(RemoteViews rv, PendingIntent intent) {
        rv.setOnClickPendingIntent(R.id.prefs_button, intent);
        rv.setOnClickPendingIntent(R.id.region, intent);
    }

    /**
     * Set intent for refresh button.
     *
     * @param rv {@link RemoteViews} for the widget
     * @param intent {@link PendingIntent} for refresh. NULL to remove it.
     */
    protected void setRefreshClickIntent(RemoteViews rv, PendingIntent intent) {
        rv.setOnClickPendingIntent(R.id.refresh_button, intent);
        rv.setOnClickPendingIntent(R.id.last_update_time, intent);
    }

    /**
     * Override point
     */
    protected OneLineWidgetViews createRenderer(final Map<String, CacheMarker> informerProviders,
                                                   final Togglable fastPolling,
                                                   final WidgetLifecycleListener lifecycle,
                                                   final WidgetSettings settings) {
        // The renderer receives the same provider map, toggle and settings as this object, so the
        // search line reads the same "trend" provider.
        return new OneLineWidgetViews(informerProviders,
                fastPolling, lifecycle, settings);
    }

    /**
     * Override point
     * @param context context
     * @return created remote views
     */
    protected RemoteViews createBaseViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.lannovo_widget);
    }

    protected final int getThemeId(final Context context) {
        // The theme id comes from WidgetSettings and picks the line background drawable in
        // addInformerLines.
        return this.settings.getThemeId(context);
    }

    protected final void updateSearchLine(int widgetId, final Context context,
                                          final RemoteViews rv) {
        this.lineRenderer.fillSearchLine(widgetId, context, rv);
    }

    protected final ArrayList<List<String>> getLines() {
        return ((WidgetLinesBuilder) this.layoutProvider).getLines();
    }

    /**
     * i must be within 0..lines.size()-1, or lines.get throws. The result is null when the ids
     * build no element, and callers skip that case.
     */
    protected final ElementProvider getInformerAt(final ArrayList<List<String>> lines, final int i) {
        final List<String> ids = lines.get(i);
        return ((InformerDataProvider) this.informerRegistry).buildInformer(ids);
    }
}
