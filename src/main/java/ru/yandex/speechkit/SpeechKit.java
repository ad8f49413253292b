/*
 * Singleton created lazily and thread-safely by the holder class on the first getInstance call.
 */
package ru.yandex.speechkit;

public final class SpeechKit extends BaseSpeechKit {

    public static SpeechKit getInstance() {
        return SpeechKitHolder.INSTANCE;
    }

    static final class SpeechKitHolder {
        static final SpeechKit INSTANCE = new SpeechKit();
    }
}
