/*
 * Picks one update scheduler per process on the first call: JobUpdateScheduler when the job
 * scheduler is available, AlarmUpdateScheduler otherwise. Double-checked locking on a volatile
 * field makes concurrent first calls share one instance, and later calls ignore their context.
 */
package ru.yandex.searchlib.informers;

import android.content.Context;

import lannovo.trends.SearchWidgetHost;
import app.util2.AppUtils;

final class UpdateSchedulerFactory {

    private static final Object LOCK = new Object();

    private static volatile SearchWidgetHost instance;

    static SearchWidgetHost getScheduler(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    if (AppUtils.isJobSchedulerAvailable(context)) {
                        instance = new JobUpdateScheduler();
                    } else {
                        instance = new AlarmUpdateScheduler();
                    }
                }
            }
        }
        return instance;
    }
}
