// Stand-in for the metrics SDK's real-time-monitoring service reporter interface.
package com.yandex.metrica.rtm.client;

import android.os.Bundle;

public interface IServiceReporter {
    void reportToService(int type, Bundle data);
}
