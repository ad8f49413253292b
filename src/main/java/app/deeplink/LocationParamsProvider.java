/*
 * Turns the best last-known device location into request parameters: latitude, longitude, their
 * combined "ll" pair, the fix's age and its accuracy. buildParams casts the LocationSource to
 * LastKnownLocationProvider, asks it for the best location and fills a StringMap through
 * putLocationParams.
 */
package app.deeplink;

import android.location.Location;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import net.StringMap;
import app.util2.LastKnownLocationProvider;
import app.util2.LocationSource;

public final class LocationParamsProvider extends BaseParamsProvider {
    @NonNull
    private final LocationSource locationProvider;
    @NonNull
    private final LocationAgeHelper ageHelper;

    public LocationParamsProvider(@NonNull final LocationSource locationProvider, @NonNull final LocationAgeHelper ageHelper) {
        this.locationProvider = locationProvider;
        this.ageHelper = ageHelper;
    }

    @NonNull
    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> map = Collections.emptyMap();
        // Long.MAX_VALUE is passed as the limit, and the helper passed is
        // LocationAgeHelper.getInstance().
        final Location location = ((LastKnownLocationProvider) locationProvider)
                .getBestLocation(LocationAgeHelper.getInstance(), Long.MAX_VALUE);
        // No location leaves the immutable empty map.
        if (location != null) {
            final StringMap<String> params = new StringMap<>(5);
            putLocationParams(location, params);
            map = params;
        }
        return map;
    }

    /**
     * Example: lat 55.7558, lon 37.6173, accuracy 12.5 give "55.755800", "37.617300", ll
     * "55.755800,37.617300" and location_accuracy "12.500000"; location_recency is the fix age in
     * milliseconds.
     */
    public void putLocationParams(@NonNull Location location, StringMap<String> map) {
        map.put("lat", formatCoordinate(location.getLatitude()));
        map.put("lon", formatCoordinate(location.getLongitude()));
        map.put("location_recency", String.valueOf(LocationAgeHelper.getLocationAge(location)));
        map.put("location_accuracy", String.format(Locale.US, "%.6f", location.getAccuracy()));
        map.put("ll", formatCoordinate(location.getLatitude()) + "," + formatCoordinate(location.getLongitude()));
    }

    /**
     * Locale.US keeps the decimal separator a dot whatever the device locale, with six decimals
     * fixed.
     */
    public static String formatCoordinate(final double coordinate) {
        return String.format(Locale.US, "%.6f", coordinate);
    }
}
