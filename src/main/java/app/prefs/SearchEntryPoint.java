/*
 * Contract for a search entry that reports availability and support, builds its launch intent and
 * can be dismissed.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;

public interface SearchEntryPoint {

   boolean isAvailable();

   boolean isSupported();

   Intent createIntent(Context context);

   void dismiss();
}
