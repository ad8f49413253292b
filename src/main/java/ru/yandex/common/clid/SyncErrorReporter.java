/*
 * Sends a diagnostic event when syncing preferences from another package fails. reportAsync runs
 * collectErrorInfo on the given executor. That method inspects the failing package through the
 * package manager and reports whether it is installed and enabled. It also reports how its clid
 * service and its preferences content provider are declared, and which exception occurred. If
 * collecting these details throws, only the original error is reported, with a fixed message.
 */
package ru.yandex.common.clid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import widget.events.EventParams;
import widget.events.EventReporter;
import app.prefs.NoDataException;
import app.prefs.ProviderMissingException;
import ru.yandex.searchlib.LannoVoContentProvider;

final class SyncErrorReporter {
    final EventReporter reporter;
    private final Executor executor;

    final void collectErrorInfo(final Context ctx, final String applicationPackage, final Throwable tr) {
        Throwable e = tr;
        final EventReporter eventReporter = reporter;
        EventParams eventParams = EventReporter.createParams(5);

        final PackageManager manager = ctx.getPackageManager();
        // Stays null when no matching provider is found, and the provider parameter is then sent
        // as null.
        String providerJson = null;
        boolean installed = false;
        boolean enabled = false;
        PackageInfo packageInfo = null;
        try {
            // Disabled components are requested too, so a disabled service or provider is still
            // found and its enabled flag is reported.
            packageInfo = manager.getPackageInfo(applicationPackage,
                    PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES);
        }
        catch (PackageManager.NameNotFoundException ignored) {
        }
        // A missing package leaves both installed and enabled false.
        if (packageInfo != null) {
            installed = true;
            enabled = packageInfo.applicationInfo.enabled;
        }
        eventParams.put("installed", installed);
        eventParams.put("enabled", enabled);

        String exception;
        // Two library exceptions are reported under fixed names; every other throwable is reported
        // under its runtime class name.
        if (e instanceof NoDataException) {
            exception = "ru.yandex.lannovo.BindServiceFailedException";
        }
        else if (e instanceof ProviderMissingException) {
            exception = "ru.yandex.lannovo.ContentProviderNotFoundException";
        }
        else {
            exception = e.getClass().getName();
        }
        if (packageInfo != null && packageInfo.services != null) {

            // Only the first service whose class name equals ClidService is described. If none
            // matches, no service parameter is added.
            for (ServiceInfo si : packageInfo.services) {
                if (si != null && ClidService.class.getName().equals(si.name)) {
                    JSONObject json;
                    try {
                        json = new JSONObject()
                                .put("enabled", si.enabled)
                                .put("permission", si.permission != null ? si.permission : JSONObject.NULL)
                                .put("exported", si.exported);
                    }
                    catch (JSONException ignored) {
                        // If building the JSON fails, an empty object is sent rather than losing
                        // the whole event.
                        json = new JSONObject();
                    }
                    eventParams.put("service", json.toString());
                    break;
                }
            }
        }
        if (packageInfo != null && packageInfo.providers != null) {
            for (ProviderInfo pi : packageInfo.providers) {
                if (pi != null && LannoVoContentProvider.class.getName().equals(pi.name)) {
                    JSONObject json;
                    try {
                        json = new JSONObject()
                                .put("authority", pi.authority != null ? pi.authority : JSONObject.NULL)
                                .put("uri_permissions", pi.grantUriPermissions)
                                .put("write_permissions", pi.writePermission != null ? pi.writePermission : JSONObject.NULL)
                                .put("read_permissions", pi.readPermission != null ? pi.readPermission : JSONObject.NULL)
                                .put("enabled", pi.enabled);
                    }
                    catch (JSONException ignored) {
                        json = new JSONObject();
                    }
                    providerJson = json.toString();
                    break;
                }
            }
        }
        eventParams.put("provider", providerJson);
        eventParams.put("package", applicationPackage);
        eventParams.put("exception", exception);
        // The message of the original throwable, which may be null.
        eventParams.put("error_message", tr.getMessage());
        eventReporter.reportEvent("lannovo_sync_preferences_error", eventParams);
    }

    SyncErrorReporter(final EventReporter reporter, final Executor executor) {
        this.reporter = reporter;
        this.executor = executor;
    }

    public void reportAsync(final Context context, final String packageName, final Throwable tr) {
        Runnable runnable = new Runnable() {

            @Override
            public final void run() {
                Throwable e = tr;
                try {
                    collectErrorInfo(context, packageName, e);
                }
                catch (Exception ignored) {
                    reporter.reportError("Can't collect package info during reportSyncPreferencesErrorEvent", e);
                }
            }
        };
        executor.execute(runnable);
    }
}
