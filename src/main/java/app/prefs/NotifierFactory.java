/*
 * Builds a ResultListener from a context, notification preferences, a preferences migrator and an
 * event reporter; implementations decide how the listener handles result codes.
 */
package app.prefs;

import android.content.Context;

import ru.yandex.lannovo.notification.NotificationPreferences;
import lannovo.settings.PreferencesMigrator;
import widget.events.EventReporter;

public interface NotifierFactory {

   ResultListener create(Context context, NotificationPreferences prefs, PreferencesMigrator preferences, EventReporter reporter);
}
