/*
 * Entry points that queue notification updates. Each show method fills in ShowParams and hands
 * them to scheduleUpdate, which runs an UpdateTask on the facade executor. refreshInBackground is
 * the path UpdateTask falls back to: it cancels posted notifications and hides the panel on the UI
 * thread.
 */
package ru.yandex.lannovo.notification;

import android.content.Context;

import app.pkginfo.ArrayUtils;
import app.util2.AppUtils;

import ru.yandex.common.clid.PackageLookupException;
import ru.yandex.searchlib.LannoVoFacade;

public final class NotificationUtils {

    /**
     * checkTimeout becomes UpdateTask's force flag. The callers here pass false, which makes the
     * task skip its 15-minute throttle.
     */
    public static void scheduleUpdate(Context context, NotificationStrategy.ShowParams params, boolean checkTimeout) {
        LannoVoFacade.getExecutor().execute(new UpdateTask(context, params, LannoVoFacade.getClidPrefixTable(),
                LannoVoFacade.getNotificationController(), checkTimeout));
    }

    public static boolean hasClids(Context context) throws InterruptedException {
        try {
            // A failed package lookup counts as having packages, so UpdateTask takes its fallback
            // path instead of showing.
            return ArrayUtils.getPackages(context).size() > 0;
        } catch (PackageLookupException e) {
            return true;
        }
    }

    public static void showDefault(Context context) {
        final NotificationStrategy.ShowParams.ShowParamsBuilder builder = new NotificationStrategy.ShowParams.ShowParamsBuilder();
        builder.disableBackground();
        builder.setUpdatePreferences(false);
        scheduleUpdate(context, builder.build(), false);
    }

    public static void showWithText(Context context, String text) {
        if (text == null) {
            return;
        }
        final NotificationStrategy.ShowParams.ShowParamsBuilder builder = new NotificationStrategy.ShowParams.ShowParamsBuilder();
        builder.setPackageName(text);
        builder.setUpdatePreferences(false);
        scheduleUpdate(context, builder.build(), false);
    }

    public static void refreshInBackground(Context context) {
        final Context appContext = context.getApplicationContext();
        final NotificationStrategy strategy = LannoVoFacade.getNotificationPanel();
        final NotificationPresenter presenter =
                ((NotificationComponent) LannoVoFacade.getNotificationSettings()).createController();

        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context is captured before posting, so the runnable does not
                // hold the caller's context while it waits for the UI thread.
                presenter.cancelAll(appContext);
                strategy.hide(appContext);
                presenter.cancelAll(appContext);
            }
        });
    }
}
