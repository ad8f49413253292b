/*
 * Traffic preview item built from resource values and no location; its latitude and longitude are
 * null and it never expires.
 */
package lannovo.trends;

import androidx.annotation.NonNull;

import app.rates.AbstractTrafficData;
import region.model.Informer;

final class TrafficPreviewItem extends AbstractTrafficData {

    TrafficPreviewItem(int points, String color, String text, @NonNull Informer source) {
        super(points, color, text, null, source);
    }

    @Override
    public final Double getLat() {
        return null;
    }

    @Override
    public final Double getLon() {
        return null;
    }

    @Override
    public final long getExpiry() {
        // Long.MAX_VALUE keeps this item from lowering any expiry minimum.
        return Long.MAX_VALUE;
    }
}
