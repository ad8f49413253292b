/*
 * Deletes a SharedPreferences backing file by name. It also installs a process-wide uncaught
 * exception handler that clears notification preferences when the preferences loader crashes on a
 * bad file. The handler forwards to whichever default handler was installed before it, so existing
 * crash handling still runs.
 */
package app.util2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.notification.NotificationPreferences;

public final class SharedPrefsUtils {

    public static void deleteSharedPrefsFile(@NonNull final Context context,
                                             @NonNull final String prefsName) {
        File file = null;
        try {
            // Steps up from the files directory into the sibling shared_prefs directory, where the
            // file is stored as <name>.xml.
            file = new File(context.getFilesDir(), "../shared_prefs/" + prefsName + ".xml");
        } catch (Throwable e) {
            LannoVoFacade.reportError(e);
        }

        // A missing file is not an error; only a failed delete of an existing file is reported.
        if (file != null && file.exists()) {
            if (!file.delete()) {
                LannoVoFacade.reportError(new IOException("Failed to delete shared prefs file " + prefsName));
            }
        }
    }

    public static void installSharedPrefsCrashHandler(@NonNull final NotificationPreferences preferences) {
        // Captured before replacement so the crash can still be forwarded. It may be null, in
        // which case nothing runs after the clearing step.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(@Nullable Thread thread, @Nullable Throwable throwable) {
                try {
                    // Matches only a ClassCastException raised on a thread named
                    // SharedPreferencesImpl-load… whose message ends in the HashMap cast text.
                    // That is the shape of the preferences loader failing to cast what it parsed
                    // into a map.
                    if (thread != null && throwable != null && throwable instanceof ClassCastException) {
                        String name = thread.getName();
                        String message = throwable.getMessage();
                        if (name != null && message != null &&
                                name.startsWith("SharedPreferencesImpl-load") &&
                                message.endsWith(" cannot be cast to java.util.HashMap")) {
                            // Preferences are cleared before the crash is passed on to the
                            // previous handler.
                            preferences.clearPreferences();
                        }
                    }
                } catch (Throwable ignored) {
                    // the original exception is still passed to the default handler below
                }
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

}
