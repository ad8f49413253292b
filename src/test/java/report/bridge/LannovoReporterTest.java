/*
 * Reports one onboarding action through LannovoReporter backed by EventReporter. It then scans the
 * Robolectric log for a metrics line that carries the event name together with both values.
 */
package report.bridge;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import widget.events.EventReporter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LannovoReporterTest {

    @Test
    public void onboardingReportReachesMetrics() {
        new LannovoReporter(new EventReporter()).reportOnboardingAction("splash", "install");

        // A match needs all three substrings in the same log line. The loop ORs over every line
        // instead of stopping at the first hit, so any one matching line is enough.
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YandexMetrica")) {
            found |= item.msg.contains("lannovo_widget_onboarding_action")
                    && item.msg.contains("source=splash") && item.msg.contains("action=install");
        }
        assertTrue(found);
    }
}
