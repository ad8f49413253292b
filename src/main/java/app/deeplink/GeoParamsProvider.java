/*
 * Supplies the "geo" request parameter from the current region informer of an InformerSource,
 * through BaseParamsProvider's buildParams hook.
 */
package app.deeplink;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

import region.model.Informer;
import region.model.InformerSource;
import net.StringMap;

public final class GeoParamsProvider extends BaseParamsProvider {
    @NonNull
    private final InformerSource source;

    public GeoParamsProvider(@NonNull final InformerSource source) {
        this.source = source;
    }

    @NonNull
    @Override
    protected Map<String, String> buildParams() {
        // Stays an immutable empty map when no informer is current; otherwise a one-entry map such
        // as geo=42 for informer id 42.
        Map<String, String> map = Collections.emptyMap();
        final Informer informer = source.getCurrent();
        if (informer != null) {
            map = new StringMap<>(1);
            map.put("geo", String.valueOf(informer.getId()));
        }
        return map;
    }
}
