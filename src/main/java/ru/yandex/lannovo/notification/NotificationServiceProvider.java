/*
 * Picks one NotificationStrategy per process and caches it: the job-based one when the job
 * scheduler is available, otherwise the intent-service one.
 */
package ru.yandex.lannovo.notification;

import android.app.Application;

import androidx.annotation.NonNull;

import ru.yandex.searchlib.LannoVoFacade;
import app.util2.AppUtils;

public final class NotificationServiceProvider {
    private static volatile NotificationStrategy sInstance;

    @NonNull
    public static NotificationStrategy getInstance(@NonNull Application application) {
        // Double-checked locking on the class, so concurrent first calls share one instance. The
        // choice is never revisited afterwards.
        if (sInstance == null) {
            synchronized (NotificationServiceProvider.class) {
                if (sInstance == null) {
                    NotificationStrategy strategy;
                    if (AppUtils.isJobSchedulerAvailable(application)) {
                        LannoVoFacade.getViewState();
                        strategy = new JobServiceStrategy();
                    } else {
                        strategy = new IntentServiceStrategy();
                    }

                    sInstance = strategy;
                }
            }
        }

        return sInstance;
    }
}
