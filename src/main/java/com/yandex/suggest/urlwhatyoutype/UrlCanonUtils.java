package com.yandex.suggest.urlwhatyoutype;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Canonical forms of URL parts, as the URL parser writes them out.
 */
final class UrlCanonUtils {

    private UrlCanonUtils() {
    }

    /**
     * Writes the scheme span of the input, in lower case and followed by ':', to output; out gets
     * the span of the written scheme (without the ':'). Returns false for an empty scheme or one
     * with a character that no scheme holds (a letter first, then letters, digits, '+', '-', '.'):
     * such characters are written percent-escaped.
     */
    static boolean canonicalizeScheme(char[] input, UrlParseUtils.UrlComponent scheme,
                                      StringBuilder output, UrlParseUtils.UrlComponent out) {
        out.begin = output.length();
        if (scheme.length <= 0) {
            out.length = 0;
            output.append(':');
            return false;
        }
        boolean success = true;
        int end = scheme.begin + scheme.length;
        for (int i = scheme.begin; i < end; i++) {
            char ch = input[i];
            boolean valid = ch < 0x80 && (Character.isLetter(ch)
                    || (i != scheme.begin && (Character.isDigit(ch) || ch == '+' || ch == '-' || ch == '.')));
            if (valid) {
                output.append(Character.toLowerCase(ch));
            } else {
                success = false;
                int cp = Character.codePointAt(input, i, end);
                i += Character.charCount(cp) - 1;
                for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
                    output.append(String.format(Locale.ROOT, "%%%02X", b & 0xFF));
                }
            }
        }
        out.length = output.length() - out.begin;
        output.append(':');
        return success;
    }
}
