package ru.yandex.speechkit.gui;

/**
 * Spreads the letters of a text apart, for example "abc" with " " gives "a b c".
 */
final class StringSpacer {
    private StringSpacer() {
    }

    static String insertSeparator(String text, String separator) {
        final StringBuilder result = new StringBuilder(text.length() * (1 + separator.length()));
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) {
                result.append(separator);
            }
            result.append(text.charAt(i));
        }
        return result.toString();
    }
}
