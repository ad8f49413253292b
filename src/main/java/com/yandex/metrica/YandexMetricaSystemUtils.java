/*
 * Static entry points that pass the application context to the MetricaServiceDelay singleton; the
 * overloads without a flag call the others with async set to false.
 */
package com.yandex.metrica;

import android.content.Context;

public final class YandexMetricaSystemUtils {
    private YandexMetricaSystemUtils() {}

    public static void removeMetricaServiceDelay(Context context) {
        removeMetricaServiceDelay(context, false);
    }

    public static void removeMetricaServiceDelay(Context context, boolean async) {
        MetricaServiceDelay.getInstance().remove(context.getApplicationContext(), async);
    }

    /**
     * The delay is passed on in seconds exactly as given; no conversion happens here.
     */
    public static void setMetricaServiceDelay(Context context, long delaySeconds) {
        setMetricaServiceDelay(context, delaySeconds, false);
    }

    public static void setMetricaServiceDelay(Context context, long delaySeconds, boolean async) {
        MetricaServiceDelay.getInstance().set(context.getApplicationContext(), delaySeconds, async);
    }
}
