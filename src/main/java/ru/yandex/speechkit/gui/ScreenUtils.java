/*
 * Computes pixel heights for the recognizer dialog from display metrics and the system status-bar
 * and navigation-bar dimension resources; any missing resource counts as 0. getDialogHeight takes
 * 0.3 of the base height for compact dialogs and 0.5 otherwise. In portrait the base is the
 * available height; in landscape it is the screen width minus the bars, capped below the screen
 * height. getLandscapeScreenHeight returns the display height only in landscape, and -1 otherwise.
 */
package ru.yandex.speechkit.gui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.fragment.app.FragmentActivity;

import settings.SpeechSettings;

final class ScreenUtils {

    /**
     * Real display height minus the status bar, and also minus the navigation bar in portrait
     * only.
     */
    public static int getAvailableHeight(final FragmentActivity activity) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();

        final Display display = activity.getWindowManager()
                .getDefaultDisplay();
        display.getRealMetrics(displayMetrics);

        final int navigationBarHeight =
                activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? 0 : getNavigationBarHeight(activity);
        final Resources resources = activity.getResources();
        final int statusBarHeight;
        int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = statusBarHeightId > 0 ? resources.getDimensionPixelSize(statusBarHeightId) : 0;
        return displayMetrics.heightPixels - statusBarHeight - navigationBarHeight;
    }

    private static int getNavigationBarHeight(final FragmentActivity activity) {
        Resources resources = activity.getResources();
        int navigationHeightId;
        boolean hasMenuKey = false;
        // For build fingerprints containing "generic" a navigation bar is assumed; elsewhere the
        // platform's config_showNavigationBar flag decides.
        if (!(Build.FINGERPRINT.contains("generic"))) {
            navigationHeightId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            // True when the platform reports a navigation bar, in which case its height is
            // returned below.
            hasMenuKey = navigationHeightId > 0 && resources.getBoolean(navigationHeightId);
        } else {
            hasMenuKey = true;
        }

        if (!hasMenuKey) {
            return 0;
        } else {
            navigationHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            return navigationHeightId > 0 ? resources.getDimensionPixelSize(navigationHeightId) : 0;
        }
    }

    public static int getDialogHeight(final FragmentActivity activity) {
        float modifier;
        if (SpeechSettings.getInstance().isCompactDialog()) {
            modifier = 0.3f;
        } else {
            modifier = 0.5f;
        }
        final int orientation = activity.getResources().getConfiguration().orientation;
        // Landscape sizes from the width. With width 1920, height 1080, status 60, nav 120 and
        // modifier 0.5, the result is 0.5 * 1740, which is 870; that is below 1020, so 870 is
        // returned. With width 2400, height 1000, status 50 and nav 0, the result 1175 exceeds
        // 950, so it is capped at 0.9 * 950, which is 855.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();

            // Uses getMetrics here, unlike the getRealMetrics call in getAvailableHeight.
            activity.getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(displayMetrics);

            // In landscape the navigation bar height is taken off the width-based base.
            final int navigationHeight = getNavigationBarHeight(activity);
            final Resources resources = activity.getResources();
            final int statusBarHeight;
            int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = statusBarHeightId > 0 ? resources.getDimensionPixelSize(statusBarHeightId) : 0;

            final int landscapeHeight =
                    (int) (modifier * (displayMetrics.widthPixels - statusBarHeight - navigationHeight));

            if (landscapeHeight >= displayMetrics.heightPixels - statusBarHeight) {
                return (int) ((displayMetrics.heightPixels - statusBarHeight) * 0.9);
            } else {
                return landscapeHeight;
            }
        } else {
            // For example, an available height of 1800 gives 900, or 540 for a compact dialog.
            final int availableHeight = getAvailableHeight(activity);
            return (int) (modifier * availableHeight);
        }
    }

    public static int getLandscapeScreenHeight(final FragmentActivity activity) {
        final int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        } else {
            // -1 tells the caller the device is not in landscape.
            return -1;
        }
    }

}
