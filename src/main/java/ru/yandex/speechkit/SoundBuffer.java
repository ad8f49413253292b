/*
 * Pairs raw sound bytes with the SoundInfo that says how to read them.
 */
package ru.yandex.speechkit;

/**
 * Decoded sound data together with its format.
 */
public class SoundBuffer {
    private final byte[] data;
    private final SoundInfo soundInfo;

    public SoundBuffer(byte[] data, SoundInfo soundInfo) {
        this.data = data;
        this.soundInfo = soundInfo;
    }

    /**
     * Returns the constructor's array itself, so changes to it show here too.
     */
    public byte[] getData() {
        return data;
    }

    public SoundInfo getSoundInfo() {
        return soundInfo;
    }
}
