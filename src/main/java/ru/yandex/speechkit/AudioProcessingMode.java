package ru.yandex.speechkit;

import androidx.annotation.NonNull;

/**
 * Отражает режим обработки звука.
 */
public final class AudioProcessingMode {
    /**
     * Режим обработки со значением 0.
     */
    public static final AudioProcessingMode DEFAULT = new AudioProcessingMode(0);

    /**
     * Режим обработки со значением 1.
     */
    public static final AudioProcessingMode ALTERNATIVE = new AudioProcessingMode(1);

    private final int value;

    /**
     * Создает новый экземпляр AudioProcessingMode для заданного значения mode.
     *
     * @param value Режим обработки звука: {@link #DEFAULT} или {@link #ALTERNATIVE}.
     */
    public AudioProcessingMode(int value) {
        // Any int is accepted; DEFAULT and ALTERNATIVE are just the values 0 and 1.
        this.value = value;
    }

    /**
     * Equality is by value alone, so new AudioProcessingMode(0) equals DEFAULT.
     */
    @Override
    public final boolean equals(Object o) {
        if (this==o)
            return true;
        if (!(o instanceof AudioProcessingMode))
            return false;
        AudioProcessingMode other = (AudioProcessingMode)o;
        return value == other.value;
    }

    @Override
    public final int hashCode() {
        return value;
    }

    /**
     * Возвращает значение текущего режима обработки звука.
     * @return Значение текущего режима обработки звука.
     */
    public final int getValue() {
        return this.value;
    }

    @NonNull
    @Override
    public final String toString() {
        return "AudioProcessingMode{value='" + this.value + '\'' + '}';
    }
}
