/*
 * A do-nothing engine singleton. It always reports itself unavailable and offers no languages or
 * permissions. It hands out one shared session whose start and release do nothing, so a listener
 * given to it gets no callbacks.
 */
package speech;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class NullEngine implements SpeechEngine {
    private static final NullEngine sInstance = new NullEngine();

    private NullEngine() {}

    public static NullEngine getInstance() {
        return sInstance;
    }

    @Override
    public final boolean isAvailable(final Context context) {
        return false;
    }

    @Override
    public final Map<String, Integer> getLanguages() {
        // Collections.emptyMap and emptySet return immutable collections.
        return Collections.emptyMap();
    }

    @Override
    public final Set<String> getRequiredPermissions() {
        return Collections.emptySet();
    }

    @Override
    public final RecognitionSession createSession(final Context context, final String tag, final RecognitionParams params) {
        return NullSession.INSTANCE;
    }

    private static final class NullSession implements RecognitionSession {
        /**
         * Stateless, so one instance is shared by every createSession call.
         */
        static final RecognitionSession INSTANCE = new NullSession();

        @Override
        public final void start(final SessionListener listener) {}

        @Override
        public final void release() {}
    }
}
