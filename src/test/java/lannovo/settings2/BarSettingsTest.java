/*
 * Drives the standalone bar settings screen and the bar search settings screen through
 * Robolectric, clicking switch preferences found in the settings fragment container. The values
 * are then checked as the library facade reads them back. The bar test also checks that turning
 * the bar off leaves no bar notification posted. Each test runs after the library's queued
 * start-up work has been awaited.
 */
package lannovo.settings2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.yandex.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import ru.yandex.lannovo.notification.NotificationPreferences;
import ru.yandex.lannovo.settings.BarSearchSettingsActivity;
import ru.yandex.lannovo.settings.StandaloneBarSettingsActivity;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.searchlib.ThisProcessLibrary;

/** A switch in the bar settings screens is stored, and the bar follows it. */
@RunWith(RobolectricTestRunner.class)
public class BarSettingsTest {
    private Application app;

    @Before
    public void startApplication() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        ThisProcessLibrary.awaitQueuedWork();
    }

    /**
     * Finds the preference by key in the PreferenceFragmentCompat hosted in
     * settings_fragment_container. The cast throws ClassCastException if another kind of fragment
     * sits there, and findPreference returns null for an unknown key.
     */
    private static TwoStatePreference preference(androidx.fragment.app.FragmentActivity activity, String key) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment_container);
        return ((PreferenceFragmentCompat) fragment).findPreference(key);
    }

    @Test
    public void barSwitchesAreStoredAndTheBarFollows() throws Exception {
        StandaloneBarSettingsActivity activity = Robolectric.setupActivity(StandaloneBarSettingsActivity.class);
        NotificationPreferences stored = LannoVoFacade.getNotifications();

        // The test expects one click to leave weather off, so the weather switch must start
        // checked on a fresh screen.
        preference(activity, "weatherCheckBox").performClick();
        assertFalse(stored.isEnabledFor("weather"));

        TwoStatePreference bar = preference(activity, "notificationCheckBox");
        // When the bar switch starts unchecked, this first click turns it on, so the click after
        // it turns the bar off whatever the starting state was.
        if (!bar.isChecked()) {
            bar.performClick();
        }
        bar.performClick();
        assertFalse(stored.isNotificationEnabled());
        // showDefault runs the update on the library executor; the bar is then cancelled.
        Thread.sleep(500);
        // Idling the main looper after the pause runs any cancel that the executor posted back to
        // the main thread, before the notification manager is queried.
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The bar is looked up by its tag and notification id, and null means no bar is posted.
        assertNull(shadowOf(manager).getNotification("LANNOVO_BAR", 19810816));
    }

    @Test
    public void searchSettingsAreStored() {
        BarSearchSettingsActivity activity = Robolectric.setupActivity(BarSearchSettingsActivity.class);
        TwoStatePreference history = preference(activity, "lannovoSearchSettingsSaveSearchHistory");
        // The flag is read before the click so the check holds for either starting value: the
        // click only has to flip it.
        boolean before = activity.isSaveHistory();

        history.performClick();

        assertTrue(before != LannoVoFacade.getSearchState().getFlag("save-search-history"));
    }
}
