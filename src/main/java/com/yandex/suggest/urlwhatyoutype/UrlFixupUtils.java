package com.yandex.suggest.urlwhatyoutype;

import com.yandex.suggest.urlwhatyoutype.UrlParseUtils.ParsedUrl;

import java.util.Arrays;
import java.util.HashSet;

final class UrlFixupUtils {
    /**
     * Offsets in parsedUrl refer to the untrimmed url, but characters are copied from trimmedUrl,
     * so leading whitespace has to be accounted for first. Blank input returns the empty trimmed
     * string.
     */
    static String fixupUrl(String url, ParsedUrl parsedUrl, String scheme) {
        int i;
        String trimmedUrl = url.trim();
        StringBuilder result;
        if (trimmedUrl.isEmpty()) {
            return trimmedUrl;
        }
        char[] inputUrl = trimmedUrl.toCharArray();
        ParsedUrl alternatePathUrl = parsedUrl;
        if (Character.isWhitespace(url.charAt(0))) {
            // Components were parsed against the untrimmed string, move them to the trimmed one
            for (i = 1; i < url.length() && Character.isWhitespace(url.charAt(i)); i++) {
            }
            // The work is done on a copy, so the caller's ParsedUrl keeps its original offsets.
            // Each component moves left by i, the number of leading whitespace characters counted
            // above.
            alternatePathUrl = new ParsedUrl();
            alternatePathUrl.scheme.copyFrom(parsedUrl.scheme);
            alternatePathUrl.username.copyFrom(parsedUrl.username);
            alternatePathUrl.password.copyFrom(parsedUrl.password);
            alternatePathUrl.host.copyFrom(parsedUrl.host);
            alternatePathUrl.port.copyFrom(parsedUrl.port);
            alternatePathUrl.path.copyFrom(parsedUrl.path);
            alternatePathUrl.query.copyFrom(parsedUrl.query);
            alternatePathUrl.ref.copyFrom(parsedUrl.ref);
            alternatePathUrl.shift(-i);
        }
        // The lookup is case-sensitive, so a scheme such as "HTTP" is not found here and falls
        // through to the branches below.
        if (SUPPORTED_SCHEMES.contains(new String(scheme.toCharArray(), 0, scheme.length()))) {
            result = new StringBuilder(scheme);
            result.append("://");
            // A '@' is written whenever a username component exists, even an empty one. The
            // password is added after ':' only when it is present.
            if (alternatePathUrl.username.isValid()) {
                if (alternatePathUrl.username.isValid()) {
                    result.append(inputUrl, alternatePathUrl.username.begin, alternatePathUrl.username.length);
                }
                if (alternatePathUrl.password.isValid()) {
                    result.append(":");
                    result.append(inputUrl, alternatePathUrl.password.begin, alternatePathUrl.password.length);
                }
                result.append('@');
            }
            if (alternatePathUrl.host.isValid()) {
                // Strip leading dots and keep at most one trailing dot
                int realBegin;
                int realEnd;
                i = alternatePathUrl.host.length + alternatePathUrl.host.begin;
                for (realBegin = alternatePathUrl.host.begin; realBegin < i && inputUrl[realBegin] == '.'; realBegin++) {
                }
                if (realBegin < i) {
                    for (realEnd = i - 1; realEnd >= realBegin && inputUrl[realEnd] == '.'; realEnd--) {
                    }
                    // realEnd points at the last non-dot character, so adding 2 keeps exactly one
                    // trailing dot. For the host "..a.com..." the leading two dots are skipped and
                    // the output is "a.com.". A host made only of dots is copied unchanged.
                    realEnd += 2;
                    if (realEnd < i) {
                        i = realEnd;
                    }
                } else {
                    realBegin = alternatePathUrl.host.begin;
                }
                result.append(inputUrl, realBegin, i - realBegin);
            }
            if (alternatePathUrl.port.isValid()) {
                result.append(":");
                result.append(inputUrl, alternatePathUrl.port.begin, alternatePathUrl.port.length);
            }
            if (!alternatePathUrl.path.isValid() || alternatePathUrl.path.length == 0) {
                result.append('/');
            } else {
                result.append(inputUrl, alternatePathUrl.path.begin, alternatePathUrl.path.length);
            }
            if (alternatePathUrl.query.isValid()) {
                result.append('?');
                result.append(inputUrl, alternatePathUrl.query.begin, alternatePathUrl.query.length);
            }
            if (alternatePathUrl.ref.isValid()) {
                result.append('#');
                result.append(inputUrl, alternatePathUrl.ref.begin, alternatePathUrl.ref.length);
            }
            return result.toString();
        } else if (alternatePathUrl.scheme.isValid()) {
            return trimmedUrl;
        } else {
            // No scheme component is present: the guessed scheme and "://" go in front of the
            // trimmed text.
            result = new StringBuilder();
            result.append(scheme);
            result.append("://");
            result.append(trimmedUrl);
            return result.toString();
        }
    }

    /**
     * Returns the scheme to use and fills parsedUrl with component ranges measured against
     * inputUrl itself. When the scheme is guessed, this holds true even though parsing runs on a
     * prefixed buffer.
     */
    private static String fixupChars(char[] inputUrl, ParsedUrl parsedUrl) {
        int i;
        String scheme;
        int firstNonWhite = 0;
        while (firstNonWhite < inputUrl.length && Character.isWhitespace(inputUrl[firstNonWhite])) {
            firstNonWhite++;
        }
        String extractedScheme = UrlParseUtils.extractScheme(inputUrl, parsedUrl.scheme);
        if (extractedScheme == null) {
            parsedUrl.scheme.reset();
            // Without a scheme, input starting with "ftp." gets ftp, anything else http
            if (inputUrl.length - firstNonWhite < 4) {
                i = 0;
            } else {
                for (i = 0; i < 4; i++) {
                    if (Character.toLowerCase("ftp.".charAt(i)) != Character.toLowerCase(inputUrl[firstNonWhite + i])) {
                        break;
                    }
                }
                // i becomes 1 only when all four characters matched, ignoring case. For example,
                // "FTP.example.org" gets ftp.
                i = i == 4 ? 1 : 0;
            }
            if (i != 0) {
                scheme = "ftp";
            } else {
                scheme = "http";
            }
        } else {
            scheme = extractedScheme;
        }
        // The scheme component is valid here only when extractScheme returned a scheme, because
        // the other branch reset it.
        if (parsedUrl.scheme.isValid()) {
            UrlParseUtils.parseUrl(inputUrl, parsedUrl);
        } else {
            StringBuilder buffer = new StringBuilder(scheme);
            // The "://" is left out when the input starts with ':', so ":foo" is parsed as
            // "http:foo".
            if (firstNonWhite == inputUrl.length || inputUrl[firstNonWhite] != ':') {
                buffer.append("://");
            }
            int bufferOldLen = buffer.length();
            buffer.append(inputUrl, firstNonWhite, inputUrl.length - firstNonWhite);
            UrlParseUtils.parseUrl(buffer.toString().toCharArray(), parsedUrl);
            // Map the components back onto the original input
            parsedUrl.shift(-(bufferOldLen - firstNonWhite));
        }
        return scheme;
    }

    /**
     * These are all lowercase and are matched exactly by fixupUrl.
     */
    private static final HashSet SUPPORTED_SCHEMES = new HashSet(Arrays.asList(new String[]{"http", "https", "ftp", "gopher", "ws", "wss", "http-so", "https-so"}));

    /**
     * Fills parsedUrl as a side effect. The returned scheme and that ParsedUrl are meant to be
     * passed together to fixupUrl with the same input.
     */
    static String fixupUrlString(String inputUrl, ParsedUrl parsedUrl) {
        return fixupChars(inputUrl.toCharArray(), parsedUrl);
    }
}
