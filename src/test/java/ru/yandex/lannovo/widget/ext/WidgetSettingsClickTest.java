package ru.yandex.lannovo.widget.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.deeplink.LannovoLink;
import app.deeplink.LinkBuilder;
import ru.yandex.lannovo.search.voice.ui.VoiceSearchActivity;
import ru.yandex.lannovo.splash.WidgetSplashActivity;
import ru.yandex.lannovo.widget.standalone.StandaloneWidgetConfigurationActivity;
import ru.yandex.lannovo.widget.standalone.WidgetInAppUpdateActivity;
import ru.yandex.searchlib.LaunchActivity;
import com.yandex.widget.PhoneBrowser;

/**
 * Widget clicks (lannovo://widget/...) go through LaunchActivity to the app's
 * WidgetClickHandler, which the manifest's WidgetApplication registers, and open the screen the
 * link names.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsClickTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent click(LinkBuilder link) {
        Robolectric.buildActivity(LaunchActivity.class, link.buildIntent(app)).create();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingsClickOpensThatWidgetsSettings() {
        // The app's handler opens its configure activity (InformerLinesActivity with the about menu).
        Intent next = click(LannovoLink.settings(42));
        assertEquals(StandaloneWidgetConfigurationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42, next.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void voiceAndInformerClicks() throws Exception {
        Intent voice = click(LannovoLink.voiceUi(42));
        assertEquals(VoiceSearchActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals("widget", voice.getStringExtra("initiator"));

        PhoneBrowser.install(app);
        Intent rates = click((LinkBuilder) LannovoLink.informer(42, "rates_usd").addParam("ratesUrl", "https://example.org/rates"));
        assertEquals(Intent.ACTION_VIEW, rates.getAction());
        assertEquals("https://example.org/rates", rates.getDataString());

        // Without the location permission the first weather click asks for it; the next opens the page.
        LinkBuilder weather = (LinkBuilder) LannovoLink.informer(42, "weather").addParam("weatherUrl", "https://example.org/weather");
        Intent splash = click(weather);
        assertEquals(WidgetSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("permissions", splash.getStringExtra("variant"));
        Intent page = click(weather);
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://example.org/weather"));
        // The maps link is built (unsigned: no key here) before the page is chosen.
        Intent traffic = click((LinkBuilder) LannovoLink.informer(42, "traffic").addParam("trafficUrl", "https://example.org/traffic"));
        assertTrue(traffic.getDataString(), traffic.getDataString().startsWith("https://example.org/traffic"));
    }

    /** After the weekly check found a new version, an informer click passes the update gate first. */
    @Test
    public void updateGateWithNoUpdateOpensTheClickedInformer() throws Exception {
        PhoneBrowser.install(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("new_app_available", true).commit();
        Intent gate = click((LinkBuilder) LannovoLink.informer(42, "weather").addParam("weatherUrl", "https://example.org/weather"));
        assertEquals(WidgetInAppUpdateActivity.class.getName(), gate.getComponent().getClassName());

        // The store stand-in has no update: the gate finishes and replays the click, marked so
        // that neither the gate nor the permission splash shows again.
        Activity gateActivity = Robolectric.buildActivity(WidgetInAppUpdateActivity.class, gate).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gateActivity.isFinishing());
        Intent replay = shadowOf(app).getNextStartedActivity();
        assertEquals("true", replay.getData().getQueryParameter("fromOnboarding"));
        Robolectric.buildActivity(LaunchActivity.class, replay).create();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://example.org/weather"));
    }
}
