/*
 * Cached, expirable weather reading exposing a link, rate, description, temperature and
 * theme-specific icon URLs, any of which may be null.
 */
package app.rates;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lannovo.trends.CacheMarker;
import lannovo.trends.Expirable;

public interface WeatherData extends CacheMarker, Expirable {

    @Nullable
    String getLink();

    @Nullable
    Integer getRate();

    @Nullable
    String getDescription();

    @Nullable
    Integer getTemperature();

    @Nullable
    String getIconForTheme(@NonNull String theme);

    @Nullable
    String getIcon();

}
