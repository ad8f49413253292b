/*
 * Checks runtime permissions for the current caller, and checks whether the app's manifest
 * requests a given set of permissions. hasPermission is the single check both hasAllPermissions
 * overloads rely on; the Set overload converts its argument to an array.
 * containsAllRequestedPermissions reads the package's requested permissions once and keeps them in
 * a static volatile set written under LOCK.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.yandex.searchlib.LannoVoFacade;

public final class PermissionUtils {

    public static final int NO_FLAGS = 0;

    /**
     * Uses the Binder calling pid and uid, which outside a binder transaction are this process's
     * own ids. Any RuntimeException is reported and treated as not granted.
     */
    public static boolean hasPermission(@NonNull final Context context, @NonNull final String permission) {
        try {
            // the package name is passed only for calls coming from this process
            String packageName;
            if (Binder.getCallingPid() == android.os.Process.myPid()) {
                packageName = context.getPackageName();
            } else {
                packageName = null;
            }
            return androidx.core.content.PermissionChecker.checkPermission(context, permission, Binder.getCallingPid(),
                    Binder.getCallingUid(), packageName) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            LannoVoFacade.reportError(e);
            return false;
        }
    }

    public static boolean hasAllPermissions(@NonNull final Context context,
                                            @Nullable final Set< String > permissions) {
        // A null or empty set counts as all granted and never reaches the per-permission check.
        return RangeUtils.isEmptyCollection(permissions)
                || hasAllPermissions(context, permissions.toArray(new String[0]));
    }

    /**
     * Stops at the first missing permission. A null or empty array returns true.
     */
    public static boolean hasAllPermissions(@NonNull final Context context, @Nullable final String[] permissions) {
        boolean allPermissionsGranted = true;
        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(context, permission)) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        return allPermissionsGranted;
    }

    public static boolean containsAllRequestedPermissions(
            @NonNull final Context context,
            @Nullable final Set< String > _permissions) {

        // A null or empty query returns true before any package lookup, so the cache stays
        // unfilled by such calls.
        final Set< String > permissions = _permissions != null ? _permissions : Collections.<String>emptySet();
        if (!permissions.isEmpty()) {
            if (cachedPermissions == null) {
                final PackageManager pm = context.getPackageManager();

                    // Fetched outside the lock, so several threads may query the package manager
                    // at once. Only the first to enter the lock stores its result.
                    String[] requestedPermissions = null;
                    try {
                        final PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                                PackageManager.GET_PERMISSIONS);
                        if (packageInfo != null) {
                            requestedPermissions = packageInfo.requestedPermissions;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // do nothing
                    }

                synchronized (LOCK) {
                    // The second null check inside the lock makes later threads keep the value
                    // stored first and discard their own lookup.
                    if (cachedPermissions == null) {
                        if (requestedPermissions != null && requestedPermissions.length > 0) {
                            cachedPermissions = new HashSet<String>(requestedPermissions.length);
                            Collections.addAll(cachedPermissions, requestedPermissions);
                        } else {
                            // No requested permissions, or a failed package lookup, caches an
                            // empty set. After that, every non-empty query returns false for the
                            // life of the process.
                            cachedPermissions = Collections.emptySet();
                        }
                    }
                }
            }

            return cachedPermissions.containsAll(permissions);
        }
        return true;
    }

    private static final Object LOCK = new Object();

    /**
     * Filled at most once per process and never refreshed afterwards.
     */
    private static volatile Set< String > cachedPermissions;

}
