/*
 * Lists the search app package names, switches a component of this app on or off, and finds the
 * key whose mapped value is smallest.
 */
package app.util2;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import ru.yandex.searchlib.LannoVoFacade;

public final class SearchAppUtils {

    /**
     * A raw List of package-name strings. Arrays.asList makes it fixed-size, so add or remove
     * throws UnsupportedOperationException.
     */
    public static final List SEARCH_APP_PACKAGES = Arrays.asList(
        "ru.yandex.searchplugin",
        "ru.yandex.searchplugin.beta",
        "ru.yandex.searchplugin.canary",
        "ru.yandex.searchplugin.nightly",
        "com.yandex.searchapp",
        "com.yandex.searchapp.beta",
        "com.yandex.searchapp.canary",
        "com.yandex.searchapp.nightly"
    );

    /**
     * DONT_KILL_APP keeps the app process alive after the state change. Any Throwable from the
     * package manager is reported, not rethrown.
     */
    public static void setComponentEnabled(final Context context, final Class< ? > componentClass,
                                           boolean isEnabled) {
        final PackageManager packageManager = context.getPackageManager();
        final ComponentName componentName = new ComponentName(context, componentClass);
        final int newState = isEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        try {
            packageManager.setComponentEnabledSetting(componentName, newState, PackageManager.DONT_KILL_APP);
        } catch (Throwable e) {
            LannoVoFacade.reportError(e);
        }
    }

    /**
     * Walks the keys in the collection's order and keeps the strictly smallest non-null value, so
     * ties keep the first key. Keys absent from the map are skipped, and null is returned when
     * none is present. A value of exactly Long.MAX_VALUE is never chosen, since the starting best
     * already equals it. For example, keys [a, b, c] with map {a=5, c=3} give c.
     */
    @Nullable
    public static String findSmallestValueKey(@NonNull final Collection< String > keys,
                                              @NonNull final HashMap< String, Long > map) {
        String bestKey = null;
        long bestValue = Long.MAX_VALUE;
        for (String key : keys) {
            @Nullable
            final Long value = map.get(key);
            if (value != null && value < bestValue) {
                bestValue = value;
                bestKey = key;
            }
        }
        return bestKey;
    }

}
