/*
 * Builds identity request parameters from BaseInfo: the device UUID as "uuid" and, when enabled at
 * construction, the device id as "did".
 */
package app.deeplink;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

import net.StringMap;
import app.prefs.BaseInfo;

public final class IdentityParamsProvider extends BaseParamsProvider {
    private final BaseInfo identity;
    private final boolean includeDeviceId;

    public IdentityParamsProvider(@NonNull BaseInfo identity, boolean includeDeviceId) {
        this.identity = identity;
        this.includeDeviceId = includeDeviceId;
    }

    @NonNull
    @Override
    protected Map<String, String> buildParams() {
        // A fresh map per call; null or empty values are skipped, so it may hold zero, one or two
        // entries.
        StringMap<String> params = new StringMap<>(2);

        final String uuid = identity.getDeviceUuid();
        if (!TextUtils.isEmpty(uuid)) {
            params.put("uuid", uuid);
        }
        if (includeDeviceId) {
            final String did = identity.getDeviceId();
            if (!TextUtils.isEmpty(did)) {
                params.put("did", did);
            }
        }
        return params;
    }
}
