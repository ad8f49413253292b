package com.yandex.suggest.urlwhatyoutype;

import com.yandex.suggest.urlwhatyoutype.UrlParseUtils.ParsedUrl;
import com.yandex.suggest.urlwhatyoutype.UrlParseUtils.UrlComponent;

class UrlParser {
    /**
     * Accepts "localhost", an IPv4 address written with digits and dots only, a bracketed IPv6
     * literal, or a name whose last label has at least two letters or digits. After that, any
     * non-empty port must be a decimal number no larger than 65535.
     */
    protected static boolean isValidHost(String input, ParsedUrl parsed) {
        String host;
        boolean idnToAscii = false;
        // This covers both an absent host (length -1) and an empty one.
        if (parsed.host.length <= 0) {
            return false;
        }
        // The offsets in parsed must refer to this same input string, which is why getFixedUrl
        // passes httpInput together with httpParsed.
        host = input.substring(parsed.host.begin, parsed.host.begin + parsed.host.length);
        if (host.isEmpty()) {
            return false;
        }


        if (host.equals("localhost")) {
            idnToAscii = true;
        } else {
            // -1: domain name, 0: invalid IP literal, otherwise a valid IP address
            int recomp_flags = 2;
            // Text that is not bracketed is checked as IPv4 only when it has nothing but digits
            // and dots. Otherwise it is treated as a name. "1.2.3" fails isIpv4Address, is handled
            // as a name, and is then rejected because its last label is one character.
            if (host.length() <= 2 || host.charAt(0) != '[' || host.charAt(host.length() - 1) != ']') {
                int i = 0;
                while (i < host.length()) {
                    char ch = host.charAt(i);
                    if (ch != '.' && !Character.isDigit(ch)) {
                        break;
                    }
                    i++;
                }
                if (i == host.length() && IpAddressUtils.isIpv4Address(host)) {
                    recomp_flags = 1;
                } else {
                    recomp_flags = -1;
                }
            } else {
                String ipv6 = host.substring(1, host.length() - 1);
                boolean is_valid = ipv6.length() != 0;
                if (ipv6.length() != 0) {
                    // The appended ':' makes every group end at a colon, including the last one.
                    ipv6 = ipv6.concat(":");
                    boolean seen_zero_compressor = false;
                    int i = 0;
                    int cur_component = 0;
                    while (i < ipv6.length()) {
                        int colon = ipv6.indexOf(':', i);
                        if (colon < i) {
                            break;
                        }
                        if (cur_component == 8) {
                            is_valid = false;
                            break;
                        }
                        // An empty group comes from "::". After the first one, more are allowed
                        // only at index 1 (the second colon of a leading "::") or at the appended
                        // colon (the end of a trailing "::"). A second "::" in the middle
                        // therefore fails.
                        if (i == colon) {
                            if (colon == 1 || colon == ipv6.length() - 1 || !seen_zero_compressor) {
                                seen_zero_compressor = true;
                                i = colon + 1;
                                cur_component++;
                            } else {
                                is_valid = false;
                                break;
                            }
                        } else {
                            String cur = ipv6.substring(i, colon);
                            // A dotted group is accepted only as the final group.
                            if (colon == ipv6.length() - 1 && cur.indexOf('.') > 0) {
                                if (!IpAddressUtils.isIpv4Address(cur)) {
                                    is_valid = false;
                                    break;
                                }
                                // An embedded IPv4 address takes the place of two components
                                cur_component++;
                                i = colon + 1;
                                cur_component++;
                            } else {
                                try {
                                    // Groups are hexadecimal, so "12345" is 74565, which is above
                                    // 65535, and is rejected.
                                    int val = Integer.parseInt(ipv6.substring(i, colon), 16);
                                    if (val < 0 || val > 65535) {
                                        is_valid = false;
                                        break;
                                    }
                                    i = colon + 1;
                                    cur_component++;
                                } catch (NumberFormatException ex) {
                                    is_valid = false;
                                    break;
                                }
                            }
                        }
                    }
                    // Without "::" exactly eight groups are needed. "[::1]" counts only three
                    // groups but passes because the compressor was seen.
                    is_valid = is_valid && (cur_component == 8 || seen_zero_compressor);
                }
                recomp_flags = is_valid ? 1 : 0;
            }
            if (recomp_flags == -1) {
                int last_dot = host.lastIndexOf('.');
                // The last label must be at least two characters long: "a.b" gives 3-1=2 and
                // fails, while "a.bc" gives 3 and passes.
                if (last_dot != -1 && host.length() - last_dot >= 3) {
                    boolean valid_chars = true;
                    for (int i = 0; i < last_dot; i++) {
                        char c = host.charAt(i);
                        // Before the last dot, letters, digits, '.', '-' and '_' are allowed.
                        // After it, only letters and digits are, as judged by
                        // Character.isLetterOrDigit.
                        if (!(c == '.' || c == '-' || c == '_' || Character.isLetterOrDigit(c))) {
                            valid_chars = false;
                            break;
                        }
                    }
                    for (int i = last_dot + 1; valid_chars && i < host.length(); i++) {
                        if (!Character.isLetterOrDigit(host.charAt(i))) {
                            valid_chars = false;
                            break;
                        }
                    }
                    idnToAscii = valid_chars;
                }
            } else if (recomp_flags != 0) {
                idnToAscii = true;
            }
        }
        if (idnToAscii) {
            // An absent port (-1) and an empty one, as in "a.com:", are both accepted.
            if (parsed.port.length <= 0) {
                return true;
            }
            char[] spec = input.toCharArray();
            // Port number, or -2 if it is not a valid one
            int curpos_nonzero = -1;
            if (parsed.port.length > 0) {
                // number starts empty at the end of the port and is moved to the first non-zero
                // digit. An all-zero port leaves it empty and counts as 0, and "000080" is read as
                // "80".
                UrlComponent number = new UrlComponent(parsed.port.begin + parsed.port.length, 0);
                for (int i = 0; i < parsed.port.length; i++) {
                    if (spec[parsed.port.begin + i] != '0') {
                        number.setRange(parsed.port.begin + i, parsed.port.begin + parsed.port.length);
                        break;
                    }
                }
                if (number.length == 0) {
                    curpos_nonzero = 0;
                } else if (number.length > 5) {
                    curpos_nonzero = -2;
                } else {
                    int i;
                    double ai;
                    char c;
                    curpos_nonzero = 0;
                    for (i = 0; i < number.length; i++) {
                        c = spec[number.begin + i];
                        if (c < '0' || c > '9') {
                            curpos_nonzero = -2;
                            break;
                        }
                        ai = curpos_nonzero;
                        // The decimal value is built one digit at a time. "99999" reaches 99999,
                        // which is above 65535, so it is rejected below.
                        curpos_nonzero = (int) ((ai * 10.0d) + ((double) (c - 48)));
                    }
                    if (curpos_nonzero > 65535) {
                        curpos_nonzero = -2;
                    }
                }
            }
            return curpos_nonzero != -2;
        }
        return false;
    }

    static String getFixedUrl(String input) {
        ParsedUrl parsed = new ParsedUrl();
        String scheme = UrlFixupUtils.fixupUrlString(input, parsed);
        // The file scheme is never returned as a fixed URL.
        if (scheme.equalsIgnoreCase("file")) {
            return null;
        }
        // Any space anywhere in the raw input rejects it, including leading or trailing spaces.
        if (input.contains(" ")) {
            return null;
        }
        if (!isValidHost(input, parsed)) {
            return null;
        }
        if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
            return UrlFixupUtils.fixupUrl(input, parsed, scheme);
        }
        // SPECIAL_SCHEMES[0] is "ftp", which is rebuilt the same way as http and https.
        if (SPECIAL_SCHEMES[0].equalsIgnoreCase(scheme)) {
            return UrlFixupUtils.fixupUrl(input, parsed, scheme);
        }
        // The "scheme" may be a user name followed by a password and host
        String httpInput = "http://".concat(input);
        ParsedUrl httpParsed = new ParsedUrl();
        String httpScheme = UrlFixupUtils.fixupUrlString(httpInput, httpParsed);
        if (httpParsed.username.length > 0 && httpParsed.password.length > 0 && isValidHost(httpInput, httpParsed)) {
            return UrlFixupUtils.fixupUrl(httpInput, httpParsed, httpScheme);
        }
        return null;
    }

    private static final String[] SPECIAL_SCHEMES = new String[]{"ftp"};
}
