/*
 * Hashes a string with MD5 over its UTF-8 bytes and renders the digest as uppercase hexadecimal.
 */
package app.util2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    /**
     * Returns 32 uppercase hex characters for the 16-byte digest, or null when the MD5 algorithm
     * is unavailable.
     */
    @Nullable
    public static String md5Hex(@NonNull final String data) {
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data.getBytes(Charset.forName("UTF-8")));
            return bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        }
        return null;
    }

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    @Nullable
    private static String bytesToHex(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        final char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns a negative byte into 0..255, so the high nibble index stays
            // within 0..15. For example, byte -1 becomes 255 and yields "FF".
            final int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

}
