/*
 * Registers a browser activity with Robolectric's package manager, so that ACTION_VIEW intents for
 * http and https links resolve to a component once install has been called on a context.
 */
package com.yandex.widget;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** A phone has a web browser; Robolectric has none, so web links would start nothing. */
public final class PhoneBrowser {
    private PhoneBrowser() {
    }

    public static void install(Context context) {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        // The activity is added before its filter, so that addIntentFilterForActivity has a
        // component to attach the web filter to.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
    }
}
