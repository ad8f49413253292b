/*
 * Checks whether an installed package's signing certificate is among a known set. initialize runs
 * CertificateRegistry.init and creates the shared instance once, under the class lock.
 * isGoogleSigned compares the package's single signature with KnownCertificates.trusted.
 */
package common.dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

import internal.Checks;

import javax.annotation.Nullable;

public final class GoogleSignatureVerifier {
    @Nullable
    private static GoogleSignatureVerifier instance;

    public GoogleSignatureVerifier(Context context) {
        context.getApplicationContext();
    }

    public static void initialize(Context context) {
        Checks.checkNotNull(context);
        synchronized (GoogleSignatureVerifier.class) {
            if (instance == null) {
                CertificateRegistry.init(context);
                GoogleSignatureVerifier verifier = new GoogleSignatureVerifier(context);
                instance = verifier;
            }

        }
    }

    @Nullable
    static final CertificateData getMatchingSignature(PackageInfo packageInfo, CertificateData... candidates) {
        Signature[] signatures = packageInfo.signatures;
        if (signatures == null) {
            return null;
        } else if (signatures.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        } else {
            CertificateBytes certificate = new CertificateBytes(packageInfo.signatures[0].toByteArray());

            for (int i = 0; i < candidates.length; ++i) {
                if (candidates[i].equals(certificate)) {
                    return candidates[i];
                }
            }

            return null;
        }
    }

    public static final boolean isGoogleSigned(PackageInfo packageInfo) {
        // A null packageInfo or null signatures give false before any lookup.
        return packageInfo != null && packageInfo.signatures != null && getMatchingSignature(packageInfo, KnownCertificates.trusted) != null;
    }
}
