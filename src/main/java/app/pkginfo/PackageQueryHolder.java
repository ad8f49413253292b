/*
 * Lazily builds one process-wide PackageQuery and returns that same instance to every caller.
 */
package app.pkginfo;

import android.content.Context;

public final class PackageQueryHolder {
    private static PackageQueryHolder instance = new PackageQueryHolder();

    private PackageQuery query = null;

    // ========================================
    //  Static
    // ========================================

    public static PackageQuery getInstance(Context context) {
        PackageQueryHolder packageQueryHolder = instance;
        // Locking the holder makes the null check and the creation one step, so concurrent first
        // calls still build a single PackageQuery.
        synchronized (packageQueryHolder) {
            // Once the query exists, later calls ignore their context argument.
            if (packageQueryHolder.query == null) {
                Context appContext;
                // The application context is preferred so the cached query does not hold a
                // short-lived context; the passed context is used only when getApplicationContext
                // returns null.
                if (context.getApplicationContext() != null) {
                    appContext = context.getApplicationContext();
                } else {
                    appContext = context;
                }
                packageQueryHolder.query = new PackageQuery(appContext);
            }
            return packageQueryHolder.query;
        }
    }
}
