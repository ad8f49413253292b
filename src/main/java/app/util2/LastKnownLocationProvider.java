/*
 * Picks the freshest cached location among the GPS, network and passive providers without
 * requesting a new fix. getLastKnown queries one provider only when its matching permission is
 * held, and getBestLocation filters the three results by an age threshold.
 */
package app.util2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.LocationAgeHelper;

public final class LastKnownLocationProvider implements LocationSource {

    private final Context appContext;

    private final LocationManager locationManager;

    public LastKnownLocationProvider(@NonNull final Context context) {
        appContext = context.getApplicationContext();
        locationManager = (LocationManager)appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    @Nullable
    @Override
    public Location getBestLocation(@NonNull final LocationAgeHelper locationAgeHelper, long threshold) {
        try {
            final Location gpsLoc = getLastKnown(LocationManager.GPS_PROVIDER, Manifest.permission.ACCESS_FINE_LOCATION);
            final Location networkLoc = getLastKnown(LocationManager.NETWORK_PROVIDER, Manifest.permission.ACCESS_COARSE_LOCATION);
            final Location passiveLoc = getLastKnown(LocationManager.PASSIVE_PROVIDER, Manifest.permission.ACCESS_COARSE_LOCATION);
            Location bestLoc = null;
            for (Location loc : new Location[]{gpsLoc, networkLoc, passiveLoc}) {
                if (loc != null) {
                    long locAge = locationAgeHelper.getLocationAge(loc);
                    if (locAge <= threshold && (bestLoc == null || LocationAgeHelper.getLocationAge(bestLoc) > locAge)) {
                        bestLoc = loc;
                    }
                }
            }
            return bestLoc;
        } catch (Exception ignored) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    Location getLastKnown(final String provider, final String permission) {
        Location loc = null;
        if (locationManager != null && PermissionUtils.hasPermission(appContext, permission)) {
            try {
                loc = locationManager.getLastKnownLocation(provider);
            } catch (Exception ignored) {
            }
        }
        return loc;
    }

}
