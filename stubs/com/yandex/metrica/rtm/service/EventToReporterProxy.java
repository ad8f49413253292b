// Stand-in for the metrics SDK's real-time-monitoring event proxy: each data bundle is logged on
// the executor with the device type and version.
package com.yandex.metrica.rtm.service;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.yandex.metrica.core.api.executors.ICommonExecutor;

public final class EventToReporterProxy {

    private final Context context;
    private final ICommonExecutor executor;
    private final DefaultValuesProvider defaults;

    public EventToReporterProxy(Object reporter, Context context, ICommonExecutor executor,
                                DefaultValuesProvider defaults) {
        this.context = context;
        this.executor = executor;
        this.defaults = defaults;
    }

    public void reportData(final Bundle bundle) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Log.i("YandexMetrica", "rtm " + defaults.getDeviceType(context) + "/"
                        + defaults.getVersion(context) + " " + bundle);
            }
        });
    }
}
