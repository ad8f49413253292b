/*
 * Moves synced preference data between the host app and other packages. sendBundle hands an
 * outgoing change bundle to a background task aimed at the known applications other than the host.
 * loadFromPackages pulls data from installed packages, keeping only trusted ones, in two passes.
 * It first opens each package's preference files directly, then asks each package's content
 * provider, merging every bundle into the given SyncedPreferences. A failure for one package does
 * not stop the others.
 */
package ru.yandex.common.clid;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import widget.events.EventReporter;
import app.pkginfo.ArrayUtils;
import app.prefs.ProviderUtils;
import ru.yandex.searchlib.LannoVoContentProvider;
import ru.yandex.searchlib.LannoVoFacade;
import app.util2.BackgroundExecutors;

public final class CrossPackageSyncer implements BundleSyncer {
    private final Context context;
    private final EventReporter reporter;

    @Override
    public final boolean isEnabled() {
        // Always true, so SyncedPreferences never skips merging or exporting with this syncer.
        return true;
    }

    @Override
    public final void sendBundle(final Bundle b, final String fileName) {
        ClidSyncManager sender = LannoVoFacade.getClidPreferences();
        try {
            // The host package is dropped so a change is not sent back to the app that made it.
            Set<String> packages = sender.store.getApplications();
            packages.remove(sender.context.getPackageName());
            BackgroundExecutors.EXECUTOR.execute(new SettingsSyncTask(sender, fileName, b, packages));
        }
        catch (InterruptedException e) {
            LannoVoFacade.reportError(e);
        }
    }

    @Override
    public final void loadFromPackages(final String providersFilename, final String groupsFilename, final SyncedPreferences preferences) {
        Context context = this.context;
        try {
            Set<String> relatedPackages = LannoVoFacade.getClidPrefixTable().getTrustedApplications();

            HashSet<String> packagesToSearchGroups = null;
            try {
                // Each pass fetches its own package set. A failed lookup is reported, and only
                // that pass is skipped.
                packagesToSearchGroups = ArrayUtils.getInstalledPackages(context);
            }
            catch (PackageLookupException e) {
                LannoVoFacade.reportError(e);
            }
            if (packagesToSearchGroups != null) {
                packagesToSearchGroups.remove(context.getPackageName());
                readFromPackages(groupsFilename, packagesToSearchGroups, relatedPackages, preferences);
            }

            HashSet<String> packagesToSearch = null;
            try {
                packagesToSearch = ArrayUtils.getInstalledPackages(context);
            }
            catch (PackageLookupException e) {
                LannoVoFacade.reportError(e);
            }
            if (packagesToSearch != null) {
                packagesToSearch.remove(context.getPackageName());
                readFromProviders(providersFilename, packagesToSearch, relatedPackages, preferences);
            }
        }
        catch (InterruptedException ignored) {
            // An interruption from the trusted-app lookup ends both passes, and the interrupt flag
            // is restored for the caller's thread.
            Thread.currentThread().interrupt();
        }
    }

    public void readFromProviders(final String fileName, final HashSet<String> applications, final Set<String> relatedApps, final SyncedPreferences preferences) {
        final EventReporter reporter = this.reporter;
        final Context context = this.context;
        for (final String app : applications) {
            if (relatedApps.contains(app)) {
                try {
                    ContentResolver resolver = context.getContentResolver();
                    int providerVersion = LannoVoContentProvider.VERSION;
                    // The authority is the package name plus a fixed suffix, so only packages
                    // declaring that provider can answer.
                    Uri uri = new Uri.Builder().scheme("content")
                            .authority(app + ".lannovo.provider")
                            .build();
                    Bundle bundle = ProviderUtils.callPrefsProvider(resolver, uri, fileName, reporter);

                    if (bundle != null) {
                        preferences.mergeFromBundle(bundle);
                    }
                }
                catch (Throwable e) {
                    SyncErrorReporter syncErrorReporter = new SyncErrorReporter(reporter, LannoVoFacade.getMainExecutor());
                    syncErrorReporter.reportAsync(context, app, e);
                }
            }
        }
    }

    public CrossPackageSyncer(final Context ctx, final EventReporter reporter) {
        // Keeping the application context avoids holding a short-lived context such as an
        // Activity.
        context = ctx.getApplicationContext();
        this.reporter = reporter;
    }

    private void readFromPackages(final String fileName, final HashSet<String> applications, final Set<String> relatedApps, final SyncedPreferences preferences) {
        String ownPackageName;
        for (final String app : applications) {
            if (app != null) {
                if (relatedApps.contains(app)) {
                    ownPackageName = context.getPackageName();

                    Context rc;
                    try {
                        try {
                            rc = context.createPackageContext(app, 0);
                        }
                        catch (NullPointerException e) {
                            LannoVoFacade.reportError(e);
                            throw new PackageManager.NameNotFoundException(app);
                        }
                        // Same naming as SyncedPreferences: "<package>.<name>" for values, plus
                        // "_time" for timestamps, opened in the other package's context.
                        final String delegateFileName = app + "." + fileName;

                        SharedPreferences prefs = rc.getSharedPreferences(delegateFileName, Context.MODE_WORLD_READABLE);
                        SharedPreferences timePrefs = rc.getSharedPreferences(delegateFileName + "_time", Context.MODE_WORLD_READABLE);
                        prefs.getAll();
                        Bundle bundle = new Bundle();
                        rc.getPackageName();
                        // putIntoBundle keeps only keys that have a Long time, which is the shape
                        // mergeFromBundle reads.
                        SyncedPreferences.putIntoBundle(prefs.getAll(), timePrefs.getAll(), bundle);

                        preferences.mergeFromBundle(bundle);
                    }
                    catch (PackageManager.NameNotFoundException | SecurityException ignored) {
                    }
                }
            }
            else {
                LannoVoFacade.reportError(new RuntimeException("null application in db"));
            }
        }
    }
}
