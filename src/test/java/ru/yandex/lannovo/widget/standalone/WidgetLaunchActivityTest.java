/*
 * Creates WidgetLaunchActivity under Robolectric in four set-ups and reads which activity it
 * starts. A saved deep link is replayed through LaunchActivity with fromOnboarding=true and the
 * link is cleared. A bound widget opens that widget's settings link. With neither, the splash
 * opens with variant auto_install or manual_install, depending on whether widget pinning is
 * supported. Each test runs only create() and polls Robolectric's started-activity queue.
 */
package ru.yandex.lannovo.widget.standalone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.yandex.lannovo.splash.WidgetSplashActivity;
import ru.yandex.lannovo.widget.ext.WidgetExt;
import ru.yandex.searchlib.LaunchActivity;

/** The launcher icon replays a saved link, opens a placed widget's settings, or the onboarding splash. */
@RunWith(RobolectricTestRunner.class)
public class WidgetLaunchActivityTest {

    @Test
    public void withoutWidgetOpensSplashForAutoInstall() {
        Application app = RuntimeEnvironment.getApplication();
        // This test and the placed-widget test grant fine location; the manual install test does
        // not.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Pinning is supported and no widget is bound, so the splash gets auto_install.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);

        WidgetLaunchActivity activity = Robolectric.buildActivity(WidgetLaunchActivity.class).create().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WidgetSplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("auto_install", next.getStringExtra("variant"));
    }

    @Test
    public void withoutPinningOpensManualInstallGuide() {
        Application app = RuntimeEnvironment.getApplication();
        // Pinning is unsupported and no widget is bound, so the splash gets manual_install.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(false);

        WidgetLaunchActivity activity = Robolectric.buildActivity(WidgetLaunchActivity.class).create().get();

        assertEquals("manual_install", shadowOf(activity).getNextStartedActivity().getStringExtra("variant"));
    }

    @Test
    public void savedDeepLinkIsReplayedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the link before the activity is created and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("deeplink_for_next_launch", "lannovo://widget/voiceUi?widgetId=3").commit();

        WidgetLaunchActivity activity = Robolectric.buildActivity(WidgetLaunchActivity.class).create().get();

        Intent replay = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), replay.getComponent().getClassName());
        // fromOnboarding=true is appended with "&" because the saved link already has a query.
        assertEquals("lannovo://widget/voiceUi?widgetId=3&fromOnboarding=true", replay.getDataString());
        // A second poll finds nothing: the link starts exactly one activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The key is removed once it has been replayed, so a later launch does not replay it
        // again.
        assertEquals(null, PreferenceManager.getDefaultSharedPreferences(app).getString("deeplink_for_next_launch", null));
    }

    @Test
    public void placedWidgetOpensItsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Widget 7 is bound to WidgetExt, so the settings link carries widgetId=7.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, new ComponentName(app, WidgetExt.class));

        WidgetLaunchActivity activity = Robolectric.buildActivity(WidgetLaunchActivity.class).create().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("lannovo://widget/settings?widgetId=7", next.getDataString());
        // Only the settings intent is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
