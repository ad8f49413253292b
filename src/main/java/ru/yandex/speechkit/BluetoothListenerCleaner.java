/*
 * On finalization, while holding its own monitor, calls unsubscribe with null on the shared
 * BluetoothConnector instance.
 */
package ru.yandex.speechkit;

import ru.yandex.speechkit.internal.BluetoothConnector;
import ru.yandex.speechkit.internal.SKLog;

public final class BluetoothListenerCleaner {
    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        synchronized (this) {
            SKLog.logMethod();
            BluetoothConnector.getInstance().unsubscribe(null);
        }
    }
}
