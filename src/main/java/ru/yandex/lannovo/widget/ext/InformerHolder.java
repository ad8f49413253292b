/*
 * Finds the first SourceProvider in the provider map and caches its source, so only the first call
 * scans. The search context comes from the facade's stats provider and is created on every call.
 */
package ru.yandex.lannovo.widget.ext;

import java.util.Map;

import region.model.Informer;
import region.model.InformerSource;
import ru.yandex.searchlib.LannoVoFacade;
import app.pkginfo.ArrayUtils;
import lannovo.trends.CacheMarker;
import lannovo.trends.SourceProvider;

public final class InformerHolder implements InformerSource {

    private Informer cachedInformer = null;
    private Map<String, CacheMarker> informers;
    private boolean initialized;

    public InformerHolder(Map<String, CacheMarker> informers) {
        this.informers = informers;
        this.initialized = false;
    }

    @Override
    public final Informer getCurrent() {
        // initialized is set even when no SourceProvider was found, so a null result is also
        // cached and the map is never rescanned.
        if (initialized) {
            return cachedInformer;
        }
        for (final Map.Entry<String, CacheMarker> info : informers.entrySet()) {
            if (!(info.getValue() instanceof SourceProvider)) {
                continue;
            }
            // The loop stops at the second SourceProvider, so only the first one in the map's
            // iteration order is used.
            if (cachedInformer == null) {
                cachedInformer = ((SourceProvider) info.getValue()).getSource();
            } else {
                break;
            }
        }
        initialized = true;
        return cachedInformer;
    }

    public final ArrayUtils getSearchContext() {
        return LannoVoFacade.getStatsProvider().createWidgetPreferences();
    }

}
