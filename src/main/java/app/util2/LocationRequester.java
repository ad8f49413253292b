/*
 * Requests one location update from whichever provider best matches a medium-power,
 * medium-accuracy criteria, provided either location permission is held. LoggingLocationListener
 * is a listener whose only work is reading the coordinates of a non-null location.
 */
package app.util2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

public final class LocationRequester {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Shared by every request and configured once in the static block below; later changes would
     * affect all requesters.
     */
    private static final Criteria CRITERIA = new Criteria();

    static {
        new LoggingLocationListener();
        CRITERIA.setPowerRequirement(Criteria.POWER_MEDIUM);
        CRITERIA.setHorizontalAccuracy(Criteria.ACCURACY_MEDIUM);
    }

    public static class LoggingLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(final Location location) {
            if (location != null) {
                final int flags = DEFAULT_FLAGS;
                location.getLatitude();
                location.getLongitude();
            }
        }

        @Override
        public final void onProviderDisabled(final String provider) {
        }

        @Override
        public final void onProviderEnabled(final String provider) {
        }

        @Override
        public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
        }
    }

    private final Context appContext;

    private final LocationManager locationManager;

    public LocationRequester(@NonNull final Context context) {
        appContext = context.getApplicationContext();
        locationManager = (LocationManager)appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns true once the request is registered, not when a fix arrives. It returns false if
     * there is no location service, neither permission is granted, or registration throws. The
     * null looper sends callbacks to the calling thread's looper, so a call from a thread without
     * one ends in the catch and returns false.
     */
    public boolean requestSingleUpdate(@NonNull final LocationListener listener) {
        boolean requestResult = false;
        if (locationManager != null && hasLocationPermission(appContext)) {
            try {
                locationManager.requestSingleUpdate(CRITERIA, listener, null);
                requestResult = true;
            } catch (Exception ignored) {
            }
        }
        return requestResult;
    }

    @SuppressLint("MissingPermission")
    static boolean hasLocationPermission(final Context context) {
        return PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

}
