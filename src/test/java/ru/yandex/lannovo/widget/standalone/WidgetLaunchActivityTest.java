package ru.yandex.lannovo.widget.standalone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.yandex.lannovo.splash.WidgetSplashActivity;

/** J2: the launcher icon opens the onboarding splash in the variant that fits the device. */
@RunWith(RobolectricTestRunner.class)
public class WidgetLaunchActivityTest {

    @Test
    public void withoutWidgetOpensSplashForAutoInstall() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);

        WidgetLaunchActivity activity = Robolectric.buildActivity(WidgetLaunchActivity.class).create().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WidgetSplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("auto_install", next.getStringExtra("variant"));
    }

    @Test
    public void withoutPinningOpensManualInstallGuide() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(false);

        WidgetLaunchActivity activity = Robolectric.buildActivity(WidgetLaunchActivity.class).create().get();

        assertEquals("manual_install", shadowOf(activity).getNextStartedActivity().getStringExtra("variant"));
    }
}
