/*
 * Each handler gets a context, the URI and an optional bundle, and returns whether it took the
 * URI.
 */
package app.deeplink;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface UriHandler {
    boolean handle(@NonNull final Context p0, @NonNull final Uri p1, @Nullable final Bundle p2);
}
