package caltavik;

import lannovo.trends.CacheMarker;
import lannovo.trends.Expirable;

/**
 * Source of the bar's trend query. TrendUtils.isFresh calls load before it decides.
 */
public interface TrendQueryState extends CacheMarker, Expirable {
    void refresh();

    String getQuery();
    
    void load();

    void clear();
}
