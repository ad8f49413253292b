/*
 * Launches a URI intent only inside one of the browser packages listed in BROWSER_PACKAGES, and
 * leaves the building and starting of the intent to BrowsableUriIntent.
 */
package app.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class BrowserUriHandler extends BrowsableUriIntent {
    private static final String[] BROWSER_PACKAGES = { "com.yandex.browser", "com.yandex.browser.beta" };

    public BrowserUriHandler(@NonNull final Uri uri) {
        super(uri);
    }

    public BrowserUriHandler(@NonNull final Uri uri, @NonNull final UriTransformer uriTransformer) {
        super(uri, uriTransformer);
    }

    /**
     * Returns null and starts nothing when there is no intent or when InstalledPackageFinder finds
     * none of the listed packages. Otherwise it pins the intent to the package that was found and
     * lets the parent launch it.
     */
    @Nullable
    @Override
    public final String launch(@NonNull final Context context, @Nullable final Intent intent) {
        if (intent == null) {
            return null;
        }
        final String installedPackage = new InstalledPackageFinder(BrowserUriHandler.BROWSER_PACKAGES).findInstalledPackage(context);
        if (TextUtils.isEmpty((CharSequence)installedPackage)) {
            return null;
        }
        intent.setPackage(installedPackage);
        return super.launch(context, intent);
    }
}
