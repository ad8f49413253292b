/*
 * A sound set with three inherited sounds (start, cancel, finish) and a fourth auxiliary buffer,
 * built through a builder that extends the generic sound-set builder.
 */
package ru.yandex.speechkit.gui;

import ru.yandex.speechkit.SoundBuffer;
import ru.yandex.speechkit.SoundSet;
import ru.yandex.speechkit.Sounds;

final class AudioBuffers extends SoundSet {
    private final SoundBuffer auxBuffer;

    AudioBuffers(final SoundBuffer startSound, final SoundBuffer cancelSound,
                 final SoundBuffer finishSound, final SoundBuffer auxBuffer) {
        super(startSound, cancelSound, finishSound);
        this.auxBuffer = auxBuffer;
    }

    public final SoundBuffer getAuxBuffer() {
        return auxBuffer;
    }

    public static final class Builder extends SoundSet.SoundSetBuilder<AudioBuffers.Builder> {
        private SoundBuffer auxBuffer;

        /**
         * The auxiliary buffer defaults to the error sound; the other three come from whatever the
         * inherited builder fields hold at build time.
         */
        public Builder() {
            auxBuffer = Sounds.getErrorSound();
        }

        public final AudioBuffers build() {
            return new AudioBuffers(startSound, cancelSound, finishSound, auxBuffer);
        }
    }
}
