/*
 * Weather preview item built from a resource value, a theme-to-icon map and a description; it
 * reports no temperature and never expires.
 */
package lannovo.trends;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.rates.AbstractWeatherData;
import region.model.Informer;

import java.util.HashMap;

final class WeatherPreviewItem extends AbstractWeatherData {

    WeatherPreviewItem(@NonNull Integer points, @Nullable HashMap images, @Nullable String text, @NonNull Informer source) {
        super(points, images, text, null, source);
    }

    @Override
    public final Integer getTemperature() {
        // Returns null whatever value was passed to the constructor as points.
        return null;
    }

    @Override
    public final long getExpiry() {
        return Long.MAX_VALUE;
    }
}
