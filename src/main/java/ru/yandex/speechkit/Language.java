/*
 * Value type for a language identified by a code string. Four constants are predefined, and any
 * other code can be built with the public constructor. equals and hashCode use only the code, so
 * new Language("ru-RU") equals RUSSIAN and hashes alike.
 */
package ru.yandex.speechkit;

/**
 * Поддерживаемый язык
 */
public final class Language {
    public static final Language ENGLISH = new Language("en-EN");
    public static final Language RUSSIAN = new Language("ru-RU");
    public static final Language TURKISH = new Language("tr-TR");
    public static final Language UKRAINIAN = new Language("uk-UA");

    private final String code;

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Language{code='");
        sb.append(this.code);
        sb.append("'}");
        return sb.toString();
    }

    /**
     * The code is not checked, so any string, including an unknown code, is accepted.
     */
    public Language(String code) {
        this.code = code;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Language)) {
            return false;
        }
        return getValue().equals(((Language) obj).getValue());
    }

    public String getValue() {
        return this.code;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return getValue().hashCode();
    }
}
