/*
 * Static histograms shared by every AppStateTracker: seconds spent in the foreground, seconds
 * spent in the background, and state switches per hour.
 */
package usage;

import app.metrics2.EventLogger;
import app.metrics2.HistogramFactory;

final class AppStateHistograms {

    static EventLogger foregroundSeconds = HistogramFactory.createHistogram(0, 10800, 100, "ApplicationForegroundStateSeconds");

    static EventLogger backgroundSeconds = HistogramFactory.createHistogram(0, 10800, 100, "ApplicationBackgroundStateSeconds");

    static EventLogger stateSwitchesPerHour = HistogramFactory.createHistogram(0, 1000, 50, "ApplicationStateSwitchPerHour");
}
