// Stand-in for the metrics SDK's internal facade: initialization is logged (and starts the
// histogram log of PulseConfig), and the device id is a random id made once and kept in the app's
// preferences.
package com.yandex.metrica;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class YandexMetricaInternal {

    private YandexMetricaInternal() {
    }

    public static void initialize(Context context, YandexMetricaInternalConfig config) {
        Log.i(YandexMetrica.TAG, "initialize " + config);
        if (config.getPulseConfig() != null) {
            config.getPulseConfig().start(context);
        }
    }

    public static void clearAppEnvironment() {
        Log.i(YandexMetrica.TAG, "clear app environment");
    }

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("metrica_standin", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }
}
