/*
 * Voice identified by a plain string. Two Voice objects are equal, and hash alike, exactly when
 * their strings are equal, so new Voice("jane") equals JANE.
 */
package ru.yandex.speechkit;

import androidx.annotation.NonNull;

public final class Voice {
    /**
     * Predefined voices; any other string can also be wrapped through the public constructor.
     */
    public static final Voice ALYSS = new Voice("alyss");
    public static final Voice ERMIL = new Voice("ermil");
    public static final Voice JANE = new Voice("jane");
    public static final Voice OKSANA = new Voice("oksana");
    public static final Voice OMAZH = new Voice("omazh");
    public static final Voice ZAHAR = new Voice("zahar");
    public static final Voice SHITOVA = new Voice("shitova");
    public static final Voice SHITOVA_US = new Voice("shitova.us");

    private final String value;

    @NonNull
    @Override
    public String toString() {
        return "Voice{" +
                "value='" + value + '\'' +
                '}';
    }

    public Voice(@NonNull final String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Voice)) {
            return false;
        }

        Voice that = (Voice) o;
        return this.getValue().equals(that.getValue());
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return this.getValue().hashCode();
    }
}
