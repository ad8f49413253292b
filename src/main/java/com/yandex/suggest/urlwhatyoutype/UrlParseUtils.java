/*
 * Splits URL text into components, each stored as a begin and length inside a char array rather
 * than as a substring. parseUrl trims the text and finds a scheme with findScheme. It then skips
 * slashes and splits the authority from the rest at the first slash, backslash, '?' or '#'.
 * parseAuthority and parsePath then fill the ParsedUrl. extractScheme, which relies on
 * UrlCanonUtils, separately decides whether the text before the first colon should count as a
 * scheme.
 */
package com.yandex.suggest.urlwhatyoutype;

final class UrlParseUtils {
    /**
     * A length of -1 means the component is absent, while a length of 0 means it is present but
     * empty. isValid tells the two apart.
     */
    static class UrlComponent {
        int begin;
        int length;

        UrlComponent() {
            reset();
        }

        UrlComponent(int begin, int length) {
            this.begin = begin;
            this.length = length;
        }

        final void copyFrom(UrlComponent component) {
            begin = component.begin;
            length = component.length;
        }

        final boolean isValid() {
            return length != -1;
        }

        /**
         * Only begin moves, and a component pushed below 0 becomes absent. This is how a scheme
         * that exists only in prepended text disappears after ParsedUrl.shift.
         */
        final void offsetBy(int offset) {
            if (isValid()) {
                begin += offset;
                if (begin < 0) {
                    reset();
                }
            }
        }

        final void reset() {
            begin = 0;
            length = -1;
        }

        /**
         * The end is exclusive, so setRange(3, 3) gives a present but empty component.
         */
        final void setRange(int begin, int end) {
            this.begin = begin;
            length = end - begin;
        }
    }

    static class ParsedUrl {
        UrlComponent ref = new UrlComponent();
        UrlComponent scheme = new UrlComponent();
        UrlComponent username = new UrlComponent();
        UrlComponent password = new UrlComponent();
        UrlComponent host = new UrlComponent();
        UrlComponent port = new UrlComponent();
        UrlComponent query = new UrlComponent();
        UrlComponent path = new UrlComponent();

        final void shift(int offset) {
            this.scheme.offsetBy(offset);
            this.username.offsetBy(offset);
            this.password.offsetBy(offset);
            this.host.offsetBy(offset);
            this.port.offsetBy(offset);
            this.path.offsetBy(offset);
            this.query.offsetBy(offset);
            this.ref.offsetBy(offset);
        }
    }

    /**
     * Returns the canonical scheme text, or null when there is no colon, canonicalization fails,
     * the scheme contains a '.' (char 46), or only digits follow the colon. For example,
     * "example.com:8080" and "localhost:8080/x" both give null.
     */
    static String extractScheme(char[] inputUrl, UrlComponent urlComponent) {
        if (!findScheme(inputUrl, inputUrl.length, urlComponent)) {
            return null;
        }
        UrlComponent out = new UrlComponent();
        StringBuilder canon = new StringBuilder();
        if (!UrlCanonUtils.canonicalizeScheme(inputUrl, urlComponent, canon, out)) {
            return null;
        }
        String scheme = canon.substring(out.begin, out.begin + out.length);
        if (scheme.indexOf(46) != -1) {
            return null;
        }
        // The scan runs from just after the colon to the first slash, backslash, '?' or '#'.
        int offset = urlComponent.begin + urlComponent.length;
        int start = offset + 1;
        int end = start;
        while (end < inputUrl.length) {
            boolean realEnd;
            char ch = inputUrl[end];
            if (ch == '/' || ch == '\\') {
                realEnd = true;
            } else {
                realEnd = false;
            }
            if (realEnd || ch == '?' || ch == '#') {
                realEnd = true;
            } else {
                realEnd = false;
            }
            if (realEnd) {
                break;
            }
            end++;
        }
        // "name:digits" is a host with a port, not a scheme
        boolean containsOnlyDigits = false;
        // Nothing after the colon (for example "mailto:") counts as not only digits, so the scheme
        // is kept.
        if (end != start) {
            int digitEnd = start;
            while (digitEnd < end && Character.isDigit(inputUrl[digitEnd])) {
                digitEnd++;
            }
            containsOnlyDigits = digitEnd == end;
        }
        if (!containsOnlyDigits) {
            return scheme;
        }
        return null;
    }

    /**
     * Characters up to and including space are trimmed from both ends. realSpec keeps the trimmed
     * bounds so they can be restored after the scheme search moves firstNoSpace.
     */
    static void parseUrl(char[] inputUrl, ParsedUrl parsed) {
        int[] realSpec = new int[2];
        int firstNoSpace = 0;
        int realLen = inputUrl.length;
        while (firstNoSpace < realLen && inputUrl[firstNoSpace] <= '\u0020') {
            firstNoSpace++;
        }
        while (realLen > firstNoSpace && inputUrl[realLen - 1] <= '\u0020') {
            realLen--;
        }
        realSpec[0] = firstNoSpace;
        realSpec[1] = realLen;
        // Any text before the first colon counts as a scheme here, and parsing continues right
        // after that colon.
        if (findScheme(inputUrl, realLen, parsed.scheme)) {
            firstNoSpace = parsed.scheme.begin + parsed.scheme.length + 1;
        } else {
            parsed.scheme.reset();
            firstNoSpace = realSpec[0];
        }
        realLen = realSpec[1];
        int firstNonSlash = 0;
        int slashCount = 0;
        // Any number of slashes or backslashes after the scheme is skipped, so "http:\\\\a.com"
        // and "http:a.com" both reach the same authority.
        while (true) {
            int i = firstNoSpace + slashCount;
            if (i >= realLen) {
                firstNonSlash = i;
                break;
            }
            char ch = inputUrl[i];
            boolean isSlash = ch == '/' || ch == '\\';
            if (!isSlash) {
                firstNonSlash = i;
                break;
            } else {
                slashCount++;
            }
        }
        UrlComponent authority = new UrlComponent();
        UrlComponent rest = new UrlComponent();
        int authorityEnd = firstNonSlash;
        while (authorityEnd < realLen) {
            char ch = inputUrl[authorityEnd];
            boolean isSlash = ch == '/' || ch == '\\';
            if (isSlash || ch == '?' || ch == '#') {
                break;
            }
            authorityEnd++;
        }
        authority.begin = firstNonSlash;
        authority.length = authorityEnd - firstNonSlash;
        // When the authority runs to the end of the text, rest stays absent (length -1). parsePath
        // then resets path, query and ref.
        if (authorityEnd != realLen) {
            rest.begin = authorityEnd;
            rest.length = realLen - authorityEnd;
        }
        parseAuthority(inputUrl, authority, parsed.username, parsed.password, parsed.host, parsed.port);
        parsePath(inputUrl, rest, parsed.path, parsed.query, parsed.ref);
    }

    /**
     * The range runs from the first character above space up to, but not including, the first ':'.
     * No characters are checked, and the result is false for blank text or text without a colon.
     */
    private static boolean findScheme(char[] url, int len, UrlComponent component) {
        int i = 0;
        while (i < len) {
            if (url[i] > ' ') {
                break;
            }
            i++;
        }
        if (i == len) {
            return false;
        }
        int begin = i;
        while (i < len) {
            char ch = url[i];
            if (ch == ':') {
                component.setRange(begin, i);
                return true;
            }
            i++;
        }
        return false;
    }

    private static void parseAuthority(char[] spec, UrlComponent auth, UrlComponent username, UrlComponent password, UrlComponent hostname, UrlComponent port) {
        // An empty authority skips straight to resetting all four components at the bottom.
        if (auth.length != 0) {
            // The last '@' separates the user info from the host
            int at_sign = (auth.begin + auth.length) - 1;
            while (at_sign > auth.begin && spec[at_sign] != '@') {
                at_sign--;
            }
            // The backward scan stops at auth.begin, so checking the character there also catches
            // an '@' that is the first character of the authority.
            if (spec[at_sign] == '@') {
                UrlComponent serverInfo = new UrlComponent(auth.begin, at_sign - auth.begin);
                int colon = -1;
                int p = serverInfo.begin;
                int sever_info_end = serverInfo.begin + serverInfo.length;
                while (p < sever_info_end) {
                    if (spec[p] == ':') {
                        colon = p;
                        break;
                    }
                    p++;
                }
                // The first ':' in the user info splits it, so "u:p:q@h" gives user "u" and
                // password "p:q".
                if (colon != -1) {
                    username.begin = serverInfo.begin;
                    username.length = colon - username.begin;
                    password.setRange(colon + 1, serverInfo.begin + serverInfo.length);
                } else {
                    username.copyFrom(serverInfo);
                    password.reset();
                }
                int hostBegin = at_sign + 1;
                auth = new UrlComponent(hostBegin, (auth.begin + auth.length) - hostBegin);
            } else {
                username.reset();
                password.reset();
            }
            // Input such as "user@" leaves nothing after the '@', so there is neither a host nor a
            // port.
            if (auth.length == 0) {
                hostname.reset();
                port.reset();
                return;
            }
            // A colon inside an IPv6 literal does not start the port
            int ipv6Terminator = spec[auth.begin] == '[' ? auth.begin + auth.length : -1;
            int colon = -1;
            for (int p = auth.begin; p < auth.begin + auth.length; p++) {
                if (spec[p] == ':') {
                    colon = p;
                } else if (spec[p] == ']') {
                    ipv6Terminator = p;
                }
            }
            // colon holds the last ':' found. For "[::1]:80", ']' is at 4 and the colon at 5, so
            // the host is "[::1]" and the port is "80". For "[::1]" the last colon (3) is before
            // ']' (4), so it all stays host. For ":80" the empty host becomes absent.
            if (colon > ipv6Terminator) {
                hostname.setRange(auth.begin, colon);
                if (hostname.length == 0) {
                    hostname.reset();
                }
                port.setRange(colon + 1, auth.begin + auth.length);
                return;
            }
            hostname.copyFrom(auth);
            port.reset();
            return;
        }
        username.reset();
        password.reset();
        hostname.reset();
        port.reset();
    }

    /**
     * The first '?' seen before any '#' starts the query, and the first '#' ends the scan. So
     * "/p?q#r?s" gives path "/p", query "q" and ref "r?s".
     */
    private static void parsePath(char[] spec, UrlComponent rest, UrlComponent path, UrlComponent query, UrlComponent ref) {
        if (rest.length == -1) {
            path.reset();
            query.reset();
            ref.reset();
            return;
        }
        int end = rest.begin + rest.length;
        int queryStart = -1;
        int refStart = -1;
        for (int i = rest.begin; i < end; i++) {
            char ch = spec[i];
            if (ch == '?') {
                if (queryStart < 0) {
                    queryStart = i;
                }
            } else if (ch == '#' && refStart < 0) {
                refStart = i;
                break;
            }
        }
        end = rest.begin + rest.length;
        if (refStart >= 0) {
            ref.setRange(refStart + 1, end);
            end = refStart;
        } else {
            ref.reset();
        }
        if (queryStart >= 0) {
            query.setRange(queryStart + 1, end);
            end = queryStart;
        } else {
            query.reset();
        }
        // The path is absent when rest starts directly with '?' or '#'.
        if (end != rest.begin) {
            path.setRange(rest.begin, end);
        } else {
            path.reset();
        }
    }
}
