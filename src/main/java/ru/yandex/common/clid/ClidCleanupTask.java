/*
 * Marks stored applications that are no longer installed as removed in the service's clid storage.
 * It runs once as a Runnable: it reads the installed package set, subtracts it from the storage's
 * application set, and calls updatePackage for each package that is left.
 */
package ru.yandex.common.clid;

import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.pkginfo.ArrayUtils;

final class ClidCleanupTask implements Runnable {
    final ClidService service;
    final Context context;

    @Override
    public final void run() {
        ClidService service = this.service;
        try {
            // A failed package lookup throws PackageLookupException, which ends the task at the
            // catch below without changing storage.
            HashSet installed = ArrayUtils.getInstalledPackages(this.context);
            Set stored = service.clidStorage.getApplications();
            // Stored applications that are no longer installed are marked as removed
            stored.removeAll(installed);
            // When every stored application is still installed, the set is empty and storage is
            // not touched.
            if(!stored.isEmpty()) {
                Iterator iterator = stored.iterator();
                while(true) {
                    if(iterator.hasNext()) {
                        String packageName = ((String)iterator.next());
                        service.clidStorage.updatePackage(packageName, true);
                        continue;
                    }

                    return;
                }
            }

            return;
        }
        catch(InterruptedException | PackageLookupException e) {
            return;
        }
    }

    ClidCleanupTask(ClidService service, Context context) {
        super();
        this.service = service;
        this.context = context;
    }
}
