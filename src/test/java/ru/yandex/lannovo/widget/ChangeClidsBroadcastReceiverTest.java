/*
 * Checks that the app's own clid-change broadcast updates the stored clids. The receiver must be
 * unexported, so only a broadcast addressed to this package can reach it. After delivery on the
 * main looper, ClidStore holds the one recognised non-empty value, and that value is also written
 * to the fast_clids preferences.
 */
package ru.yandex.lannovo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import widget.standalone.ClidStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChangeClidsBroadcastReceiverTest {

    @Test
    public void aVerifiedClidLinkChangesTheWidgetClidsByBroadcast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only this app may send it: ClidUriHandler does, to itself, after verifying the link's signature.
        assertFalse(context.getPackageManager().getReceiverInfo(new ComponentName(context, ChangeClidsBroadcastReceiver.class), 0).exported);
        Intent intent = new Intent("ru.yandex.lannovo.ACTION_CHANGE_CLIDS")
                .setPackage(context.getPackageName())
                .putExtra("clid_bar", "2220002")
                .putExtra("clid_widget", "")
                .putExtra("clid_unknown", "7");
        // The receiver runs only once the main looper is idled on the next line, so ClidStore is
        // read after that.
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        HashMap<String, String> clids = ClidStore.getInstance().getRenderer(context);
        assertEquals("2220002", clids.get("clid1002"));
        // an empty value keeps the default, other names are not stored
        assertEquals("1000003", clids.get("clid1003"));
        assertEquals("1000001", clids.get("clid1"));
        // There are five entries in all, so the three extras added no new key.
        assertEquals(5, clids.size());
        // The accepted value is also persisted under the same key in the private fast_clids
        // preferences.
        assertEquals("2220002", context.getSharedPreferences("fast_clids", Context.MODE_PRIVATE)
                .getString("clid1002", null));
    }
}
