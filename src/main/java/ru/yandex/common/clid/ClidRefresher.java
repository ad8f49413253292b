/*
 * Reloads clids from the content providers of installed apps whose stored state is "unknown" or
 * which have no state at all. scheduleRefresh runs refreshUnknownClids on the executor. That
 * method picks the candidate packages, leaves out this app, and passes them to updateClids. For
 * each package, updateClids reads the provider through queryClids and writes the result into the
 * ClidPrefixTable. Changes are applied per package in a finally block, so pending edits are
 * flushed even when that package fails.
 */
package ru.yandex.common.clid;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import widget.events.EventReporter;
import app.pkginfo.ArrayUtils;
import app.prefs.ProviderUtils;
import ru.yandex.searchlib.LannoVoContentProvider;
import ru.yandex.searchlib.LannoVoFacade;
import app.util2.AppUtils;
import app.util2.RangeUtils;

public final class ClidRefresher {
    private final Executor executor;
    private final Context context;
    final ClidPrefixTable store;
    private final EventReporter settings;

    /**
     * Returns null when the provider gives no cursor or no rows, otherwise one ClidItem per row.
     * Columns 0 to 5 map to the constructor arguments, except that column 2 is passed as the
     * second argument and column 1 as the third.
     */
    final ArrayList queryClids(String packageName) throws InterruptedException {
        ArrayList clids = null;
        Cursor cursor = null;
        ContentResolver resolver = this.context.getContentResolver();
        Uri uri = LannoVoContentProvider.getClidsUri(packageName);
        try {
            cursor = ProviderUtils.queryProvider(resolver, uri, this.settings);
            if(cursor != null && cursor.moveToFirst()) {
                clids = new ArrayList(cursor.getCount());
                do {
                    clids.add(new ClidItem(cursor.getString(0), cursor.getString(2), cursor.getString(1), cursor.getInt(3), cursor.getLong(4), cursor.getString(5)));
                } while(cursor.moveToNext());
            }
        }
        catch(Throwable e) {
            // The cursor is closed on both the failing and the normal path, and the original error
            // is rethrown unchanged.
            AppUtils.closeCursor(cursor);
            throw e;
        }

        AppUtils.closeCursor(cursor);
        return clids;
    }

    /**
     * Outcomes per package: a non-empty result is added and the package is marked "active"; an
     * empty or null result clears it; an interruption propagates. Other errors are reported and
     * then the package is cleared. A RemoteException is the exception: the first time it only
     * marks the package "unknown" in both the store and the states map. Example: a provider that
     * is unreachable on two refreshes is marked "unknown" on the first; on the second it reads as
     * "unknown" and is cleared.
     */
    final void updateClids(HashMap states, HashSet packages) throws InterruptedException {
        Iterator iterator = packages.iterator();
        while(true) {
            if(iterator.hasNext()) {
                String packageName = ((String)iterator.next());
                ClidPrefixTable store = this.store;
                try {
                    ArrayList clids = this.queryClids(packageName);
                    if(!RangeUtils.isEmptyCollection(clids)) {
                        store.addClids(clids);
                        store.setApplicationState(packageName, "active");
                    }
                    else {
                        store.clearApplication(packageName);
                    }
                }
                catch(InterruptedException e) {
                    throw e;
                }
                catch(Exception e) {
                    if(((e instanceof RemoteException))) {
                        // A provider that cannot be reached is marked unknown once instead of being cleared
                        if(!"unknown".equals(states.get(packageName))) {
                            store.setApplicationState(packageName, "unknown");
                            states.put(packageName, "unknown");
                            continue;
                        }
                    }
                    else {
                        LannoVoFacade.reportError(((Throwable)e));
                    }

                    store.clearApplication(packageName);
                }
                finally {
                    // This also runs on the continue after marking a package "unknown" and when an
                    // InterruptedException is rethrown.
                    store.applyChanges();
                }

                continue;
            }

            return;
        }
    }

    final void refreshUnknownClids() {
        Context context = this.context;
        try {
            HashSet packages = null;
            HashSet candidates = null;
            HashMap states = this.store.getApplicationStates();
            try {
                // If the lookup fails, the error is reported, candidates stays null and the method
                // returns without querying anything.
                candidates = ArrayUtils.getInstalledPackages(context);
            }
            catch(PackageLookupException e) {
                LannoVoFacade.reportError(((Throwable)e));
            }

            if(candidates != null) {
                Set entries = states.entrySet();
                for(Object entry: entries) {
                    // Installed packages with a state other than "unknown" are dropped. Packages
                    // missing from the states map stay in the set and are queried too.
                    if(!"unknown".equals(((Map.Entry)entry).getValue())) {
                        candidates.remove(((Map.Entry)entry).getKey());
                    }
                }

                packages = candidates;
            }

            if(packages == null) {
                return;
            }

            packages.remove(context.getPackageName());
            this.updateClids(states, packages);
        }
        catch(InterruptedException e) {
            // The interruption is reported and the thread's interrupt flag is set again so callers
            // higher up can see it.
            LannoVoFacade.reportError(((Throwable)e));
            Thread.currentThread().interrupt();
        }
    }

    public ClidRefresher(Context context, ClidPrefixTable store, Executor executor, EventReporter settings) {
        super();
        this.context = context;
        this.store = store;
        this.executor = executor;
        this.settings = settings;
    }

    /**
     * Returns at once; the refresh runs later on the executor given to the constructor.
     */
    public final void scheduleRefresh() {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                refreshUnknownClids();
            }
        };
        this.executor.execute(task);
    }
}
