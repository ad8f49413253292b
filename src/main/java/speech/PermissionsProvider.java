/*
 * Exposes a one-entry map from the record-audio permission to its rationale string resource. The
 * map is filled once in the static block, and getLanguages returns that same shared map to every
 * instance.
 */
package speech;

import android.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class PermissionsProvider<Listener extends RecognizerListener> extends RecordAudioPermission {

    private static final LinkedHashMap<String, Integer> PERMISSIONS = new LinkedHashMap<>(1);

    static {
        final Pair<String, Integer> permission = RECORD_AUDIO_PERMISSION;
        PERMISSIONS.put(permission.first, permission.second);
    }

    protected PermissionsProvider() {
    }

    @Override
    public Map<String, Integer> getLanguages() {
        return PERMISSIONS;
    }

}
