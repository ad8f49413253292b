/*
 * Holds no state: its finalizer only logs the call under the object lock, and toString returns a
 * fixed string.
 */
package ru.yandex.speechkit;

import ru.yandex.speechkit.internal.SKLog;

/**
 * Клиент UniProxy без собственного состояния.
 */
public final class UniProxyClient {

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        synchronized (this) {
            SKLog.logMethod();
        }
    }

    @Override
    public String toString() {
        return "UniProxyClient{uniProxyClientJni=null, uniProxyClientListenerJniAdapter=null, keepAliveTimeoutMs=0";
    }
}
