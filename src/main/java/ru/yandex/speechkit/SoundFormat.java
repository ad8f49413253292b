package ru.yandex.speechkit;

/**
 * Audio encodings; the value is the MIME type handed to the native recognizer.
 */
public enum SoundFormat {
    OPUS("audio/opus"),
    PCM("audio/x-pcm");

    private final String value;

    SoundFormat(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
