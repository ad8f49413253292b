/*
 * Keeps the five clid values in the "fast_clids" preferences and a lazily filled in-memory cache
 * of them. The first getRenderer call loads stored values, fills any missing or empty one from
 * string resources and writes the defaults back; callers always receive a copy. updateClids maps
 * external names such as "widget" to stored keys, applies non-empty differing values to the cache
 * and persists the whole cache when something changed. None of the methods synchronize, so
 * concurrent callers share the cache unguarded.
 */
package widget.standalone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util2.RangeUtils;
import net.StringMap;

import com.yandex.widget.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class ClidStore {
    /**
     * External name to preference key; updateClids ignores names that are not listed here.
     */
    private static final StringMap<String> clidNames = new StringMap<>(5);
    private static final Collection<String> clidValues;
    @SuppressLint("StaticFieldLeak")
    private static final ClidStore instance;
    private StringMap<String> clidCache = null;

    static {
        clidNames.put("startup", "clid1");
        clidNames.put("bar", "clid1002");
        clidNames.put("widget", "clid1003");
        clidNames.put("application", "clid1004");
        clidNames.put("label", "clid1005");
        // A live view of the map values, used as the list of preference keys to read.
        clidValues = clidNames.values();

        instance = new ClidStore();
    }

    ClidStore() {
    }

    public static ClidStore getInstance() {
        return instance;
    }

    public HashMap<String, String> getRenderer(Context context) {
        // The preferences are read only once per process; after that every call is served from the
        // cache.
        if (clidCache == null) {
            final SharedPreferences prefs = context.getSharedPreferences("fast_clids", Context.MODE_PRIVATE);
            StringMap<String> r = null;
            for (String key : clidValues) {
                final String value = prefs.getString(key, null);
                if (!TextUtils.isEmpty(value)) {
                    if (r == null) {
                        r = new StringMap<>(clidValues.size());
                    }
                    r.put(key, value);
                }
            }
            // Stays null when no key has a non-empty stored value; fillMissingClids then creates
            // the map.
            clidCache = r;
            fillMissingClids(context);
        }
        // A copy, so changes made by callers never reach the cache.
        return new HashMap<>(clidCache);
    }

    public void updateClids(Context context, StringMap<String> updateClids) {
        // Loads the cache and fills defaults first, so a value that equals the current or default
        // one is not treated as a change.
        getRenderer(context);


        if (RangeUtils.isEmptyMap(updateClids)) {
            return;
        }

        boolean hasModifications = false;

        for (Map.Entry<String, String> entry : updateClids.entrySet()) {
            final String key = entry.getKey();
            final String clidKey = clidNames.getOrDefault(key, null);
            if (clidKey != null) {
                final String newValue = entry.getValue();
                // Empty or null values are skipped, so an update can never clear a clid.
                if (!TextUtils.isEmpty(newValue)) {
                    StringMap<String> cache = clidCache;
                    if (cache == null || !TextUtils.equals(newValue, cache.getOrDefault(clidKey, null))) {
                        if (clidCache == null) {
                            clidCache = new StringMap<>(5);
                        }
                        clidCache.put(clidKey, newValue);
                        hasModifications = true;
                    }
                }
            }
        }

        if (hasModifications) {
            // Writes every cached entry, not only the changed ones.
            saveToPrefs(context, clidCache);
        }
    }

    @SuppressLint("ApplySharedPref")
    private static void saveToPrefs(Context context, Map<String, String> map) {
        final SharedPreferences prefs = context.getSharedPreferences("fast_clids", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }

        // commit writes synchronously, so the values are on disk before the method returns.
        editor.commit();
    }

    private static boolean putDefaultString(
            Context context,
            Map<String, String> map,
            String key,
            int valueRes
    ) {
        // A missing key and an empty value are treated alike and both replaced from the resource.
        if (TextUtils.isEmpty(map.get(key))) {
            map.put(key, context.getString(valueRes));
            return true;
        } else {
            return false;
        }
    }

    private void fillMissingClids(Context context) {
        if (clidCache == null) {
            clidCache = new StringMap<>(5);
        }

        // Becomes true if any of the five defaults was filled, so the preferences are written at
        // most once here.
        boolean modified = false;

        // fill default clids if they are not set

        modified |= putDefaultString(context, clidCache, "clid1", R.string.widget_standalone_clid1);
        modified |= putDefaultString(context, clidCache, "clid1002", R.string.widget_standalone_clid1002);
        modified |= putDefaultString(context, clidCache, "clid1003", R.string.widget_standalone_clid1003);
        modified |= putDefaultString(context, clidCache, "clid1004", R.string.widget_standalone_clid1004);
        modified |= putDefaultString(context, clidCache, "clid1005", R.string.widget_standalone_clid1005);

        if (modified) {
            saveToPrefs(context, clidCache);
        }
    }
}
