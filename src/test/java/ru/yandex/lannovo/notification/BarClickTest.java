package ru.yandex.lannovo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import app.deeplink.NotificationLinkBuilder;
import ru.yandex.lannovo.search.SearchPopupActivity;
import ru.yandex.lannovo.settings.StandaloneBarSettingsActivity;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.searchlib.ThisProcessLibrary;
import ru.yandex.searchlib.LaunchActivity;
import com.yandex.widget.PhoneBrowser;

/** lannovo://notification links of the bar go through LaunchActivity to the screen they name. */
@RunWith(RobolectricTestRunner.class)
public class BarClickTest {
    private Application app;

    @Before
    public void startApplication() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        ThisProcessLibrary.awaitQueuedWork();
        // Without the registered browser, the weather informer's web intent would resolve to no
        // activity.
        PhoneBrowser.install(app);
    }

    /**
     * LaunchActivity must finish once it has handled the link. Idling the main looper first lets
     * anything it posted run. The next started activity is where the link led, or null if it led
     * nowhere.
     */
    private Intent open(Intent link) {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, link).create();
        ShadowLooper.idleMainLooper();
        assertTrue(launch.get().isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent click(NotificationLinkBuilder link) {
        return open(link.buildIntent(app));
    }

    @Test
    public void settingsButtonOpensBarSettings() {
        assertEquals(StandaloneBarSettingsActivity.class.getName(), click(NotificationLinkBuilder.settings()).getComponent().getClassName());
    }

    @Test
    public void searchButtonOpensPopupSearch() {
        assertEquals(SearchPopupActivity.class.getName(), click(NotificationLinkBuilder.search()).getComponent().getClassName());
    }

    @Test
    public void weatherInformerOpensTheWeatherPageMarkedAsBar() {
        Intent page = click(NotificationLinkBuilder.informer("weather"));
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // clearQuery strips the added parameters so that the rest of the URL can be compared with
        // the default weather URL resource; utm_content then has to read sl_bar.
        assertEquals(app.getString(com.yandex.widget.R.string.lannovo_informer_weather_default_url), page.getData().buildUpon().clearQuery().toString());
        assertEquals("sl_bar", page.getData().getQueryParameter("utm_content"));
    }

    @Test
    public void showBarLinkFromAnotherAppTurnsTheBarBackOn() {
        // The user had put the bar off with "later" (status 3).
        NotificationPreferences prefs = LannoVoFacade.getNotifications();
        NotificationPreferences.PreferencesEditor editor = prefs.edit();
        // The bar is switched off and status 3 is stored under 1, so the link has something to
        // undo.
        editor.setBarState(LannoVoFacade.getClidPrefixTable(), false, 0);
        editor.putStatusCode(1, 3);
        editor.commit();

        // A bare lannovo:/ URI with show_bar=true, as another app would send it, rather than one
        // built by NotificationLinkBuilder.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("lannovo:/?show_bar=true")));

        assertTrue(prefs.isNotificationEnabled());
        // Handling the link turns the bar back on and replaces status 3 under 1 with 5.
        assertEquals(5, prefs.getStatusCode(1));
    }
}
