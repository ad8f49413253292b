/*
 * Concrete PreferencesManager that adds nothing; it passes the application and syncer straight to
 * the base constructor.
 */
package app.prefs;

import android.app.Application;

import ru.yandex.common.clid.BundleSyncer;

public final class DefaultPreferencesManager extends PreferencesManager {

   public DefaultPreferencesManager(Application context, BundleSyncer syncer) {
      super(context, syncer);
   }
}
