/*
 * Checks that an Intent's data URI carries a valid RSA signature of its own scheme-specific part.
 * The constructor loads an X.509-encoded public key from the asset "public_key.der" and prepares
 * one MD5withRSA Signature for verification. verifyIntent feeds that object the UTF-8 bytes of the
 * URI and checks them against the Base64-decoded fragment. Any setup failure becomes an
 * AssertionError, so a constructed instance always holds an initialised verifier.
 */
package ru.yandex.common.clid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

final class ClidSignatureVerifier {
    private final Signature verifier;

    /**
     * Returns false when the intent has no data URI or the URI has no fragment; otherwise it
     * returns the signature check result.
     */
    public final boolean verifyIntent(Intent intent) {
        Uri data = intent.getData();
        boolean verified = false;
        if(data != null) {
            // The fragment carries the signature of the scheme-specific part
            String fragment = data.getFragment();
            if(fragment != null) {
                String payload = data.getSchemeSpecificPart();
                byte[] payloadBytes = null;
                try {
                    payloadBytes = payload.getBytes("UTF8");
                }
                catch(UnsupportedEncodingException e) {
                    // UTF-8 is always available in Java, so this only turns the checked exception
                    // into an error.
                    throw new AssertionError(((Throwable)e));
                }

                // Bad Base64 in the fragment is not caught here and reaches the caller as an
                // exception.
                byte[] signature = Base64.decode(fragment, 10);
                Signature verifier = this.verifier;
                try {
                    verifier.update(payloadBytes);
                    // The same Signature object is reused for every call; verify resets it to the
                    // state left by initVerify, ready for the next intent.
                    return verifier.verify(signature);
                }
                catch(SignatureException e) {
                    throw new AssertionError(((Throwable)e));
                }
            }

            return false;
        }

        return verified;
    }

    public ClidSignatureVerifier(Context context) {
        super();
        try {
            InputStream assetStream = context.getAssets().open("public_key.der");
            DataInputStream input = new DataInputStream(assetStream);
            // The key buffer is sized from available() on the asset stream, and readFully fills
            // exactly that many bytes.
            byte[] keyBytes = new byte[input.available()];
            input.readFully(keyBytes);
            input.close();
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            this.verifier = Signature.getInstance("MD5WithRSA");
            this.verifier.initVerify(publicKey);
            return;
        }
        catch(InvalidKeySpecException e) {
            throw new AssertionError(((Throwable)e));
        }
        catch(NoSuchAlgorithmException e) {
            throw new AssertionError(((Throwable)e));
        }
        catch(IOException e) {
            throw new AssertionError(((Throwable)e));
        }
        catch(InvalidKeyException e) {
            throw new AssertionError(((Throwable)e));
        }
    }
}
