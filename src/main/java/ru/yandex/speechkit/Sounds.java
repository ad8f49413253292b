/*
 * Loads the built-in signal sounds from application assets and decodes them from Ogg Opus into
 * SoundBuffer objects. The nested constants are loaded the first time SoundConstants is used. Any
 * asset that cannot be read or decoded becomes one shared empty buffer.
 */
package ru.yandex.speechkit;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import ru.yandex.speechkit.internal.OggOpusDecoder;

/**
 * Класс глобальных звуковых сигналов, загружаемых из ресурсов приложения.
 */
public final class Sounds {
    public static SoundBuffer getErrorSound() {
        return Sounds.SoundConstants.ERROR;
    }

    /**
     * Класс, хранящий предзаданные звуковые сигналы различных типов.
     */
    static final class SoundConstants {
        /**
         * Declared before the loaded sounds so it is already set when a failing loadSound returns
         * it during this class's static initialization; placed after them, a failure would yield
         * null.
         */
        private static final SoundBuffer EMPTY = new SoundBuffer(null, null);
        static final SoundBuffer START = Sounds.loadSound("sounds/start.ogg");
        static final SoundBuffer CANCEL = Sounds.loadSound("sounds/cancel.ogg");
        static final SoundBuffer FINISH = Sounds.loadSound("sounds/finish.ogg");
        private static final SoundBuffer ERROR = Sounds.loadSound("sounds/error.ogg");
    }

    @SuppressWarnings("all")
    static SoundBuffer loadSound(String assetName) {
        SoundBuffer result = null;
        try {
            // Assets are reached through the SpeechKit singleton's context.
            InputStream is = SpeechKit.SpeechKitHolder.INSTANCE.getContext().getAssets().open(assetName);
            byte[] data = new byte[is.available()];
            is.read(data);
            is.close();
            result = OggOpusDecoder.decode(data);
            if (result != null) {
                return result;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return SoundConstants.EMPTY;
    }
}
