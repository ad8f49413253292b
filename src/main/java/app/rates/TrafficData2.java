/*
 * Traffic data built from a TrafficInfo for a region. It adds the info's two scores, exposed
 * through getLat and getLon, and the info's expiry.
 */
package app.rates;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import region.model.Region;

final class TrafficData2 extends AbstractTrafficData {

    @Nullable
    private final Double lat;
    @Nullable
    private final Double lon;
    private final long expiry;

    TrafficData2(@NonNull final TrafficInfo data, @NonNull final Region region) {
        super(data.getValue(), data.getLevel(), data.getDescription(), data.getUrl(), region);
        // The first score becomes lat and the second becomes lon; either may be null.
        this.lat = data.getFirstScore();
        this.lon = data.getSecondScore();
        this.expiry = data.getExpiry();
    }

    @Nullable
    @Override
    public final Double getLat() {
        return lat;
    }

    @Nullable
    @Override
    public final Double getLon() {
        return lon;
    }

    @Override
    public final long getExpiry() {
        return expiry;
    }

}
