package com.yandex.suggest.urlwhatyoutype;

final class IpAddressUtils {
    static boolean isIpv4Address(String str) {
        if (str.length() == 0) {
            return false;
        }
        // Appending a dot makes every segment, including the last one, end at a dot, so one
        // indexOf loop handles them all.
        str = str.concat(".");
        int fromIndex = 0;
        int length = str.length();
        int nbParts = 0;
        // Number of zero segments before the first non-zero one
        int leadingZeros = 0;
        boolean zeroIp = true;
        while (fromIndex < length) {
            int segmentEnd = str.indexOf('.', fromIndex);
            // An empty segment such as the one in "1..2", or a missing dot (indexOf returns -1),
            // stops the scan. The nbParts check afterwards then decides the result.
            if (segmentEnd <= fromIndex) {
                break;
            } else if (nbParts == 4) {
                return false;
            } else {
                int segmentValue;
                try {
                    // Any segment that is not a plain integer throws NumberFormatException, which
                    // makes the whole string invalid.
                    segmentValue = Integer.parseInt(str.substring(fromIndex, segmentEnd));
                    if (segmentValue < 0 || segmentValue > 255) {
                        return false;
                    }
                    if (segmentValue == 0) {
                        if (zeroIp) {
                            leadingZeros++;
                        }
                    } else {
                        zeroIp = false;
                    }
                    fromIndex = segmentEnd + 1;
                    nbParts++;
                } catch (NumberFormatException exception) {
                    return false;
                }
            }
        }
        if (nbParts != 4 || (leadingZeros != 0 && leadingZeros != 4)) {
            return false;
        }
        return true;
    }
}
