// Stand-in for the metrics SDK's real-time-monitoring config: ReporterInternalConfig only carries it.
package com.yandex.metrica;

public class RtmConfig {
}
