/*
 * Storage contract for widget items: clearing, a last-update timestamp, loading or counting items
 * by id set, and saving a map of cache markers.
 */
package lannovo.trends;

import android.content.Context;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public interface WidgetStorage {

    void clear();

    void setLastUpdate(long now);

    KeySource getSettings();

    Map loadItems(Context context, HashSet<String> ids);

    Map loadAllItems(Context context, HashSet<String> ids);

    long saveState(Map<String, CacheMarker> state);

    long getLastUpdate();

    long countItems(Context context, Set<String> ids);
}
