/*
 * Opens WidgetSplashActivity with a variant extra and walks its ViewPager pages by tapping their
 * buttons. In the auto install variant there are two pages and an indicator. There, the install
 * page asks the launcher to pin the widget and moves on to the location permission page, whose
 * allow button finishes the activity. The manual install variant shows a guide with no indicator
 * and sends the user home. The permissions variant finishes when location is refused. Pages are
 * found through the fragment manager by class, not by position.
 */
package ru.yandex.lannovo.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.yandex.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.yandex.lannovo.widget.ext.WidgetExt;

/** The onboarding pager, opened from its intent as WidgetLaunchActivity opens it, walked as a user. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSplashActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private WidgetSplashActivity open(String variant) {
        final Intent intent = new Intent(app, WidgetSplashActivity.class)
                .putExtra("variant", variant)
                .putExtra("start_from", "start_from_icon");
        // visible() follows setup so the activity's window is shown before the page buttons are
        // clicked.
        return Robolectric.buildActivity(WidgetSplashActivity.class, intent).setup().visible().get();
    }

    /**
     * The main looper is idled first so the pager's pending fragment work is done. It then returns
     * the view of the first fragment of the given class, and fails if the pager has not created
     * one.
     */
    private static View page(WidgetSplashActivity activity, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not in the pager");
    }

    @Test
    public void installPageThenLocationPageThenDone() {
        final WidgetSplashActivity activity = open("auto_install_with_permissions");
        final ViewPager pager = activity.findViewById(R.id.splash_pager);
        // Two pages, install then permission; the indicator shows because there is more than one
        // page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator).getVisibility());

        final View install = page(activity, StandaloneSplashFragment.class);
        assertEquals(app.getString(R.string.lannovo_splashscreen_widget_opt_in_head),
                ((TextView) install.findViewById(R.id.head_text)).getText().toString());
        final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // The shadow is told the launcher supports pin requests, so the activity can ask to place
        // the widget.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        ((Button) install.findViewById(R.id.button_positive)).performClick();
        // The yes button moves the pager to the second page at once, before any looper work.
        assertEquals(1, pager.getCurrentItem());
        // "yes" asks the launcher to place the widget
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one WidgetExt instance must be placed by that single pin request.
        assertEquals(1, widgets.getAppWidgetIds(new ComponentName(app, WidgetExt.class)).length);

        // Location is granted before the allow button is pressed, so the activity can finish once
        // the permission is asked for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final Button allow = page(activity, PermissionFragment.class).findViewById(R.id.button_positive);
        assertEquals(app.getString(R.string.widget_permissions_request_button_positive_text), allow.getText().toString());
        allow.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void manualInstallGuideSendsTheUserHome() {
        final WidgetSplashActivity activity = open("manual_install");
        assertEquals(View.GONE, activity.findViewById(R.id.indicator).getVisibility());

        final Button ok = page(activity, ManualInstallFragment.class).findViewById(R.id.button_ok);
        ok.performClick();
        // The next started activity is read from the activity's own shadow; the home category
        // shows it goes to the launcher.
        final Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationRefusedClosesTheSplash() {
        final WidgetSplashActivity activity = open("permissions");
        ((Button) page(activity, PermissionFragment.class).findViewById(R.id.button_not_interested)).performClick();
        assertTrue(activity.isFinishing());
    }
}
