package initializer;

import android.app.Application;

import ru.yandex.speechkit.internal.NativeCore;

/**
 * Stand-in for the loader of the SpeechKit native library. There is no native library here: its
 * Java stand-in, {@link NativeCore}, is always present, so loading only checks that the
 * application is there.
 */
public final class SpeechKitInitializer {
    private SpeechKitInitializer() {
    }

    public static void initialize(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application is null");
        }
        NativeCore.load();
    }
}
