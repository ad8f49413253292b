// Stand-in for the metrics SDK's real-time-monitoring default values interface.
package com.yandex.metrica.rtm.service;

import android.content.Context;

public interface DefaultValuesProvider {
    String getDeviceType(Context context);

    String getVersion(Context context);
}
