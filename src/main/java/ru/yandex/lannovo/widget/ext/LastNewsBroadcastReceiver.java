/*
 * Steps the news item shown by one widget forward or backward on SHOW_NEXT or SHOW_PREV. The new
 * index is stored per widget id in LastNewsPrefs, and a runtime update is scheduled ten minutes
 * ahead. The receiver then asks for a redraw of only that widget's last-news element and reports
 * the click to statistics.
 */
package ru.yandex.lannovo.widget.ext;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import lannovo.widget.actions.WidgetActionStarters;

import java.util.concurrent.TimeUnit;

import app.widget.WidgetConstants;
import widget.events.WidgetStatsReporter;
import ru.yandex.searchlib.LannoVoFacade;

public class LastNewsBroadcastReceiver extends BroadcastReceiver {

    /**
     * The reporter is created on the first handled click and reused by this receiver instance.
     */
    private WidgetStatsReporter reporter;

    @Override
    public final void onReceive(Context c, Intent intent) {
        LannoVoFacade.handleIntent(intent);

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case "SHOW_NEXT":
            case "SHOW_PREV":
                break;

            default:
                return;
        }

        // A missing widget id defaults to 0 and a missing count defaults to 1. With a count of 1,
        // every step lands on index 0.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        int maxNews = intent.getIntExtra("newsCount", 1);
        // A zero or negative count would break the modulo arithmetic below, so such broadcasts are
        // ignored.
        if (maxNews <= 0) {
            return;
        }
        int prevNews = LastNewsPrefs.getLastNewsId(c, appWidgetId);

        int nextNews;
        if ("SHOW_NEXT".equals(action)) {
            nextNews = (prevNews + 1) % maxNews;
            if (nextNews < 0) {
                nextNews += maxNews;
            }
        } else {
            // Java's % keeps the sign of the dividend. With maxNews 5 and prevNews 0, -1 % 5 gives
            // -1, and adding 5 wraps to 4. Going forward from 4 gives 5 % 5 = 0.
            nextNews = (prevNews - 1) % maxNews;
            if (nextNews < 0) {
                nextNews += maxNews;
            }
        }

        LastNewsPrefs.setLastNewsId(c, appWidgetId, nextNews);

        long time = System.currentTimeMillis();
        time += TimeUnit.MINUTES.toMillis(10);
        LannoVoFacade.getRuntime().scheduleUpdate(c, time);

        // Only the last-news element of this one widget id is asked to update.
        WidgetActionStarters.send(c, new Intent("ru.yandex.lannovo.widget.UPDATE_SPECIFIC_INFORMERS")
                .putExtra("elementsToUpdate", new String[]{WidgetConstants.LAST_NEWS_ID})
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId }));

        if (reporter == null) {
            reporter = new WidgetStatsReporter(LannoVoFacade.getStatistics(),
                    LannoVoFacade.getClidConfig());
        }

        reporter.reportClicked(c,
                "SHOW_NEXT".equals(action) ? "lastnews_next" : "lastnews_prev",
                appWidgetId,
                null);
    }

}
