/*
 * Updates notification state and schedules a splash. scheduleUpdate sets the bar state and, when
 * notifications are off, moves status code 1 forward, then commits. It then shows a notification
 * for the active application. After 500 ms on the main thread, it builds bar splash components and
 * hands them to showSplash. showSplash starts the splash activity only when searchState is set,
 * then lets the components record into an editor that the caller commits.
 */
package ru.yandex.searchlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import api.SplashOptions;
import app.pkginfo.ArrayUtils;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.lannovo.notification.NotificationPreferences;
import ru.yandex.lannovo.notification.NotificationUtils;
import ru.yandex.lannovo.splash.DarkSplashActivity;
import ru.yandex.lannovo.splash.SplashComponents;
import lannovo.settings.PreferencesMigrator;
import widget.standalone.WidgetModule;

public final class NotificationUpdater {
    final Context context;
    final NotificationPreferences notifications;
    final PreferencesMigrator clidState;
    final SplashOptions searchState;
    private final ClidPrefixTable clidInfo;
    private final Executor executor;
    private final WidgetModule informerHelper;
    private final ArrayUtils preferences;

    /**
     * The splash activity starts only when searchState is non-null, but onEvent runs either way;
     * the caller commits the editor afterwards.
     */
    final void showSplash(SplashOptions searchState, SplashComponents sections,
                          NotificationPreferences.PreferencesEditor notificationState) {
        preferences.getClass();
        boolean flag = sections.hasWidget();
        if (searchState != null) {
            // hasBar() is still queried when a widget is present, but the bar flag is always off here
            boolean flag5 = flag && sections.hasBar() && false;
            DarkSplashActivity.start(context, sections, flag5);
        }
        sections.onEvent(notificationState);
    }

    public final void scheduleUpdate() {
        final NotificationPreferences preferences = notifications;
        // The status is read before any edit, so the switch below acts on the value as it was
        // before this call.
        int statusCode = preferences.getStatusCode(1);
        NotificationPreferences.PreferencesEditor editor = preferences.edit();
        editor.setBarState(clidInfo, true, -1);

        if (!preferences.isNotificationEnabled()) {
            // Example: status 0 records the splash time and becomes 5; status 3, 4 or 6 becomes 5
            // without a timestamp; any other value, 5 included, is left alone.
            switch (statusCode) {
                case 0:
                    editor.putSplashScreenTime(1, System.currentTimeMillis());
                    editor.putStatusCode(1, 5);
                    break;
                case 6:
                case 3:
                case 4:
                    editor.putStatusCode(1, 5);
                    break;
            }
        }

        // Committed before the notification is shown and before the delayed task opens its own
        // editor.
        editor.commit();

        // An interrupt restores the thread's flag, and the splash is still scheduled.
        try {
            NotificationUtils.showWithText(context, clidInfo.getActiveApplication());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        Handler handler = new Handler(Looper.getMainLooper());
        // Runs 500 ms later on the main thread with a fresh editor, which it commits itself.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                NotificationPreferences.PreferencesEditor splashEditor = notifications.edit();
                NotificationUpdater.this.showSplash(searchState,
                        SplashComponents.forBar(context, notifications, clidState), splashEditor);
                splashEditor.commit();
            }
        }, 500L);
    }

    NotificationUpdater(Context context, NotificationPreferences notifications,
                        ClidPrefixTable clidInfo, Executor executor,
                        PreferencesMigrator clidState, SplashOptions searchState, WidgetModule informerHelper,
                        ArrayUtils preferences) {
        // Only the application context is kept, so the delayed task holds no activity.
        this.context = context.getApplicationContext();
        this.notifications = notifications;
        this.clidInfo = clidInfo;
        this.executor = executor;
        this.clidState = clidState;
        this.searchState = searchState;
        this.preferences = preferences;
        this.informerHelper = informerHelper;
    }
}
