/*
 * An engine reports whether it can run in a context, exposes its language and permission maps, and
 * creates sessions from a language tag and parameters.
 */
package speech;

import android.content.Context;

import java.util.Map;
import java.util.Set;

public interface SpeechEngine {
    boolean isAvailable(final Context context);
    
    Map<String, Integer> getLanguages();

    Set<String> getRequiredPermissions();

    RecognitionSession createSession(final Context context, final String tag, final RecognitionParams params);
}
