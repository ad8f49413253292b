package app.prefs;

import android.content.Context;

import ru.yandex.lannovo.notification.h_2;
import lannovo.settings.PreferencesMigrator;
import widget.events.EventReporter;

public interface NotifierFactory {

   /**
    * Builds one ResultListener per call from the given collaborators.
    */
   ResultListener create(Context context, h_2 prefs, PreferencesMigrator preferences, EventReporter reporter);
}
