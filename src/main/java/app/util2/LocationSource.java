package app.util2;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.LocationAgeHelper;

/**
 * A source of the device location for requests (LastKnownLocationProvider).
 */
public interface LocationSource {

    /**
     * The best fix not older than the helper allows for the threshold, or null.
     */
    @Nullable
    Location getBestLocation(@NonNull LocationAgeHelper locationAgeHelper, long threshold);
}
