package ru.yandex.lannovo.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Does no work. The controller enables this component while the bar is posted and disables it when
 * the bar is cancelled, so the package manager tells other apps that this app shows the bar.
 */
public class BarMarkerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
