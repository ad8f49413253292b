/*
 * Replaces the content of the recognizer dialog's container with a given object under a tag, but
 * only while the activity is alive: not finishing and, from API level 17, when isDestroyed exists,
 * not destroyed. If the activity is not alive, the call does nothing.
 */
package ru.yandex.speechkit.gui;

import android.app.Activity;
import android.os.Build;
import android.support.v4.b.k;
import android.support.v4.b.l;
import android.support.v4.b.v;

import ru.yandex.speechkit.R;

final class FragmentUtils {
    private static final int ANDROID_17 = 17;

    private FragmentUtils() {
        throw new UnsupportedOperationException();
    }

    static void replace(final l activity, final k fragment, final String tag) {
        if (isActivityAlive(activity)) {
            v fragmentTransaction = activity.getSupportFragmentManager().a();
            fragmentTransaction.a(R.id.recognizer_dialog_content_container, fragment, tag);
            fragmentTransaction.a();
        }
    }

    private static boolean isActivityAlive(Activity activity) {
        boolean result = !activity.isFinishing();
        if (Build.VERSION.SDK_INT >= ANDROID_17) {
            result &= !activity.isDestroyed();
        }
        return result;
    }
}
