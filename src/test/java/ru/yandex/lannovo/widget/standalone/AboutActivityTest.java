/*
 * Starts AboutActivity under Robolectric and checks its version label and title. It checks that
 * the license link starts an activity with the EULA url. It then checks that four taps on the
 * logo, 100 ms apart, copy debug info to the clipboard and show a toast. Started activities are
 * only read from Robolectric's queue, not launched.
 */
package ru.yandex.lannovo.widget.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yandex.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import com.yandex.widget.PhoneBrowser;

/** The about screen shows the app's version and build date, opens its links and copies the debug info. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void versionLinksAndDebugInfo() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        String version = ((TextView) activity.findViewById(R.id.version_text)).getText().toString();
        // The label is passed as the message, so a failure shows what was actually displayed.
        assertTrue(version, version.contains("1.15.0.794"));
        assertEquals(activity.getString(R.string.lannovo_pref_about_group), activity.getTitle());

        PhoneBrowser.install(activity);
        activity.findViewById(R.id.license_agreement_link).performClick();
        // The link's intent is taken from the started-activity queue; its data must be the EULA
        // url string.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.eula_url), link.getDataString());

        // Two double taps on the logo copy the debug info.
        View logo = activity.findViewById(R.id.logo);
        // The phone has been on for a while.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        // Tap times start from the advanced uptime rather than near zero; each tap's down and up
        // share downTime t, with the up 50 ms later.
        long t = SystemClock.uptimeMillis();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Taps at t, t+100, t+200 and t+300 make two double taps; the check at tap 2 runs after
        // the first pair has been dispatched and before the second.
        for (int tap = 0; tap < 4; tap++) {
            if (tap == 2) {
                // One double tap alone copies nothing.
                assertFalse(clipboard.hasPrimaryClip());
            }
            logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            t += 100;
        }
        // getPrimaryClip is non-null here only if the second double tap copied something.
        String info = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Both fields must appear in the copied text; the text itself is the message on failure.
        assertTrue(info, info.contains("SL version: 6033000") && info.contains("app_build_number: 10150010"));
        assertEquals("Information copied to clipboard", ShadowToast.getTextOfLatestToast());
    }
}
