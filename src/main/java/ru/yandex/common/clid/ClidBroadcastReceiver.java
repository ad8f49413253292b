/*
 * Reacts to package broadcasts that affect the clid table. onReceive keeps the broadcast alive
 * with goAsync and passes the intent, context and pending result to ClidReceiverTask on the
 * facade's background executor. handlePackageIntent first validates the action and its package
 * data, then dispatches: removals update ClidPrefixTable and apply changes, installs and newly
 * available packages report events and restart ClidService, and an update from another app
 * invalidates and updates the table. notifyAppInstalled and notifyAppUpdated send the custom
 * actions to each other package returned by ArrayUtils.getInstalledPackages.
 */
package ru.yandex.common.clid;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashSet;

import widget.events.EventParams;
import widget.events.EventReporter;
import app.pkginfo.ArrayUtils;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.notification.NotificationUtils;

public class ClidBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        LannoVoFacade.handleIntent(intent);

        if (intent == null) {
            return;
        }

        intent.getAction();

        // The pending result goes along with the task so the broadcast stays active after
        // onReceive returns, until it is finished.
        final PendingResult pendingResult = goAsync();

        LannoVoFacade.getBackgroundExecutor().execute(new ClidReceiverTask(this, intent, context, pendingResult));
    }

    /**
     * Two passes: the first switch returns early on an unsupported action, an empty package list,
     * a missing data URI or an empty package name, so the second switch can call getData() without
     * null checks.
     */
    static void handlePackageIntent(Context context, Intent intent) throws InterruptedException {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String contextPkgName = context.getPackageName();
        ClidPrefixTable table = LannoVoFacade.getClidPrefixTable();

        switch (action) {
            case Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE:
            case Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE:
                String[] packageList = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
                boolean isEmptyPackageList = packageList == null || packageList.length == 0;
                if (isEmptyPackageList) {
                    return;
                }
                break;
            case LANNOVO_APPLICATION_INSTALLED:
            case LANNOVO_APPLICATION_UPDATED:
            case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                Uri dataUri = intent.getData();
                if (dataUri == null) {
                    return;
                }
                // For a URI such as "package:com.example.app" the scheme-specific part is
                // "com.example.app".
                String packageName = dataUri.getEncodedSchemeSpecificPart();
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                break;
            default:
                return;
        }

        switch (action) {
            case Intent.ACTION_PACKAGE_FULLY_REMOVED: {
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                handleAppsRemoved(table, packageName);

                break;
            }
            case Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE: {
                String[] packageList = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
                handleAppsRemoved(table, packageList);
                break;
            }
            case Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE: {
                String[] packageList = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
                handleAppsAvailable(context, packageList);
                break;
            }
            case LANNOVO_APPLICATION_INSTALLED: {
                String packageNameToProcess = intent.getData().getEncodedSchemeSpecificPart();
                handleAppsAvailable(context, packageNameToProcess);
                break;
            }
            case LANNOVO_APPLICATION_UPDATED: {
                String packageNameToProcess = intent.getData().getEncodedSchemeSpecificPart();

                if (packageNameToProcess.isEmpty()) {
                    return;
                }

                // If the lookup fails, the default notification is shown and the method returns;
                // an update is handled only for a package present in the installed set.
                HashSet<String> installedPackages;
                try {
                    installedPackages = ArrayUtils.getInstalledPackages(context);
                } catch (PackageLookupException e) {
                    NotificationUtils.showDefault(context);
                    installedPackages = null;
                }
                if (installedPackages == null || !installedPackages.contains(packageNameToProcess)) {
                    return;
                }

                // An update of this app itself skips the table work but still restarts ClidService
                // and may show the notification.
                boolean isSelf = contextPkgName.equals(packageNameToProcess);

                if (!isSelf) {
                    // Legacy init runs before the table and statistics are used. The table is
                    // invalidated, then the package is updated with false; removals pass true.
                    LannoVoFacade.ensureLegacyInit();
                    NotificationUtils.showDefault(context);
                    table.invalidate();
                    EventReporter statistics = LannoVoFacade.getStatistics();
                    EventParams params = EventReporter.newParams(1);
                    params.put("application", packageNameToProcess);
                    statistics.report(EVENT_APP_WITH_SL_UPDATED, params);
                    table.updatePackage(packageNameToProcess, false);
                }

                ClidService.startToUpdate(context.getApplicationContext());

                if (LannoVoFacade.getNotifications().isNotificationEnabled()) {
                    NotificationUtils.showDefault(context);
                }

                break;
            }
        }
    }

    /**
     * Takes one name for a full removal or a whole list for unavailable external apps. Empty names
     * are skipped, and an event is reported only for names the table already lists, but every
     * non-empty name is updated. applyChanges runs once at the end, e.g. ["", "a"] gives one
     * update and one apply, while ["", ""] gives neither.
     */
    private static void handleAppsRemoved(ClidPrefixTable clidPrefixTable, String... packageNames) throws InterruptedException {
        if (packageNames.length <= 0) {
            return;
        }
        boolean someChanged = false;
        for (String packageName : packageNames) {
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }

            if (clidPrefixTable.getApplications().contains(packageName)) {
                EventReporter statistics = LannoVoFacade.getStatistics();
                EventParams params = EventReporter.newParams(1);
                params.put("application", packageName);
                statistics.report(EVENT_APP_WITH_SL_REMOVED, params);
            }
            clidPrefixTable.updatePackage(packageName, true);
            someChanged = true;
        }

        if (someChanged) {
            clidPrefixTable.applyChanges();
        }
    }

    /**
     * Reports one event per name found in the installed set and restarts ClidService once if any
     * matched, e.g. ["a", "b"] with only "a" installed gives one event and one restart. A failed
     * lookup shows the default notification and returns.
     */
    private static void handleAppsAvailable(Context context, String... packageNames) {
        if (packageNames.length <= 0) {
            return;
        }

        HashSet<String> installedPackages;
        try {
            installedPackages = ArrayUtils.getInstalledPackages(context);
        } catch (PackageLookupException e) {
            NotificationUtils.showDefault(context);
            installedPackages = null;
        }
        if (installedPackages == null) {
            return;
        }
        boolean hasInstalledPackages = false;
        for (String packageName : packageNames) {
            if (!installedPackages.contains(packageName)) {
                continue;
            }
            EventReporter statistics = LannoVoFacade.getStatistics();
            EventParams params = EventReporter.newParams(1);
            params.put("application", packageName);
            statistics.report(EVENT_APP_WITH_SL_INSTALLED, params);

            hasInstalledPackages = true;
        }

        if (hasInstalledPackages) {
            ClidService.startToUpdate(context.getApplicationContext());

            if (LannoVoFacade.getNotifications().isNotificationEnabled()) {
                NotificationUtils.showDefault(context);
            }
        }
    }

    /**
     * The data URI carries this app's own package name, which the receiving side reads back as the
     * package to process. FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps that are in
     * the stopped state. Each send copies the intent and sets one target package, making every
     * broadcast explicit.
     */
    private static void broadcastPackageAction(Application app, String action) {
        String appPackageName = app.getPackageName();
        Intent intent = new Intent()
                .setData(Uri.parse("package:" + appPackageName))
                .setAction(action)
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // One try wraps the whole loop, so an exception while sending ends the loop for the
        // remaining packages and is swallowed.
        try {
            // Send the action to every other known package, skipping this application
            HashSet<String> installedPackages;
            installedPackages = ArrayUtils.getInstalledPackages(app);
            for (String pkg : installedPackages) {
                if (appPackageName.equals(pkg)) {
                    continue;
                }
                app.sendBroadcast(new Intent(intent).setPackage(pkg));
            }
        } catch (PackageLookupException e) {
            NotificationUtils.showDefault(app);
        } catch (Exception ignore) {
        }
    }

    public static void notifyAppUpdated(Application app) {
        broadcastPackageAction(app, LANNOVO_APPLICATION_UPDATED);
    }

    public static void notifyAppInstalled(Application app) {
        broadcastPackageAction(app, LANNOVO_APPLICATION_INSTALLED);
    }

    /**
     * Custom actions that handlePackageIntent matches alongside the system package actions.
     */
    public static final String LANNOVO_APPLICATION_INSTALLED = "ru.yandex.common.clid.intent.action.LANNOVO_APPLICATION_INSTALLED";
    public static final String LANNOVO_APPLICATION_UPDATED = "ru.yandex.common.clid.intent.action.LANNOVO_APPLICATION_UPDATED";
    private static final String EVENT_APP_WITH_SL_UPDATED = "lannovo_app_with_sl_updated";
    private static final String EVENT_APP_WITH_SL_REMOVED = "lannovo_app_with_sl_removed";
    private static final String EVENT_APP_WITH_SL_INSTALLED = "lannovo_app_with_sl_installed";
}
