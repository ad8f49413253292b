/*
 * Result listener that, given a status, requests pinning of the configured widget and records the
 * outcome in notification preferences. onResult prepares the widget, reads its install id and
 * size, and asks the installer to pin it with a fresh retry policy; the nested callback later maps
 * the pin result code to status changes under index 2 and commits them.
 */
package widget.standalone;

import android.content.Context;

import app.prefs.ResultListener;
import app.widget.pin.PinResultCallback;
import app.widget.pin.RetryPolicies;

import ru.yandex.lannovo.notification.NotificationPreferences;

final class NotificationWidgetUpdater implements ResultListener {

    private final Context context;
    private final WidgetInstaller installer;
    private final WidgetConfiguration widgetInfo;
    private final NotificationPreferences notifications;

    NotificationWidgetUpdater(
            Context context,
            WidgetInstaller installer,
            WidgetConfiguration widgetInfo,
            NotificationPreferences notifications
    ) {
        // Holds the application context rather than the one passed in, so the listener keeps no
        // shorter-lived context alive.
        this.context = context.getApplicationContext();
        this.installer = installer;
        this.widgetInfo = widgetInfo;
        this.notifications = notifications;
    }

    @Override
    public void onResult(int status) {
        // Captures the incoming status so the later pin result can store it.
        NotificationStatusCallback saveNotification = new NotificationStatusCallback(notifications, status);
        WidgetInstaller installer = this.installer;
        WidgetConfiguration widget = this.widgetInfo;

        // Runs before the install id and sizes are read, which they may depend on.
        widget.prepareUpdate();;
        int installId = widget.getInstallId();
        Context context = this.context;
        int w = widget.getWidgetWidth(context);
        int h = widget.getWidgetHeight(context);

        // Passes the literal 4 as the installer's launch source.
        installer.install(
                4,
                installId,
                w,
                h,
                RetryPolicies.createRetryPolicy(),
                saveNotification);
    }

    private static final class NotificationStatusCallback implements PinResultCallback {

        private final NotificationPreferences notifications;
        private final int statusCode;

        NotificationStatusCallback(NotificationPreferences notifications, int statusCode) {
            this.notifications = notifications;
            this.statusCode = statusCode;
        }

        @Override
        public void onResult(
                String category,
                String name,
                int callbackStatus,
                int[] array,
                boolean enabled
        ) {
            NotificationPreferences notifications = this.notifications;
            NotificationPreferences.PreferencesEditor editor = notifications.edit();
            // Result 0 stores the captured status; 1 sets 5 only when the stored status is 0, 3, 4
            // or 6; 2 and 3 set 6; 4, when the stored status is 3, 4 or 6, records the current
            // time and resets the status to 0. Other results change nothing.
            int status = 0;
            switch (callbackStatus) {
                case 0:
                    status = this.statusCode;

                    editor.putStatusCode(2, status);
                    break;
                case 1:
                    status = notifications.getStatusCode(2);
                    boolean cond = ((status == 3) || (status == 4) || (status == 6)) || (status == 0);

                    if (cond) {
                        status = 5;

                        editor.putStatusCode(2, status);
                    }
                    break;
                case 2:
                case 3:
                    status = 6;
                    editor.putStatusCode(2, status);
                    break;
                case 4:
                    status = notifications.getStatusCode(2);
                    if ((status == 3) || (status == 4) || (status == 6)) {
                        editor.putSplashScreenTime(2, System.currentTimeMillis());
                        editor.putStatusCode(2, 0);
                    }
                    break;
            }

            // Commits in every case, including when no edit was made.
            editor.commit();
        }
    }

}
