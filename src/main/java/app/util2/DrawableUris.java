package app.util2;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DrawableUris {

    private static final Uri DRAWABLE_BASE_URI = new Uri.Builder().
            scheme("res").
            authority("drawable").
            build();

    @NonNull
    public static String getDrawableUri(final int resId) {
        return DRAWABLE_BASE_URI.buildUpon()
                .query(Integer.toString(resId))
                .build().toString();
    }

    /**
     * Matches on scheme and authority only; the query is not checked.
     */
    public static boolean isDrawableUri(@Nullable final Uri uri) {
        return uri != null &&
                DRAWABLE_BASE_URI.getScheme().equals(uri.getScheme()) &&
                DRAWABLE_BASE_URI.getAuthority().equals(uri.getAuthority());
    }

}
