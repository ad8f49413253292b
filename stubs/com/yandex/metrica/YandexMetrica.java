// Stand-in for the metrics SDK's public facade (the maker's SDK is not fetched). Every report,
// error and session change is written to the Android log under the tag "YandexMetrica", where a
// run (or a test, through Robolectric's ShadowLog) reads it.
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class YandexMetrica {

    static final String TAG = "YandexMetrica";

    private static final Map<String, IReporter> reporters = new HashMap<>();

    private YandexMetrica() {
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.i(TAG, "event " + eventName + " " + attributes);
    }

    public static void reportError(String message, Throwable error) {
        Log.i(TAG, "error " + message + " " + error);
    }

    /** Logs a session resume and pause for each activity that comes to the front and leaves it. */
    public static void enableActivityAutoTracking(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                Log.i(TAG, "session resume " + activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.i(TAG, "session pause " + activity.getClass().getName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** One reporter per API key; its sessions are logged with the key. */
    public static synchronized IReporter getReporter(Context context, final String apiKey) {
        IReporter reporter = reporters.get(apiKey);
        if (reporter == null) {
            reporter = new IReporter() {
                @Override
                public void resumeSession() {
                    Log.i(TAG, "session resume reporter " + apiKey);
                }

                @Override
                public void pauseSession() {
                    Log.i(TAG, "session pause reporter " + apiKey);
                }
            };
            reporters.put(apiKey, reporter);
        }
        return reporter;
    }
}
