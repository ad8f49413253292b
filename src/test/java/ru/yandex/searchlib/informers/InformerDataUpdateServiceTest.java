/*
 * Runs InformerDataUpdateJobService the way JobScheduler would, against a local StandinServer on
 * the informers URL's port. It then reads the LannoVoFacade runtime map under "weather", "traffic"
 * and "currency". Setup starts the server and waits for start-up work. It then switches on the bar
 * notification and the three informer switches through the settings screen and waits for the
 * queued work again; teardown stops the server. The tests check that values match the server's
 * data, that failed updates keep the cached values, and that a locale change with a runtime reset
 * brings one new request where a non-forced run made none.
 */
package ru.yandex.searchlib.informers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.sun.net.httpserver.HttpHandler;
import com.yandex.widget.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.rates.RatesSource;
import app.rates.TrafficData;
import app.rates.WeatherData;
import lannovo.trends.CacheMarker;
import ru.yandex.lannovo.notification.NotificationBroadcastReceiver;
import ru.yandex.lannovo.settings.StandaloneBarSettingsActivity;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.searchlib.ThisProcessLibrary;
import standin.StandinServer;

/**
 * With the bar switched on in its settings, the informer job run as JobScheduler runs it
 * fills weather, traffic and rates with one request, where the widget and the bar read them.
 */
@RunWith(RobolectricTestRunner.class)
public class InformerDataUpdateServiceTest {

    /**
     * Set to null by a test that stops the server itself, so stopServer skips it.
     */
    private StandinServer server;

    @Before
    public void switchTheBarOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The port comes from the informers URL resource, so the library's requests reach this
        // server.
        server = StandinServer.start(Uri.parse(app.getString(R.string.lannovo_informers_url)).getPort());
        ThisProcessLibrary.awaitQueuedWork(); // start-up clid load
        ActivityController<StandaloneBarSettingsActivity> settings = Robolectric.buildActivity(StandaloneBarSettingsActivity.class).setup();
        Fragment fragment = settings.get().getSupportFragmentManager().findFragmentById(R.id.settings_fragment_container);
        // Every switch ends checked; the notification switch, if already on, is clicked off first
        // so that it always goes through an off-to-on click.
        for (String key : new String[]{"notificationCheckBox", "weatherCheckBox", "jamsCheckBox", "ratesCheckBox"}) {
            TwoStatePreference pref = ((PreferenceFragmentCompat) fragment).findPreference(key);
            if (pref.isChecked() && key.startsWith("notification")) {
                pref.performClick(); // on from an earlier run: off and on again
            }
            if (!pref.isChecked()) {
                pref.performClick();
            }
        }
        assertTrue(LannoVoFacade.getNotifications().isNotificationEnabled());
        // Waits for the work these clicks queued on the library's serial executor before any job
        // runs.
        ThisProcessLibrary.awaitQueuedWork();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs the informer job as JobScheduler runs the forced job that JobUpdateScheduler schedules.
     * (The library outlives each test's Application under Robolectric, so its own JobScheduler is
     * not this test's: the job is built here with the same extras.)
     */
    private static Map<String, CacheMarker> runUpdateJob() throws InterruptedException {
        return runUpdateJob(1);
    }

    /**
     * force goes into the job extras under "force": 1 for the default run, 0 in the locale test,
     * where a run with a fresh cache makes no request.
     */
    private static Map<String, CacheMarker> runUpdateJob(int force) throws InterruptedException {
        PersistableBundle extras = new PersistableBundle();
        extras.putInt("force", force);
        // JobParameters is built through its hidden constructor by reflection, with job id 1 and
        // these extras; the other arguments are passed as shown.
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, 1), ClassParameter.from(PersistableBundle.class, extras),
                ClassParameter.from(Bundle.class, null), ClassParameter.from(ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(Network.class, null));
        InformerDataUpdateJobService service = Robolectric.buildService(InformerDataUpdateJobService.class).create().get();
        ShadowJobService shadow = shadowOf(service);
        // onStartJob must return true, meaning the work continues after it returns; its end is the
        // jobFinished call the shadow records.
        assertTrue(service.onStartJob(params));
        // Polls for up to 10 s of wall time, idling the main looper every 20 ms so the update's
        // main-thread steps run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !shadow.getIsJobFinished()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("update did not finish", shadow.getIsJobFinished());
        // Returns the runtime's whole map after the run, including values cached by earlier runs.
        return LannoVoFacade.getRuntime().get();
    }

    @Test
    public void oneRequestFillsWeatherTrafficAndRates() throws Exception {
        Map<String, CacheMarker> values = runUpdateJob();
        StandinServer.StandinData data = server.getData();
        // Indexes 6, 7 and 9 of this region row are the fields compared below with the weather
        // rate, its description and the traffic value.
        String[] region = data.regions.get(0); // no region chosen, no location: the server's first one

        WeatherData weather = (WeatherData) values.get("weather");
        assertNotNull(weather);
        assertEquals(Integer.valueOf(region[6]), weather.getRate());
        assertEquals(region[7], weather.getDescription());

        TrafficData traffic = (TrafficData) values.get("traffic");
        assertNotNull(traffic);
        assertEquals(Integer.parseInt(region[9]), traffic.getValue());

        RatesSource rates = (RatesSource) values.get("currency");
        assertNotNull(rates);
        // In the first rates row, index 1 is the currency passed to getRate and index 2 its
        // expected value, within 0.001.
        assertEquals(Float.parseFloat(data.rates.get(0)[2]), rates.getRate(data.rates.get(0)[1]).getValue(), 0.001f);
    }

    @Test
    public void failedUpdatesKeepTheCachedValues() throws Exception {
        // The first run succeeds and caches a weather value to compare later runs against.
        CacheMarker weather = runUpdateJob().get("weather");
        assertNotNull(weather);
        HttpHandler serverError = exchange -> StandinServer.send(exchange, 500, "text/plain", "down");
        HttpHandler malformed = exchange -> StandinServer.send(exchange, 200, "application/json", "{\"block\":[[\"weather\"],{\"data\":");
        // Three failures in turn: HTTP 500, a 200 with JSON cut off after "data":, and, for the
        // null entry, no server at all; after each, the weather rate must still be the first
        // run's.
        for (HttpHandler failure : new HttpHandler[]{serverError, malformed, null}) {
            if (failure != null) {
                server.put("/informers", failure);
            } else {
                server.stop(); // no network
                server = null;
            }
            CacheMarker kept = runUpdateJob().get("weather");
            assertNotNull(kept);
            assertEquals(((WeatherData) weather).getRate(), ((WeatherData) kept).getRate());
        }
    }

    @Test
    public void afterALocaleChangeTheInformersAreDownloadedAgain() throws Exception {
        assertNotNull(runUpdateJob().get("weather"));
        AtomicInteger requests = new AtomicInteger();
        // Wraps the server's own /informers handler, so requests are counted but answered as
        // before.
        HttpHandler informers = StandinServer.endpoints(server.getData()).get("/informers");
        server.put("/informers", exchange -> {
            requests.incrementAndGet();
            informers.handle(exchange);
        });
        // With force 0 and every value still cached, no request reaches the server.
        runUpdateJob(0);
        assertEquals(0, requests.get()); // all cached

        Context app = RuntimeEnvironment.getApplication();
        // The locale change broadcast is delivered straight to the receiver.
        new NotificationBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        // the check a widget update runs (WidgetUpdater), on this connected network, drops the cache
        LannoVoFacade.getRuntime().reset(app);
        // After the reset, the non-forced run fetches the informers again with exactly one
        // request.
        runUpdateJob(0);
        assertEquals(1, requests.get());
    }
}
