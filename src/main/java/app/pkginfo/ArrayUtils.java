package app.pkginfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.yandex.common.clid.PackageLookupException;

/**
 * Small helpers for id arrays and values, and the lookup of the other installed apps that carry
 * the library (they publish the "&lt;package&gt;.lannovo.provider" content provider).
 */
public final class ArrayUtils {

    private static final String PROVIDER_SUFFIX = ".lannovo.provider";

    /**
     * An instance stands for the widget (region) preferences object that the library builder
     * carries; it holds no state of its own.
     */
    public ArrayUtils() {
    }

    public static boolean isEmpty(@Nullable int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(@Nullable Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * The ids of a that are not in b, in a's order.
     */
    @NonNull
    public static int[] subtract(@Nullable int[] a, @Nullable int[] b) {
        if (isEmpty(a)) {
            return new int[0];
        }
        if (isEmpty(b)) {
            return a.clone();
        }
        final int[] result = new int[a.length];
        int count = 0;
        for (int id : a) {
            if (!contains(b, id)) {
                result[count++] = id;
            }
        }
        return trim(result, count);
    }

    /**
     * The ids of a that are also in b, in a's order.
     */
    @NonNull
    public static int[] intersect(@Nullable int[] a, @Nullable int[] b) {
        if (isEmpty(a) || isEmpty(b)) {
            return new int[0];
        }
        final int[] result = new int[a.length];
        int count = 0;
        for (int id : a) {
            if (contains(b, id)) {
                result[count++] = id;
            }
        }
        return trim(result, count);
    }

    public static boolean contains(@NonNull int[] array, int value) {
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean areEqual(@Nullable Object a, @Nullable Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int[] trim(int[] array, int count) {
        if (count == array.length) {
            return array;
        }
        final int[] result = new int[count];
        System.arraycopy(array, 0, result, 0, count);
        return result;
    }

    /**
     * The other installed packages that publish the library's content provider; this package is
     * left out.
     */
    @NonNull
    public static Set<String> getPackages(@NonNull Context context) throws PackageLookupException {
        final Set<String> result = getInstalledPackages(context);
        result.remove(context.getPackageName());
        return result;
    }

    /**
     * The installed packages that carry the library, this one included; a fresh set each call.
     */
    public static HashSet<String> getInstalledPackages(@NonNull Context context) throws PackageLookupException {
        final HashSet<String> packages = new HashSet<>();
        packages.add(context.getPackageName());
        try {
            final List<ProviderInfo> providers =
                    context.getPackageManager().queryContentProviders(null, 0, 0);
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    if (provider.authority != null && provider.authority.endsWith(PROVIDER_SUFFIX)) {
                        packages.add(provider.packageName);
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new PackageLookupException(e);
        }
        return packages;
    }

    /**
     * The first install time of the package, or Long.MAX_VALUE when it is unknown.
     */
    public static long getFirstInstallTime(@NonNull PackageManager pm, @NonNull String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return Long.MAX_VALUE;
        }
        try {
            return pm.getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * Logs a call into another app's content provider (uri, operation and its argument), so a
     * run shows each cross-app read.
     */
    public static void trackProviderCall(@Nullable widget.events.EventReporter reporter, @NonNull String uri,
                                         @NonNull String operation, @Nullable String argument) {
        android.util.Log.d("[SL:ProviderCall]", operation + " " + uri + (argument != null ? " " + argument : ""));
    }
}
