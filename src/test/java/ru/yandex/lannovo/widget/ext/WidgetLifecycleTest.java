/*
 * Drives the widget providers through a launcher's lifecycle under Robolectric: bind, then the
 * ENABLED, UPDATE, OPTIONS_CHANGED, DELETED and DISABLED broadcasts. It then reads the rendered
 * views back from the AppWidgetManager shadow. Asynchronous work is brought to completion in three
 * ways: idling the main looper, awaiting ThisProcessLibrary's background work, and running pending
 * WidgetJobService jobs by hand. The library is built for this application before every test. The
 * PartialUpdates shadow is installed only for the alarm test, so that partial updates reach the
 * views the shadow shows.
 */
package ru.yandex.lannovo.widget.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.os.PersistableBundle;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.yandex.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import lannovo.widget.actions.WidgetActionStarters;
import ru.yandex.searchlib.ThisProcessLibrary;
import ru.yandex.searchlib.informers.InformerDataUpdateJobService;
import ru.yandex.searchlib.informers.InformerDataUpdateService;
import standin.StandinServer;

/**
 * Widgets placed as a launcher places them (bind, then the provider's broadcasts) show the
 * search line and the informer lines, filled from the informer data downloaded from the stand-in
 * server; a taller widget gets another line; a delete clears the widget's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetLifecycleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    @Before
    public void libraryOfThisApplication() throws InterruptedException {
        // Runs before each test, so the library exists before any provider, service or receiver is
        // touched.
        ThisProcessLibrary.buildFor(app);
    }

    /**
     * Polls the condition up to 800 times, idling the main looper and sleeping 25 ms between
     * checks, roughly 20 seconds of sleep in all. It then asserts the condition, so a timeout
     * fails the test instead of passing silently.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Looks up a view inside the views the shadow currently holds for that widget id.
     */
    private View view(int id, int viewId) {
        return shadowOf(manager).getViewFor(id).findViewById(viewId);
    }

    private String text(int id, int viewId) {
        View view = view(id, viewId);
        // Returns null when the view is absent; otherwise the view must be a TextView.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Calls onReceive directly, as the system would deliver the broadcast, then idles the main
     * looper so work posted there runs before the next step.
     */
    private void send(AppWidgetProvider provider, Intent intent) {
        provider.onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void update(AppWidgetProvider provider, int id) {
        send(provider, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
    }

    /**
     * Places the widget in the order a launcher does: bind the id to the provider's component,
     * send ENABLED, then UPDATE for that id. It then waits, because WidgetPreferences may mark the
     * widget initialized only after the broadcast has returned.
     */
    private void place(AppWidgetProvider provider, int id) throws InterruptedException {
        shadowOf(manager).bindAppWidgetId(id, new ComponentName(app, provider.getClass()));
        send(provider, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        update(provider, id);
        await(() -> WidgetPreferences.isInitialized(app, id));
    }

    /** Waits until the widget work queued so far is done. */
    private static void drain() throws InterruptedException {
        // Fails the test if ThisProcessLibrary reports that the queued work did not finish.
        assertTrue(ThisProcessLibrary.awaitBackgroundWork());
    }

    /**
     * Lists the service class names of all pending jobs, used to check whether the informer update
     * job is still scheduled.
     */
    private Stream<String> pendingJobs() {
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().stream()
                .map(job -> job.getService().getClassName());
    }

    /** Runs the scheduled WidgetJobService jobs as the job scheduler would. */
    private void runJobs() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the JobParameters constructor with the most parameters and fills its arguments by
        // type rather than by position, so the code does not depend on that constructor's exact
        // parameter list.
        Constructor<?> ctor = Arrays.stream(JobParameters.class.getDeclaredConstructors())
                .max(Comparator.comparingInt(Constructor::getParameterCount)).get();
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            // Only WidgetJobService jobs are run here; informer download jobs and any others stay
            // pending.
            if (!job.getService().getClassName().equals(WidgetJobService.class.getName())) {
                continue;
            }
            Object[] args = new Object[ctor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = ctor.getParameterTypes()[i];
                // Every int parameter gets the job id, every boolean gets false, a
                // PersistableBundle gets the job's extras, and everything else gets null.
                args[i] = type == int.class ? (Object) job.getId() : type == boolean.class ? false
                        : type == PersistableBundle.class ? job.getExtras() : null;
            }
            // A fresh service is created for each job and onStartJob is called on it; its return
            // value is not checked.
            Robolectric.buildService(WidgetJobService.class).create().get().onStartJob((JobParameters) ctor.newInstance(args));
        }
    }

    @Test
    public void placedWidgetsShowSearchLineAndDownloadedInformers() throws Exception {
        // The server listens on the port taken from the informers URL resource, so the app's
        // downloads reach it.
        StandinServer server = StandinServer.start(Uri.parse(app.getString(R.string.lannovo_informers_url)).getPort());
        try {
            WidgetExt provider = new WidgetExt();
            // Widget 7 first shows the search line, four elements in its informer line, and a dash
            // for the temperature, since no informer data has arrived yet.
            place(provider, 7);
            assertEquals(View.VISIBLE, view(7, R.id.lannovo_search_line).getVisibility());
            assertEquals(4, ((ViewGroup) view(7, R.id.lannovo_widget_elements_line)).getChildCount());
            assertEquals("—", text(7, R.id.yandex_bar_weather_temperature));

            // The informer download's broadcast reaches WidgetExtEventsReceiver, whose job refreshes the widget.
            Robolectric.buildService(InformerDataUpdateService.class, new Intent(app, InformerDataUpdateService.class)
                    .setAction(InformerDataUpdateService.ACTION_UPDATE_INFORMERS)
                    .putExtra(InformerDataUpdateService.EXTRA_FORCE, true)).create().startCommand(0, 1);
            // Waits for the download-finished broadcast, then for the queued background work, then
            // runs the jobs that work scheduled.
            await(() -> shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> "ru.yandex.lannovo.informers.INFORMERS_UPDATED".equals(i.getAction())));
            drain();
            runJobs();
            String[] region = server.getData().regions.get(0); // record|geoid|title|..|temperature|..|traffic
            await(() -> region[9].equals(text(7, R.id.yandex_bar_traffic_value)));
            // The temperature text is the record's value with a degree sign appended.
            assertEquals(region[6] + "°", text(7, R.id.yandex_bar_weather_temperature));
            assertEquals(region[2], text(7, R.id.region));

            // Resized taller: the rates go to a second line.
            Bundle options = new Bundle();
            // A min width of 320 and a max height of 400 make the widget tall enough for a second
            // line, and the max height is saved for this widget.
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 320);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 400);
            send(provider, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
            // The options change finishes asynchronously, so the test waits until the container
            // holds two lines.
            await(() -> ((ViewGroup) view(7, R.id.lannovo_lines_container)).getChildCount() == 2);
            assertEquals(400, WidgetPreferences.getMaxHeight(app, 7));
            assertTrue(view(7, R.id.rates_widget_usd) != null);

            // Work left from the resize is drained before the delete, so it has finished before
            // the cleared settings are checked.
            drain();
            send(provider, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
            assertFalse(WidgetPreferences.isInitialized(app, 7));
            assertEquals(-1, WidgetPreferences.getMaxHeight(app, 7));
            assertTrue(WidgetPreferences.getElementsList(app, 0, 7).isEmpty());

            // The search-line widget: the search line only, no informer lines.
            WidgetExtSearchLine searchLine = new WidgetExtSearchLine();
            place(searchLine, 8);
            assertEquals(View.VISIBLE, view(8, R.id.lannovo_search_line).getVisibility());
            assertTrue(WidgetPreferences.getElementsList(app, 0, 8).isEmpty());
        } finally {
            // The server is stopped even when an assertion fails, which frees its port.
            server.stop();
        }
    }

    /** The last widget gone (its provider disabled) and the bar off: the informer updates stop. */
    @Test
    public void lastWidgetGoneStopsInformerUpdates() throws Exception {
        // A forced informer update schedules InformerDataUpdateJobService; the test waits until
        // that job is pending before disabling the provider.
        Robolectric.buildService(InformerDataUpdateService.class, new Intent(app, InformerDataUpdateService.class)
                .setAction(InformerDataUpdateService.ACTION_UPDATE_INFORMERS)
                .putExtra(InformerDataUpdateService.EXTRA_FORCE, true)).create().startCommand(0, 1);
        await(() -> pendingJobs().anyMatch(InformerDataUpdateJobService.class.getName()::equals));
        // DISABLED is the broadcast Android sends when the provider's last widget is removed.
        // Right after it, no informer update job may be pending.
        send(new WidgetExt(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertFalse(pendingJobs().anyMatch(InformerDataUpdateJobService.class.getName()::equals));
    }

    /** Settings stored by the first versions are upgraded: a placed widget's provider stays enabled. */
    @Test
    public void anUpgradeFromTheFirstVersionsKeepsPlacedWidgetsEnabled() {
        // Widget 11 is bound, and widget_prefs is reset to hold only version 1. Even so, the check
        // must report the provider enabled.
        shadowOf(manager).bindAppWidgetId(11, new ComponentName(app, WidgetExt.class));
        app.getSharedPreferences("widget_prefs", 0).edit().clear().putInt("widget_prefs_version", 1).commit();
        assertTrue(WidgetPreferences.isProviderEnabled(app, WidgetExt.class));
    }

    /** The trend switch turned off in a widget's settings is reported off. */
    @Test
    public void aTrendSwitchChangeIsReportedAsTheSwitchStands() throws Exception {
        place(new WidgetExt(), 10);
        // The switch is saved off before the change is sent, so the reported value has to come
        // from the stored setting, false.
        WidgetPreferences.saveTrendEnabled(10, app, false);
        // as the settings screen's onPause sends it
        Intent changed = new Intent("ru.yandex.lannovo.widget.PREFS_CHANGED").putStringArrayListExtra("changedPrefs", new ArrayList<>(Arrays.asList("TREND")));
        WidgetIntents.attachWidgetId(changed, 10);
        // Sent through WidgetActionStarters, so it becomes a WidgetJobService job that runJobs
        // then runs.
        WidgetActionStarters.send(app, changed);
        runJobs();
        // The metrics event is found in the log lines tagged YandexMetrica: first by event name
        // and changed key, then by value.
        await(() -> ShadowLog.getLogsForTag("YandexMetrica").stream()
                .anyMatch(item -> item.msg.contains("lannovo_widget_settings_changed") && item.msg.contains("changed=trend")));
        assertTrue(ShadowLog.getLogsForTag("YandexMetrica").stream().anyMatch(item -> item.msg.contains("changed=trend") && item.msg.contains("value=false")));
    }

    /** A launcher applies a partial update to the widget's views; Robolectric's manager drops it. */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int id, RemoteViews views) {
            // Reapplies the partial actions onto the views the shadow already shows for that id,
            // so later view calls see the change.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }

    /** The system's next-alarm broadcast reaches NextAlarmReceiver, whose job shows the alarm on the clock. */
    @Test
    @Config(shadows = PartialUpdates.class)
    public void nextAlarmChangeShowsAlarmIconOnTheClock() throws Exception {
        place(new WidgetExt(), 9);
        // No alarm is set yet, so the icon starts hidden.
        assertEquals(View.GONE, view(9, R.id.alarm_icon).getVisibility());
        // Registers an alarm clock one hour ahead, 3,600,000 ms, before the broadcast, so there is
        // a next alarm to find.
        app.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 3_600_000L, null),
                PendingIntent.getBroadcast(app, 0, new Intent("alarm"), PendingIntent.FLAG_IMMUTABLE));
        // Sent through the context rather than straight to a receiver; the icon becomes visible
        // only after draining, running the jobs and awaiting.
        app.sendBroadcast(new Intent(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED));
        drain();
        runJobs();
        await(() -> view(9, R.id.alarm_icon).getVisibility() == View.VISIBLE);
    }
}
