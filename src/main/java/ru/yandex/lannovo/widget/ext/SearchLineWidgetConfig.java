/*
 * Configures the one-line search widget served by WidgetExtSearchLine. It has no search types or
 * groups, ignores reporter and legacy event calls, and leaves its lifecycle hooks empty. Sizes
 * come from dimension resources and the row limit is fixed at one. Update requests go as
 * broadcasts to WidgetExtEventsReceiver carrying the widget id. Its controller is a
 * TrendUpdateFilter bound to this config.
 */
package ru.yandex.lannovo.widget.ext;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.widget.R;

import java.util.Collections;
import java.util.List;

import app.deeplink.HandlerChain;
import app.util2.PendingIntentFactory;
import report.bridge.LannovoReporter;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.splash.SplashContentBinder;
import lannovo.trends.FeatureFlags;
import widget.standalone.WidgetConfiguration;

public final class SearchLineWidgetConfig implements WidgetConfiguration {
    @Override
    @NonNull
    public final Class<? extends AppWidgetProvider> getProviderClass() {
        return WidgetExtSearchLine.class;
    }

    @Override
    public final int getWidgetHeight(@NonNull Context context) {
        // Height in pixels from the search-line dimension resource. getDimensionPixelOffset
        // truncates the scaled value to an int.
        return context.getResources().getDimensionPixelOffset(R.dimen.lannovo_widget_searchline_height);
    }

    @NonNull
    @Override
    public final List<String> getSearchTypes() {
        // Collections.emptyList is immutable, so callers must not add to the returned list. The
        // same holds for getSearchGroups.
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public final List<List<String>> getSearchGroups() {
        return Collections.emptyList();
    }

    @Override
    public final void setListener(@NonNull LannovoReporter lannovoReporter) {
        /* no-op */
    }

    @Override
    @NonNull
    public final FeatureFlags createController(@NonNull Application application) {
        // The controller receives this config, to find placed search-line widgets, and the
        // facade's enabled switch, to decide whether a "trend" query triggers an update.
        return new TrendUpdateFilter(application, this,
                LannoVoFacade.getClidConfig(), LannoVoFacade.getEnabledSwitch());
    }

    @Override
    public final void clearCache() {
        /* no-op */
    }

    @NonNull
    @Override
    public final PendingIntent createPendingIntent(@NonNull Context context, int appWidgetId) {
        // The intent targets WidgetExtEventsReceiver explicitly with the update-informers action,
        // and the widget id is attached so the receiver can tell which widget sent it.
        Intent intent = new Intent()
                .setClass(context, WidgetExtEventsReceiver.class)
                .setAction("ru.yandex.lannovo.widget.REQUEST_UPDATE_INFORMERS");
        WidgetIntents.attachWidgetId(intent, appWidgetId);
        return PendingIntentFactory.getBroadcastPendingIntent(context, intent);
    }

    @Override
    public final int[] getWidgetIds(@NonNull Context context) {
        // Ids of all placed widgets of the WidgetExtSearchLine provider. TrendUpdateFilter checks
        // this array to see whether any such widget exists.
        return WidgetUtils.getWidgetIds(context, WidgetExtSearchLine.class);
    }

    @Override
    public final void sendLegacyEventWithAction(@NonNull Context context, @NonNull HandlerChain handlerChain,
                        @NonNull String url, @NonNull String pkg) {
        /* no-op */
    }

    @Override
    public final void reportLegacyEvent(@NonNull Context context, @NonNull HandlerChain handlerChain,
                        @NonNull String reqId, @NonNull String pkg) {
        /* no-op */
    }

    @Override
    public final void reportEvent(@NonNull Context context, @NonNull HandlerChain handlerChain,
                        @Nullable String reqId) {
        /* no-op */
    }

    @Override
    public final void sendLegacyEvent(@NonNull Context context, @NonNull HandlerChain handlerChain,
                        @NonNull String reqId) {
        /* no-op */
    }

    @Override
    public final int getWidgetWidth(@NonNull Context context) {
        // The width uses the same dimension resource as WidgetExtConfig.
        return context.getResources().getDimensionPixelOffset(R.dimen.lannovo_widgetext_width);
    }

    @Override
    @Nullable
    public final SplashContentBinder getSplashScreen() {
        return null;
    }

    @Override
    public final int getInstallId() {
        // Install id 1, while WidgetExtConfig returns 2.
        return 1;
    }

    @Override
    public final int getMaxRows() {
        // One row at most, matching the minimum height of 1 below.
        return 1;
    }

    @Override
    public final void prepareUpdate() {
        /* no-op */
    }

    @Override
    public final void reset() {
        /* no-op */
    }

    @Override
    public final void prepare() {
        /* no-op */
    }

    @Override
    public final int getMinWidth() {
        return 0;
    }

    @Override
    public final int getMinHeight() {
        return 1;
    }

    @Override
    public final void start() {
        /* no-op */
    }
}
