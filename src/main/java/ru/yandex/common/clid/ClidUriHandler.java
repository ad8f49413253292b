/*
 * Turns a verified deep-link intent into stored clid items. Each query parameter of the URI
 * becomes one item under the URI's authority, and the items are saved to the ClidPrefixTable. The
 * notification bar is then turned on if it was off, and the new clids are broadcast to this app's
 * own package. Intents that fail ClidSignatureVerifier are ignored.
 */
package ru.yandex.common.clid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.Map;
import java.util.Set;

import net.StringMap;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.notification.NotificationPreferences;
import ru.yandex.lannovo.notification.NotificationUtils;

final class ClidUriHandler {
    private final Context context;
    ClidUriHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void processClidIntent(Intent intent) {

        ClidPrefixTable clidPrefixTable = LannoVoFacade.getClidPrefixTable();

        Context context = this.context;
        String packageName = context.getPackageName();
        boolean passed = new ClidSignatureVerifier(context).verifyIntent(intent);
        if (passed) {
            Uri uri = intent.getData();
            String host = uri.getAuthority();
            LannoVoFacade.ensureLoaded();

            // Every item built from one intent gets this same current-time stamp.
            long firstInstallTime = System.currentTimeMillis();
            if (host != null && packageName != null) {
                Set<String> queryParameters = uri.getQueryParameterNames();
                StringMap<ClidItem> parameters = new StringMap<ClidItem>(queryParameters.size());
                // Example: the query widget=123 becomes an item with key widget and clid 123, plus
                // a toast reading "widget: 123". A repeated key is stored once, with its first
                // value.
                for (String key : queryParameters) {
                    String value = uri.getQueryParameter(key);
                    if (value != null) {
                        parameters.put(key, new ClidItem(host, key, packageName, 6033000, firstInstallTime, value));
                        Toast.makeText(this.context, key + ": " + value, Toast.LENGTH_LONG).show();
                    }
                }
                if (!parameters.isEmpty()) {
                    try {
                        clidPrefixTable.putAll(parameters);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }

                NotificationPreferences weatherPreferences = LannoVoFacade.getNotifications();
                if (!weatherPreferences.isNotificationEnabled()) {
                    NotificationPreferences.PreferencesEditor editor = weatherPreferences.edit();
                    editor.setBarState(clidPrefixTable, true, -1);
                    editor.commit();
                    NotificationUtils.showDefault(this.context);
                }

                // Each clid is written as a clid_<key> extra, the format ClidExtras reads, though
                // its getClids picks up only its five fixed keys. The broadcast goes out even when
                // no parameter had a value.
                Intent broadcastIntent = new Intent("ru.yandex.lannovo.ACTION_CHANGE_CLIDS").setPackage(context.getPackageName());
                for (Map.Entry<String, ClidItem> entry : parameters.entrySet()) {
                    String key = entry.getKey();
                    ClidItem item = entry.getValue();
                    String value = item.getClid();
                    ClidExtras.putClid(broadcastIntent, key, value);
                }
                context.sendBroadcast(broadcastIntent);
            }
        }
    }
}
