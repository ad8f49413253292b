/*
 * Supplies the last known location, using the GPS provider or the network provider depending on
 * the a_2.a results for the fine and coarse location permissions.
 */
package ru.yandex.speechkit.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.a_2;

import ru.yandex.speechkit.LocationProvider;

public class DefaultLocationProvider implements LocationProvider {
    private final Context context;

    public DefaultLocationProvider(final Context context) {
        // Keeps the application context instead of the one passed in, so a passed Activity is not
        // retained.
        this.context = context.getApplicationContext();
    }

    @Override
    public Location getLocation() {
        Location ret = null;
        // Fine location is tried first and uses GPS. Coarse location is tried only when fine does
        // not give PERMISSION_GRANTED, and it uses the network provider. If neither check passes,
        // null is returned without touching LocationManager.
        if (a_2.a(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getLastKnownLocation returns null when the provider has no cached fix, so callers
            // must handle null.
            ret = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } else if (a_2.a(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            ret = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        return ret;
    }
}
