/*
 * Turns informer and widget broadcasts into widget actions. Most cases forward a matching action
 * through WidgetActionStarters. The update-request case hands its work to the starter
 * asynchronously and finishes the broadcast when the starter runs the finisher. The standby-bucket
 * case may open an activity. BaseWidgetProvider enables and disables this receiver depending on
 * whether any widget exists.
 */
package ru.yandex.lannovo.widget.ext;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lannovo.widget.actions.WidgetActionStarters;

import lannovo.widget.actions.Api21WidgetProvider;
import lannovo.widget.actions.DefaultWidgetProvider;
import lannovo.widget.actions.WidgetProviderBase;
import app.deeplink.NewTaskLaunchBuilder;
import ru.yandex.searchlib.LannoVoFacade;
import app.util2.AppUtils;
import app.util2.DeviceUtils;

public class WidgetExtEventsReceiver extends BroadcastReceiver {

    /**
     * This is set on the first getUpdater call and kept for later calls on the same receiver
     * instance.
     */
    private WidgetProviderBase updateController;

    private WidgetProviderBase getUpdater(Context context) {
        if (updateController == null) {
            int flags = WidgetProviderBase.NO_FLAGS;
            // Api21WidgetProvider is used when AppUtils reports that the job scheduler is
            // available, and DefaultWidgetProvider otherwise.
            updateController = AppUtils.isJobSchedulerAvailable(context) ?
                    new Api21WidgetProvider() : new DefaultWidgetProvider();

        }
        return updateController;
    }

    @Override
    public final void onReceive(Context c, Intent intent) {
        LannoVoFacade.handleIntent(intent);

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        // Actions not listed here pass through without effect.
        switch (action) {
            case "ru.yandex.lannovo.widget.UPDATE_STANDBY_BUCKET": {
                getUpdater(c);
                // A bucket value above 10 opens the NewTaskLaunchBuilder activity, and a value of
                // 10 or below does nothing.
                boolean brokenDevice = DeviceUtils.getAppStandbyBucket(c) > 10;
                if (brokenDevice) {
                    c.startActivity(NewTaskLaunchBuilder.create().buildIntent(c));
                }
                break;
            }
            case "ru.yandex.lannovo.informers.INFORMERS_UPDATE_STARTED": {
                getUpdater(c);
                WidgetActionStarters.send(c, "ru.yandex.lannovo.widget.UPDATE_INFORMERS_STARTED");
                break;
            }
            case "ru.yandex.lannovo.widget.REQUEST_UPDATE_INFORMERS": {
                getUpdater(c);
                // A missing widget id defaults to 0.
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                // goAsync keeps the broadcast alive after onReceive returns, so the starter has to
                // run the finisher for the pending result to be released.
                PendingResultFinisher finisher = new PendingResultFinisher(goAsync());
                // A fresh intent is built, so only the widget id is passed on and the other extras
                // of the incoming broadcast are dropped.
                Intent requestIntent = new Intent("ru.yandex.lannovo.widget.REQUEST_UPDATE_INFORMERS")
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                WidgetActionStarters.getStarter(c).sendUpdate(c, requestIntent, finisher);
                break;
            }
            case "ru.yandex.lannovo.informers.INFORMERS_UPDATED": {
                getUpdater(c);
                WidgetActionStarters.send(c, "ru.yandex.lannovo.widget.UPDATE_INFORMERS");
                break;
            }
            case "ru.yandex.lannovo.informers.INFORMERS_UPDATE_CANCELLED": {
                getUpdater(c);
                WidgetActionStarters.send(c, "ru.yandex.lannovo.widget.CANCEL_INFORMERS_UPDATE");
                break;
            }
            case "ru.yandex.lannovo.widget.UPDATE_BATTERY": {
                getUpdater(c);
                WidgetActionStarters.send(c, "ru.yandex.lannovo.widget.UPDATE_BATTERY");
                break;
            }
        }
    }

    /**
     * Wraps the goAsync PendingResult as a Runnable so the starter can end the broadcast once its
     * work is done. PendingResult.finish throws IllegalStateException if it is called a second
     * time, so run must be called at most once.
     */
    static final class PendingResultFinisher implements Runnable {
        private PendingResult result;

        public PendingResultFinisher(PendingResult pendingResult) {
            super();
            this.result = pendingResult;
        }

        @Override
        public final void run() {
            result.finish();
        }

    }

}
