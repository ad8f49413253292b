/*
 * Opens DarkSplashActivity with the bar components from SplashComponents.forBar and presses each
 * of its two buttons, checking what is stored in the notification preferences. The positive button
 * must store status code 5 for key 1 and leave notifications enabled. The other button must open
 * StandaloneBarSettingsActivity and store status code 1. Either way the activity finishes.
 */
package ru.yandex.lannovo.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.yandex.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import ru.yandex.lannovo.notification.NotificationPreferences;
import ru.yandex.lannovo.settings.StandaloneBarSettingsActivity;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.searchlib.ThisProcessLibrary;

/** The bar splash, started as NotificationUpdater.showSplash starts it once the bar is on (opt-out mode), stores the answer. */
@RunWith(RobolectricTestRunner.class)
public class DarkSplashActivityTest {
    private Application app;

    @Before
    public void startApplication() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        // Queued library work is drained before each test, so it cannot run while the test reads
        // the preferences.
        ThisProcessLibrary.awaitQueuedWork();
    }

    private DarkSplashActivity startForBar() {
        // start only asks the application to start an activity; the test takes the recorded intent
        // and builds the activity from it, as the system would.
        DarkSplashActivity.start(app, SplashComponents.forBar(app, LannoVoFacade.getNotifications(),
                LannoVoFacade.getPreferences()), false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(DarkSplashActivity.class, intent).setup().get();
    }

    @Test
    public void okKeepsTheBarOn() {
        DarkSplashActivity activity = startForBar();
        Button ok = activity.findViewById(R.id.button_positive);
        // The label is checked first, so the test knows it is pressing the opt-out confirmation
        // and not some other positive button.
        assertEquals(app.getString(R.string.lannovo_splashscreen_opt_out_settings_btn_positive), ok.getText().toString());
        ok.performClick();

        NotificationPreferences prefs = LannoVoFacade.getNotifications();
        assertEquals(5, prefs.getStatusCode(1));
        assertTrue(prefs.isNotificationEnabled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsButtonOpensTheBarSettings() {
        DarkSplashActivity activity = startForBar();
        ((Button) activity.findViewById(R.id.button_not_interested)).performClick();

        // The settings button must start the standalone bar settings screen, and its answer is
        // stored with a different status code from the positive button's.
        assertEquals(StandaloneBarSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, LannoVoFacade.getNotifications().getStatusCode(1));
        assertTrue(activity.isFinishing());
    }
}
