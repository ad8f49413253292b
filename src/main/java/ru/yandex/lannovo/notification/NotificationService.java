/*
 * An IntentService that runs a new controller on its worker thread, using the update flags decoded
 * from the intent by NotificationIntents.
 */
package ru.yandex.lannovo.notification;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import ru.yandex.searchlib.LannoVoFacade;

public class NotificationService extends IntentService {
    /**
     * The name is used for the IntentService worker thread.
     */
    public NotificationService() { super("[SL:NotificationService]"); }

    @Override
    protected final void onHandleIntent(Intent intent) {
        LannoVoFacade.handleIntent(intent);

        boolean updatePreferences = NotificationIntents.isUpdatePreferences(intent);
        boolean forceUpdate = NotificationIntents.isForceUpdate(intent);

        ((NotificationComponent) LannoVoFacade.getNotificationSettings()).createController().run(this, updatePreferences, forceUpdate);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null allows the service only to be started, not bound.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        getPackageName();
        super.onDestroy();
    }
}
