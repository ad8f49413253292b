/*
 * Signs a URI by adding client=008 and then a signature query parameter. The signature is an
 * SHA256withRSA signature over the URI string that already includes client, encoded as Base64
 * without line wraps. On every call the key is rebuilt from Base64 chunks, and both the joined and
 * the decoded bytes are zeroed after use. Any key or crypto failure leaves the URI with client
 * added but without a signature.
 */
package app.deeplink;

import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

final class UriSigner implements UriTransformer {
    @NonNull
    static final UriTransformer INSTANCE;
    // Base64 of a PKCS#8 RSA private key, split into chunks
    private static final byte[][] keyChunks;

    static {
        keyChunks = new byte[][] { "PRIVATE_KEY_PLACEHOLDER".getBytes() };
        INSTANCE = new UriSigner();
    }

    private UriSigner() {
    }

    @NonNull
    public final Uri.Builder appendSignature(@NonNull final Uri.Builder builder) {
        builder.appendQueryParameter("client", "008");
        final String string = builder.toString();
        int n = 0;
        // Sums the chunk lengths: after each increment it adds the length of the chunk just
        // passed, so n ends as the total length.
        for (int length = UriSigner.keyChunks.length, i = 0; i < length; ++i, n += UriSigner.keyChunks[i - 1].length) {}
        final byte[] array = new byte[n];
        int n2 = 0;
        // Copies the chunks end to end, in order, into one array of that total length.
        for (int j = 0; j < UriSigner.keyChunks.length; ++j) {
            final byte[] array2 = UriSigner.keyChunks[j];
            System.arraycopy(array2, 0, array, n2, array2.length);
            n2 += UriSigner.keyChunks[j].length;
        }
        byte[] decode;
        // The joined Base64 bytes are zeroed even if decoding throws. A key that is not Base64 (this
        // tree holds only a placeholder) signs nothing, like any other crypto failure below.
        try {
            decode = Base64.decode(array, 0);
        }
        catch (IllegalArgumentException ex) {
            decode = new byte[0];
        }
        finally {
            Arrays.fill(array, (byte)0);
        }
        final String s = null;
        // encodeToString stays null if any step below throws, and the signature parameter is then
        // skipped.
        String encodeToString = s;
        try {
            final KeyFactory instance = KeyFactory.getInstance("RSA");
            final Signature instance2 = Signature.getInstance("SHA256withRSA");
            instance2.initSign(instance.generatePrivate(new PKCS8EncodedKeySpec(decode)));
            // Signs the builder's string as it stood after client was added, encoded with the
            // platform default charset.
            instance2.update(string.getBytes());
            encodeToString = Base64.encodeToString(instance2.sign(), 2);
        }
        catch (Exception ex) {
        }
        finally {
            Arrays.fill(decode, (byte)0);
        }
        if (encodeToString != null) {
            builder.appendQueryParameter("signature", encodeToString);
        }
        return builder;
    }

    /**
     * A null URI stays null; any other URI is rebuilt from a builder with client and, if signing
     * worked, the signature added.
     */
    @Nullable
    @Override
    public final Uri transform(@Nullable final Uri uri) {
        if (uri == null) {
            return null;
        }
        final Uri.Builder buildUpon = uri.buildUpon();
        this.appendSignature(buildUpon);
        return buildUpon.build();
    }
}
