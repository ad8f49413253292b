/*
 * Keeps boolean flags and a history string in a SyncedPreferences store named
 * default_common_preferences, and prefixes every key with a double underscore. Writes commit to
 * the store and then update an in-memory map. Reads check that map before the store, so a value
 * written here wins over the stored one. The synchronized methods guard the map; contains and
 * clearAll go to the store directly.
 */
package app.prefs;

import android.app.Application;

import java.util.HashMap;

import ru.yandex.common.clid.BundleSyncer;
import ru.yandex.common.clid.SyncedPreferences;

public abstract class PreferencesManager {

   private final SyncedPreferences preferences;
   private final HashMap cache;

   public PreferencesManager(Application context, BundleSyncer syncer) {
      this.preferences = new SyncedPreferences(context, "default_common_preferences", syncer);
      this.cache = new HashMap();
   }

   private static String prefixKey(String key) {
      return "__".concat(key);
   }

   public final boolean contains(String name) {
      String prefKey = prefixKey(name);
      return this.preferences.contains(prefKey);
   }

   public final synchronized boolean getFlag(String name) {
      String prefKey = prefixKey(name);
      // A flag that was never set and is absent from the store reads as true.
      return this.cache.containsKey(prefKey)?((Boolean)this.cache.get(prefKey)).booleanValue():this.preferences.getBoolean(prefKey, true);
   }

   public final synchronized String getHistory() {
      String prefKey = prefixKey("history");
      // With no cached entry this falls back to the store, which returns null when the key is
      // absent.
      return this.cache.containsKey(prefKey)?(String)this.cache.get(prefKey):this.preferences.getString(prefKey, null);
   }

   public final synchronized void clearNotificationEnabled() {
      String prefKey = prefixKey("notification-enabled");
      SyncedPreferences.SyncedEditor editor = this.preferences.createEditor();
      editor.remove(prefKey);
      editor.commit();
      // Dropping the cache entry as well makes the next getFlag reach the store instead of
      // returning the old cached value.
      this.cache.remove(prefKey);
   }

   public final synchronized void setFlag(String name, boolean value) {
      String prefKey = prefixKey(name);
      SyncedPreferences.SyncedEditor editor = this.preferences.createEditor();
      editor.putBoolean(prefKey, value);
      editor.commit();
      this.cache.put(prefKey, Boolean.valueOf(value));
   }

   public final void clearAll() {
      // Only the store is touched here; cached flags stay in the map and keep winning on later
      // reads.
      this.preferences.fetchFromPackages("PREFERENCES_MANAGER");
   }
}
