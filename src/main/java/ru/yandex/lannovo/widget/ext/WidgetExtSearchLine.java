/*
 * Provides the search-line widget. On each update it first adjusts stored preferences for every
 * given widget, then passes control to the base update. For widgets with no stored maximum height,
 * it saves one derived from a dimension resource. It also empties the element list of every stored
 * line. The base update runs afterwards and works with those preferences.
 */
package ru.yandex.lannovo.widget.ext;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.yandex.widget.R;

import java.util.Collections;

import ru.yandex.searchlib.LannoVoFacade;

public class WidgetExtSearchLine extends BaseWidgetProvider {

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final Resources resources = context.getResources();
        // getDimension returns pixels, and dividing by the density converts the value to dp. For
        // example, 96 px at density 2.0 stores 48.
        int maxHeight = (int) (resources.getDimension(R.dimen.lannovo_widget_searchline_height)
                / resources.getDisplayMetrics().density);

        for (int appWidgetId : appWidgetIds) {
            // A value of -1 means no height is stored, so any height already saved is kept.
            if (WidgetPreferences.getMaxHeight(context, appWidgetId) == -1) {
                WidgetPreferences.saveMaxHeight(context, appWidgetId, maxHeight);
            }

            final int lineCount = WidgetPreferences.getLastLineIndex(context, appWidgetId);
            for (int i = 0; i < lineCount; i++) {
                if (!WidgetPreferences.getElements(context, i, appWidgetId).isEmpty()) {
                    WidgetPreferences.saveElements(context, Collections.<String>emptyList(), i, appWidgetId);
                }
            }
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    protected final int[] getWidgetIds(Context c) {
        return WidgetUtils.getWidgetIds(c, WidgetExtSearchLine.class);
    }

    @Override
    protected final String getProviderName() {
        return "[SL:WidgetExtSearchLine]";
    }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public final void onReceive(Context c, Intent intent) {
        LannoVoFacade.handleIntent(intent);
        super.onReceive(c, intent);
    }

}
