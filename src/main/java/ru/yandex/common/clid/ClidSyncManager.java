/*
 * Collects clids from installed apps the store doesn't know yet by binding to each app's remote
 * clid service, and pushes preference changes to other apps' services. syncUnknownClids sets the
 * static counter pendingBinds to the number of target packages and posts one UnknownClidsFetchTask
 * per package to the UI thread. A successful bind ends in ClidFetchConnection.onServiceConnected,
 * which stores or clears the clids and then releases the connection. Each release decrements the
 * counter, and the release that brings it to 0 calls store.notifySyncFinished. The counter is
 * static, so all instances share it, and every constructor resets it to 0.
 */
package ru.yandex.common.clid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import widget.events.EventReporter;
import app.pkginfo.ArrayUtils;
import app.prefs.NoDataException;
import ru.yandex.searchlib.LannoVoFacade;
import app.util2.AppUtils;

public final class ClidSyncManager {
    static class ClidFetchConnection implements ServiceConnection {
        final String packageName;
        private final EventReporter settings;
        private final Context context;
        private final long startTime;

        /**
         * startTime is always 0 here, so the time check below passes any clid with a positive
         * time.
         */
        ClidFetchConnection(Context context, String packageName, EventReporter settings) {
            super();
            this.context = context;
            this.packageName = packageName;
            this.startTime = 0L;
            this.settings = settings;
        }

        @Override
        public void onServiceConnected(ComponentName service, IBinder binder) {
            Context context = this.context;
            String packageName = this.packageName;
            ClidPrefixTable store = LannoVoFacade.getClidPrefixTable();
            // Breaking out of this block skips storing clids but still reaches the release after
            // it.
            fetch: {
                try {
                    context.getPackageName();
                    service.getPackageName();
                    service.getClassName();
                    List<ClidItem> clids = null;
                    // Without a usable remote interface the list is empty, so nothing fails the
                    // check, addClids gets an empty list and no state is set.
                    IClidServiceV2 remote = ClidService.wrapBinder(binder);
                    if(remote != null) {
                        clids = remote.getClids();
                    }
                    else {
                        clids = Collections.emptyList();
                    }

                    // Every clid must belong to the bound application and be newer than startTime
                    for(ClidItem item: clids) {
                        if(packageName.equals(item.getApplication()) && item.getTime() > this.startTime) {
                            continue;
                        }

                        // One item from another application or with a time of 0 or less clears the
                        // whole application, and none of the items are added.
                        store.clearApplication(packageName);
                        break fetch;
                    }

                    HashSet outdated = new HashSet();
                    store.addClids(clids);
                    for(ClidItem item: clids) {
                        // The state is set once per item, so a package that returned no clids is
                        // never marked "active".
                        store.setApplicationState(packageName, "active");
                        // The package itself is queued once for a rebind when any item has the
                        // compared identity and a version below 219; the set keeps it to one
                        // entry.
                        if("ru.yandex.searchplugin".equals(item.getIdentity()) && item.getVersion() < 219) {
                            outdated.add(packageName);
                        }
                    }

                    for(Object outdatedPackage: outdated) {
                        // The rebind carries the extra "update" set to true and is handled by
                        // ClidService.LocalIntentConnection.
                        Intent intent = ClidService.createRemoteServiceIntent(((String)outdatedPackage), this.settings, "OldClidsServiceConnected").putExtra("update", true);
                        context.bindService(intent, new ClidService.LocalIntentConnection(context, intent), 1);
                    }
                }
                catch(Throwable e) {
                    try {
                        store.clearApplication(packageName);
                    }
                    catch(Throwable clearError) {
                        LannoVoFacade.getClidPreferences().unbindAndRelease(this);
                        throw clearError;
                    }
                }
            }

            LannoVoFacade.getClidPreferences().unbindAndRelease(this);
        }

        @Override
        public final void onServiceDisconnected(ComponentName service) {
            this.context.getPackageName();
            service.getPackageName();
            service.getClassName();
        }
    }

    EventReporter settings;
    final Context context;
    final ClidPrefixTable store;
    /**
     * Number of fetch binds still outstanding in the current sync; a value above 0 means a sync is
     * running.
     */
    static final AtomicInteger pendingBinds;

    static {
        pendingBinds = new AtomicInteger();
    }

    final void unbindAndRelease(ClidFetchConnection connection) {
        Context context = this.context;
        context.getPackageName();
        try {
            // An IllegalStateException from unbinding is swallowed so the counter below is still
            // decremented.
            context.unbindService(connection);
        }
        catch(IllegalStateException e) {
        }

        this.context.getPackageName();
        AtomicInteger binds = ClidSyncManager.pendingBinds;
        binds.get();
        // Example: with 3 packages the counter starts at 3, and only the third release reaches 0
        // and reports the sync as finished.
        if(binds.decrementAndGet() == 0) {
            this.store.notifySyncFinished();
        }
    }

    public final void syncUnknownClids() throws InterruptedException {
        Set packages = null;
        String ownPackage = this.context.getPackageName();
        AtomicInteger binds = ClidSyncManager.pendingBinds;
        binds.get();
        // Quick unsynchronised check: a sync already in progress makes this call a no-op.
        if(binds.get() > 0) {
            return;
        }

        try {
            packages = ArrayUtils.getInstalledPackages(this.context);
        }
        catch(PackageLookupException e) {
        }

        if(packages != null) {
            packages.remove(ownPackage);
            Iterator known = this.store.getApplications().iterator();
            while(true) {
                if(known.hasNext()) {
                    Object knownPackage = known.next();
                    packages.remove(((String)knownPackage));
                    continue;
                }

                break;
            }

            // The check is repeated under the lock so that two concurrent callers cannot both set
            // the counter and start binding.
            synchronized(binds) {
                if(binds.get() > 0) {
                    return;
                }

                binds.set(packages.size());
            }

            // No unknown packages means no binds, so finishing is signalled at once.
            if(binds.get() == 0) {
                this.store.notifySyncFinished();
                return;
            }

            Iterator iterator = packages.iterator();
            while(true) {
                boolean hasNext = iterator.hasNext();
                if(hasNext) {
                    String packageName = (String)iterator.next();
                    if(packageName != null) {
                        // Binding is started on the UI thread, one task per package.
                        AppUtils.runOnUiThread(new UnknownClidsFetchTask(this, packageName));
                    }

                    continue;
                }

                return;
            }
        }

        ClidSyncManager.pendingBinds.set(0);
        this.store.notifySyncFinished();
    }

    public ClidSyncManager(Context context, ClidPrefixTable store, EventReporter eventReporter) {
        super();
        this.context = context;
        // Creating a manager resets the shared counter, whatever sync is in flight.
        ClidSyncManager.pendingBinds.set(0);
        this.store = store;
        this.settings = eventReporter;
    }

    /**
     * Sends one update_preferences intent per target package. Each intent names this app as the
     * "application" extra and carries the preferences name and bundle. A refused bind is reported
     * asynchronously as a NoDataException; a SecurityException is reported, and the loop moves on
     * to the next target either way.
     */
    final void notifyPreferencesChanged(String preferences, Bundle bundle, Set packages) {
        Iterator iterator = packages.iterator();
        while(true) {
            boolean hasNext = iterator.hasNext();
            if(hasNext) {
                Object target = iterator.next();
                Context context = this.context;
                String packageName = context.getPackageName();
                Intent intent = ClidService.createRemoteServiceIntent(((String)target), this.settings, "NotifyPreferencesChanged");
                intent.setAction("ru.yandex.common.clid.update_preferences");
                intent.putExtra("preferences", preferences);
                intent.putExtra("application", packageName);
                intent.putExtra("bundle", bundle);
                try {
                    if(!context.bindService(intent, new PreferencesConnection(this, packageName, intent), 1)) {
                        SyncErrorReporter reporter = new SyncErrorReporter(this.settings, LannoVoFacade.getMainExecutor());
                        reporter.reportAsync(context, ((String)target), new NoDataException());
                        continue;
                    }

                    continue;
                }
                catch(SecurityException e) {
                    LannoVoFacade.reportError(((Throwable)e));
                }

                continue;
            }

            break;
        }
    }
}
