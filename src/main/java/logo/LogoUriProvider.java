package logo;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.widget.R;

import java.util.concurrent.TimeUnit;

import app.deeplink.LocationAgeHelper;
import app.deeplink.UriTransformerChain;
import app.delegate.DelegatingInfo;
import app.util2.LocationSource;

/**
 * The web pages a search falls back to in the browser when no app takes the search link: the
 * home page, and the results page of a query with the clid, the location and the caller's
 * parameters.
 */
public class LogoUriProvider {

    private static final long LOCATION_MAX_AGE_MS = TimeUnit.HOURS.toMillis(1);

    private final DelegatingInfo info;
    private final LocationSource locationSource;

    LogoUriProvider(@NonNull DelegatingInfo info, @Nullable LocationSource locationSource) {
        this.info = info;
        this.locationSource = locationSource;
    }

    @NonNull
    public Uri defaultLogoUri(@NonNull Context context) {
        return withClid(Uri.parse(context.getString(R.string.lannovo_home_url)).buildUpon()).build();
    }

    /**
     * The results page of the query; voice marks a spoken query. The flags come from the search
     * link and are passed on as they are.
     */
    @NonNull
    public Uri buildUri(@NonNull Context context, @Nullable String query, boolean voice, int flags,
                        @Nullable UriTransformerChain transformerChain) {
        final Uri.Builder builder = Uri.parse(context.getString(R.string.lannovo_search_url)).buildUpon()
                .appendQueryParameter("text", query != null ? query : "");
        if (voice) {
            builder.appendQueryParameter("input", "voice");
        }
        if (flags != 0) {
            builder.appendQueryParameter("flags", String.valueOf(flags));
        }
        withClid(builder);
        if (locationSource != null) {
            final Location location = locationSource.getBestLocation(LocationAgeHelper.getInstance(), LOCATION_MAX_AGE_MS);
            if (location != null) {
                builder.appendQueryParameter("lat", String.valueOf(location.getLatitude()));
                builder.appendQueryParameter("lon", String.valueOf(location.getLongitude()));
            }
        }
        final Uri uri = builder.build();
        if (transformerChain == null) {
            return uri;
        }
        final Uri transformed = transformerChain.transform(uri);
        return transformed != null ? transformed : uri;
    }

    private Uri.Builder withClid(Uri.Builder builder) {
        final String clid = info.getClid();
        if (!TextUtils.isEmpty(clid)) {
            builder.appendQueryParameter("clid", clid);
        }
        return builder;
    }
}
