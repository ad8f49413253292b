// Stand-in for the metrics SDK's service start delay (YandexMetricaSystemUtils calls it): the
// delay is kept and logged.
package com.yandex.metrica;

import android.content.Context;
import android.util.Log;

public final class MetricaServiceDelay {

    private static final MetricaServiceDelay instance = new MetricaServiceDelay();

    private long delaySeconds;

    public static MetricaServiceDelay getInstance() {
        return instance;
    }

    public synchronized void remove(Context context, boolean async) {
        delaySeconds = 0;
        Log.i(YandexMetrica.TAG, "service delay removed");
    }

    public synchronized void set(Context context, long delaySeconds, boolean async) {
        this.delaySeconds = delaySeconds;
        Log.i(YandexMetrica.TAG, "service delay " + delaySeconds + "s");
    }
}
