// Stand-in for the metrics SDK's real-time-monitoring data sender type (LannovoReporter casts to it).
package com.yandex.metrica.rtm.client;

public interface DataSender {
}
