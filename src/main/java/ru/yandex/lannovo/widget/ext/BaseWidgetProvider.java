/*
 * Base class for this app's widget providers that builds on BaseWidgetProvider2. It turns
 * WidgetExtEventsReceiver on or off depending on whether any widget of the app is still placed. It
 * also starts the WidgetUtils info entry for the concrete class when the class is enabled, and
 * clears that entry's cache when it is disabled.
 */
package ru.yandex.lannovo.widget.ext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import ru.yandex.searchlib.LannoVoFacade;
import app.util2.SearchAppUtils;

public abstract class BaseWidgetProvider extends BaseWidgetProvider2 {

    @Override
    protected int[] getWidgetIds(Context c) {
        return WidgetUtils.getWidgetIds(c, getClass());
    }

    @Override
    protected final void updateWidgets(Context context) {
        super.updateWidgets(context);

        // This counts the ids of every widget in the app, not just this class's, so the events
        // receiver stays on while any widget is placed.
        boolean enable = WidgetUtils.getAllWidgetIds(context).length > 0;
        SearchAppUtils.setComponentEnabled(context, WidgetExtEventsReceiver.class, enable);
    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);

        // Disabling this class turns the receiver off only when no widget of any class remains.
        if (WidgetUtils.getAllWidgetIds(context).length == 0) {
            SearchAppUtils.setComponentEnabled(
                    context, WidgetExtEventsReceiver.class, false);
        }

        WidgetUtils.findInfoByClass(getClass().getName()).clearCache();
    }

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
        SearchAppUtils.setComponentEnabled(context, WidgetExtEventsReceiver.class, true);
        WidgetUtils.findInfoByClass(getClass().getName()).start();
    }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        // The facade sees each broadcast before the base class handles it.
        LannoVoFacade.handleIntent(intent);
        super.onReceive(context, intent);
    }

}
