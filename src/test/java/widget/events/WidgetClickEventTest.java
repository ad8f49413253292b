/*
 * Builds the weather-informer deep link for widget 42, creates LaunchActivity with it under
 * Robolectric, and looks in the log lines under the YandexMetrica tag for both the widget-click
 * and the informer-click event.
 */
package widget.events;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.deeplink.LannovoLink;
import ru.yandex.searchlib.LaunchActivity;

/**
 * A tap on a widget's weather line (lannovo://widget/informer/weather through LaunchActivity)
 * leaves the widget click and the informer click in the metrics stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetClickEventTest {

    /**
     * True only if a single log entry contains every given part; parts spread over two entries do
     * not count.
     */
    private static boolean logged(String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YandexMetrica")) {
            boolean all = true;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void weatherTapIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs work queued on the main looper before the link is built.
        ShadowLooper.idleMainLooper();
        Intent click = LannovoLink.informer(42, "weather").buildIntent(app);

        // Only create() runs; the idle after it lets posted work write its log lines before the
        // checks.
        Robolectric.buildActivity(LaunchActivity.class, click).create();
        ShadowLooper.idleMainLooper();

        assertTrue(logged("event lannovo_widget_clicked", "element=weather"));
        assertTrue(logged("event lannovo_informer_clicked", "widget", "weather"));
    }
}
