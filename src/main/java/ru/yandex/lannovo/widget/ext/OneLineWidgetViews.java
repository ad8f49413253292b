/*
 * Renders the one-line layout and fills the search line that BaseWidgetViews also uses. The line
 * is hidden when settings turn it off; otherwise the logo opens the homepage link. The text shows
 * a trending query only when the toggle is on and the "trend" provider has one, else a hint. The
 * voice button depends on whether the facade reports the clid app installed. Both create methods
 * ignore action and options and draw the full line each time.
 */
package ru.yandex.lannovo.widget.ext;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.yandex.widget.R;

import java.util.Map;

import caltavik.TrendQueryState;
import ru.yandex.searchlib.LannoVoFacade;
import app.prefs.Togglable;
import widget.standalone.WidgetLifecycleListener;
import app.deeplink.LannovoLink;
import app.deeplink.LinkBuilder;
import lannovo.trends.CacheMarker;

/**
 * Draws the one-line widget with the search line.
 */
public class OneLineWidgetViews implements WidgetViewFactory {

    private final WidgetSettings settings;
    /**
     * When off, the search line skips the trend provider and shows only the hint.
     */
    private final Togglable condition;
    /**
     * Only the "trend" entry is read, and it must be a TrendQueryState or null because of the
     * cast.
     */
    private final Map<String, CacheMarker> informers;

    /**
     * widgetState is accepted but not stored.
     */
    public OneLineWidgetViews(final Map<String, CacheMarker> informerProviders,
                              final Togglable fastPolling,
                              final WidgetLifecycleListener widgetState,
                              final WidgetSettings settings) {
        this.settings = settings;
        this.condition = fastPolling;
        this.informers = informerProviders;
    }

    @Override
    public final RemoteViews createRemoteViews(final Context context,
                                              final int appWidgetId) {
        final RemoteViews presentation = new RemoteViews(context.getPackageName(), getLayoutId());
        fillSearchLine(appWidgetId, context, presentation);
        return presentation;
    }

    @Override
    public final RemoteViews createRemoteViewsWithOptions(Context context, int appWidgetId, String action,
                                                         Bundle options) {
        final RemoteViews presentation = new RemoteViews(context.getPackageName(), getLayoutId());
        fillSearchLine(appWidgetId, context, presentation);
        return presentation;
    }

    /**
     * Override point for a subclass layout. It must contain the same view ids that fillSearchLine
     * sets.
     */
    protected int getLayoutId() {
        return R.layout.lannovo_widget_one_line;
    }

    final void fillSearchLine(final int widgetId, final Context context, final RemoteViews rv) {
        final WidgetSettings prefs = this.settings;

        final boolean isSearchlineEnabled = prefs.isSearchLineShown(context);
        if (!isSearchlineEnabled) {
            rv.setViewVisibility(R.id.lannovo_search_line, View.GONE);
            return;
        }

        // The logo link is set before the trend check, so both paths below keep it.
        rv.setViewVisibility(R.id.lannovo_search_line, View.VISIBLE);
        rv.setOnClickPendingIntent(R.id.lannovo_logo_btn, LannovoLink.homepage(widgetId)
                .toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));

        if (!this.condition.isOn()) {
            setEmptySearchLine(widgetId, context, rv);
            updateVoiceSearch(widgetId, context, rv);
            return;
        }

        TrendQueryState trending = (TrendQueryState) this.informers.get("trend");

        if (trending != null) {
            String query = trending.getQuery();
            // An empty query is treated as null, so it shows the hint instead of blank text.
            if (TextUtils.isEmpty(query)) {
                query = null;
            }
            if (query != null) {
                rv.setTextViewText(R.id.lannovo_search_line_text, query);
                // createSearchIntent below reads the query again from this object after this
                // clear. If getQuery then returns null, the click falls back to the plain search
                // link.
                trending.clear();
                // Zero resource ids remove every compound drawable from the text view.
                rv.setTextViewCompoundDrawables(R.id.lannovo_search_line_text, 0, 0, 0, 0);
                rv.setOnClickPendingIntent(R.id.lannovo_search_line,
                        createSearchIntent(context, widgetId, trending));
            } else {
                setEmptySearchLine(widgetId, context, rv);
            }
        } else {
            setEmptySearchLine(widgetId, context, rv);
        }

        // The voice button is refreshed on both the trend path and the hint path.
        updateVoiceSearch(widgetId, context, rv);
    }

    /**
     * Override this method for custom behaviour
     *
     * @param widgetId widget id
     * @param context context
     * @param rv remote views to update
     */
    protected void updateVoiceSearch(int widgetId, Context context, RemoteViews rv) {
        if (LannoVoFacade.isClidAppInstalled(context)) {
            setVoiceSearchButton(context, rv, widgetId, R.drawable.lannovo_widget_mic);
        } else {
            // INVISIBLE keeps the button's space in the layout, whereas GONE would collapse it.
            rv.setViewVisibility(R.id.lannovo_voice_search_btn, View.INVISIBLE);
        }
    }

    /**
     * A null state or a null query gives the plain search link. Otherwise the state is hidden and
     * cleared, and the trend search link is built with null client name and URL.
     * FLAG_UPDATE_CURRENT updates the extras of a matching existing PendingIntent.
     */
    private static PendingIntent createSearchIntent(final Context context,
                                                    final int widgetId,
                                                    final TrendQueryState query) {
        final LinkBuilder uriBuilder;
        final String word = query != null ? query.getQuery() : null;
        if (word != null) {
            final String informerClientName;
            final String informerClientUrl;
            query.hide();
            query.clear();
            uriBuilder = LannovoLink.trendSearchUi(widgetId, word,
                    informerClientName = null,
                    informerClientUrl = null);
        } else {
            uriBuilder = LannovoLink.searchUi(widgetId);
        }

        return uriBuilder
                .toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Shows the hint text with no drawables and binds the click to the plain search link.
     */
    private static void setEmptySearchLine(int widgetId, Context context, RemoteViews rv) {
        rv.setOnClickPendingIntent(R.id.lannovo_search_line,
            createSearchIntent(context, widgetId, null));
        rv.setTextViewText(R.id.lannovo_search_line_text,
            context.getString(R.string.lannovo_searchline_hint_search_in_yandex));
        rv.setTextViewCompoundDrawables(R.id.lannovo_search_line_text, 0, 0, 0, 0);
    }

    /**
     * Set voice search button and its intent
     * @param context context
     * @param rv remote views to update
     * @param widgetId app widget id
     * @param iconRes icon resource id
     */
    protected static void setVoiceSearchButton(Context context, RemoteViews rv, int widgetId, int iconRes) {
        // The facade is notified every time the button is drawn, not only the first time.
        LannoVoFacade.getVoiceAvailability().onButtonShown();

        rv.setImageViewResource(R.id.lannovo_voice_search_btn, iconRes);
        rv.setContentDescription(R.id.lannovo_voice_search_btn,
                context.getString(R.string.lannovo_voice_search_description));
        rv.setViewVisibility(R.id.lannovo_voice_search_btn, View.VISIBLE);
        rv.setOnClickPendingIntent(R.id.lannovo_voice_search_btn, LannovoLink.voiceUi(widgetId)
                .toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
