/*
 * Gives this installation's identifier. The first call makes a random UUID, drops its dashes, and
 * saves it in private preferences, so later calls get the same value.
 */
package events;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * The uuid of this installation: 32 hex digits, made on first use and kept in preferences.
 */
public final class DeviceIds {

    private static final String PREFS = "device_ids";
    private static final String KEY_UUID = "uuid";

    private DeviceIds() {
    }

    @NonNull
    public static synchronized String getUuid(@NonNull Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
