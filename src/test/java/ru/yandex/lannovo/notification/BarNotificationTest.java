/*
 * Posts the bar through NotificationService and inspects what the notification manager holds under
 * tag LANNOVO_BAR and its id: flags, channel, layouts, view visibility and the link in the content
 * intent. setBarEnabled commits the bar switch before runService runs the intent service once with
 * the start extra, idles the main looper and returns the posted bar or null. Two further tests
 * hand a bar start to another package's receiver, which must schedule NotificationJobService, and
 * replay a boot broadcast, after which the bar must be posted again.
 */
package ru.yandex.lannovo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.yandex.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.searchlib.ThisProcessLibrary;

/**
 * NotificationService posts the bar built by app/searchbar, follows the bar switch and the chosen bar style;
 * a bar start meant for another app reaches that app's receiver, which schedules its own bar; after a boot the bar
 * is drawn again.
 */
@RunWith(RobolectricTestRunner.class)
public class BarNotificationTest {
    private Application app;

    @Before
    public void startApplication() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        ThisProcessLibrary.awaitQueuedWork();
    }

    /** As the bar settings switch does (LannoVoSettingsFragment), after the first preferences sync. */
    private void setBarEnabled(boolean enabled) {
        NotificationPreferences.PreferencesEditor editor = LannoVoFacade.getNotifications().edit();
        editor.setBarState(LannoVoFacade.getClidPrefixTable(), enabled, 2);
        // The switch is committed before runService, so the service reads the new state.
        editor.commit();
    }

    private Notification runService() {
        // handleIntent runs the service's work on the test thread, so the bar has been posted or
        // cancelled when it returns; the looper idle then runs anything posted to the main thread.
        Robolectric.buildIntentService(NotificationService.class, new Intent(app, NotificationService.class).putExtra("start", true))
                .create().handleIntent();
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification("LANNOVO_BAR", 19810816);
    }

    @Test
    public void enabledBarIsPostedAndSwitchingItOffRemovesIt() {
        setBarEnabled(true);
        Notification bar = runService();

        assertNotNull(bar);
        // FLAG_NO_CLEAR keeps the bar from being removed by the user's clear-all action.
        assertTrue((bar.flags & Notification.FLAG_NO_CLEAR) != 0);
        assertEquals("lannovo_channel", bar.getChannelId());
        // With no bar_style stored, the expanded view uses the same lannovo_yandex_bar layout as
        // the squared style.
        assertEquals(R.layout.lannovo_yandex_bar, bar.bigContentView.getLayoutId());
        // No informer data was downloaded: the search line shows, the informer values stay hidden.
        View views = bar.contentView.apply(app, new FrameLayout(app));
        assertEquals(View.VISIBLE, views.findViewById(R.id.yandex_bar_search_btn).getVisibility());
        assertEquals(View.GONE, views.findViewById(R.id.yandex_bar_weather_temperature).getVisibility());
        assertEquals(View.GONE, views.findViewById(R.id.yandex_bar_rates_first_value).getVisibility());
        Uri link = shadowOf(bar.contentIntent).getSavedIntent().getData();
        assertEquals("lannovo", link.getScheme());
        assertEquals("notification", link.getAuthority());

        setBarEnabled(false);
        // After the switch is turned off, a new run of the service leaves nothing under the bar's
        // tag and id.
        assertNull(runService());
    }

    @Test
    public void storedBarStyleChoosesTheLayout() {
        setBarEnabled(true);
        // bar_style is written straight into the notification preferences: light_rounded selects
        // the light rounded layout, and squared returns to the default layout.
        LannoVoFacade.getNotifications().getPrefs().edit().putString("bar_style", "light_rounded").commit();
        assertEquals(R.layout.lannovo_yandex_bar_light_rounded, runService().bigContentView.getLayoutId());

        LannoVoFacade.getNotifications().getPrefs().edit().putString("bar_style", "squared").commit();
        assertEquals(R.layout.lannovo_yandex_bar, runService().bigContentView.getLayoutId());
    }

    @Test
    public void barStartForAnotherAppIsHandedToItsReceiver() throws InterruptedException {
        setBarEnabled(true);
        // The receiver is registered in other.app with the NOTIFICATION_START action filter, so a
        // start for that package has a receiver to resolve to.
        ComponentName otherReceiver = new ComponentName("other.app", NotificationStartBroadcastReceiver.class.getName());
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(otherReceiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(otherReceiver,
                new IntentFilter("ru.yandex.lannovo.notification.action.NOTIFICATION_START"));
        NotificationStrategy.ShowParams.ShowParamsBuilder params = new NotificationStrategy.ShowParams.ShowParamsBuilder();
        params.setPackageName("other.app");
        // show is given a package other than this app's, and the last broadcast sent must be
        // addressed to that package's receiver.
        LannoVoFacade.getNotificationPanel().show(app, params.build());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent start = sent.get(sent.size() - 1);
        assertEquals(otherReceiver, start.getComponent());

        // that app's copy of the receiver, here this app's own
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling all jobs first means the first pending job afterwards is the one this
        // receiver scheduled; get(0) throws if none was scheduled.
        jobs.cancelAll();
        new NotificationStartBroadcastReceiver().onReceive(app, start);
        ThisProcessLibrary.awaitQueuedWork();
        // The queued work is awaited and the main looper idled so that the receiver's scheduling
        // has reached the JobScheduler before the query.
        ShadowLooper.idleMainLooper();
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(NotificationJobService.class.getName(), job.getService().getClassName());
    }

    @Test
    public void barIsDrawnAgainAfterABoot() throws InterruptedException {
        setBarEnabled(true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling everything first means a bar found afterwards can only have been drawn in
        // response to the boot broadcast.
        manager.cancelAll();
        // The receiver is called directly with ACTION_BOOT_COMPLETED instead of through a sent
        // broadcast.
        new NotificationBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ThisProcessLibrary.awaitQueuedWork();
        ShadowLooper.idleMainLooper();
        // drawn on the library's background executor, not by a job
        ThisProcessLibrary.awaitBackgroundWork();
        assertNotNull(shadowOf(manager).getNotification("LANNOVO_BAR", 19810816));
    }
}
