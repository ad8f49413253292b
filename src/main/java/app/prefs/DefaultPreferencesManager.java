package app.prefs;

import android.app.Application;

import ru.yandex.common.clid.z_2;

/**
 * Adds nothing; all storage and caching come from PreferencesManager.
 */
public final class DefaultPreferencesManager extends PreferencesManager {

   public DefaultPreferencesManager(Application context, z_2 syncer) {
      super(context, syncer);
   }
}
