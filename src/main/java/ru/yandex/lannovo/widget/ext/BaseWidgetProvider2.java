/*
 * Base app-widget provider that forwards the platform widget lifecycle to a renderer, which it
 * creates lazily and keeps for the life of this instance. onUpdate first seeds per-line element
 * preferences for any widget id not yet marked initialized, using the line labels of the matching
 * WidgetExtConfig. It then asks the renderer to refresh all the given ids. Option changes are not
 * handled here: they are forwarded as an intent through WidgetActionStarters. Subclasses supply
 * the widget ids that updateWidgets redraws.
 */
package ru.yandex.lannovo.widget.ext;

import lannovo.widget.actions.WidgetActionStarters;
import data.cache.DataHolder;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;
import app.util2.RangeUtils;
import ru.yandex.common.clid.AppEntryPoint;
import ru.yandex.searchlib.LannoVoFacade;
import lannovo.widget.actions.Api21WidgetProvider;
import lannovo.widget.actions.DefaultWidgetProvider;
import lannovo.widget.actions.WidgetProviderBase;
import widget.standalone.WidgetConfiguration;

abstract class BaseWidgetProvider2 extends AppWidgetProvider {

    /**
     * Created on the first getRenderer call and reused afterwards, so which implementation is
     * chosen is fixed for this provider instance.
     */
    private WidgetProviderBase renderer;

    protected final WidgetProviderBase getRenderer(final Context context) {
        if (renderer == null) {
            int flags = WidgetProviderBase.NO_FLAGS;
            // Api21WidgetProvider is used when AppUtils reports the job scheduler as available;
            // otherwise DefaultWidgetProvider is used.
            if (AppUtils.isJobSchedulerAvailable(context)) {
                renderer = new Api21WidgetProvider();
            } else {
                renderer = new DefaultWidgetProvider();
            }
        }
        return renderer;
    }

    @Override
    public void onAppWidgetOptionsChanged(
            final Context context,
            AppWidgetManager appWidgetManager,
            final int appWidgetId,
            final Bundle newOptions
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Called only so the renderer exists before the options intent is dispatched; the returned
        // value is not needed here.
        getRenderer(context);
        // The new options bundle travels under "widgetOptions" and the widget id is attached by
        // WidgetIntents, so whatever handles this action must read both from the intent.
        final Intent intent = new Intent("ru.yandex.lannovo.widget.APPWIDGET_UPDATE_OPTIONS")
                .putExtra("widgetOptions", newOptions);
        WidgetIntents.attachWidgetId(intent, appWidgetId);
        WidgetActionStarters.send(context, intent);
    }

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager,
            final int[] appWidgetIds) {
        // Stays null when every id is already initialized, so the seeding block below does no work
        // in that case.
        List<Integer> unInitializedWidgets = null;
        for (final int appWidgetId : appWidgetIds) {
            if (!WidgetPreferences.isInitialized(context, appWidgetId)) {
                if (unInitializedWidgets == null) {
                    unInitializedWidgets = new ArrayList<>();
                }
                unInitializedWidgets.add(appWidgetId);
            }
        }
        if (!RangeUtils.isEmptyCollection(unInitializedWidgets)) {
            // Looked up once, by the canonical name of the concrete subclass, and shared by every
            // uninitialized id.
            final WidgetConfiguration info = WidgetUtils.findInfoByClass(getClass().getCanonicalName());
            for (final int appWidgetId : unInitializedWidgets) {
                // If the configuration is not a WidgetExtConfig, nothing is seeded for any id and
                // those widgets keep their empty element preferences.
                if (!(info instanceof WidgetExtConfig)) {
                    continue;
                }
                DataHolder lineConfig = ((WidgetExtConfig)info).getLineConfig();
                final List<List<String>> elements = lineConfig.getLabel();

                for (int i = 0; i < elements.size(); i++) {
                    WidgetPreferences.saveElements(context, elements.get(i), i, appWidgetId);
                }
            }
        }

        // All ids passed in are refreshed, whether or not they were just seeded.
        getRenderer(context).requestRefresh(context, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    protected abstract int[] getWidgetIds(final Context context);

    protected abstract String getProviderName();

    protected void updateWidgets(final Context context) {
        // Redraws whatever ids the subclass reports, not just the ids from a single platform
        // callback.
        getRenderer(context).requestUpdate(context, getWidgetIds(context));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Runs after super, so the renderer drops its state for the deleted ids once the platform
        // callback is done.
        getRenderer(context).removeWidgets(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        getRenderer(context).onDisabled(context, getClass());
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        getRenderer(context).onEnabled(context, getClass());
        // Registers this provider's widget entry point with the clid manager.
        final WidgetConfiguration info = WidgetUtils.findInfoByClass(getClass().getName());
        final AppEntryPoint entryPoint = AppEntryPoint.widget(
                info.getProviderClass().getCanonicalName(), 0
        );
        LannoVoFacade.getClidManager().setEntryPoint(entryPoint);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, or one with an empty action, is dropped before it reaches the
        // AppWidgetProvider dispatch.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        getProviderName();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            // After the app package is replaced, every widget of this provider is redrawn, and the
            // platform dispatch is skipped for this action.
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                updateWidgets(context);
                return;
            default:
                // Every other action goes through the standard AppWidgetProvider dispatch; any
                // exception it throws is caught here, so it never leaves the receiver.
                try {
                    super.onReceive(context, intent);
                } catch (final Exception e) {
                    getProviderName();
                }
                break;
        }
    }
}
