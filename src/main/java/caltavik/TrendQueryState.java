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

    /**
     * Marks the current query as used (opened from a trend link), so it is not shown again.
     */
    void hide();

    /**
     * Meta data of the current query; null when the query has none.
     */
    String getMeta();
}
