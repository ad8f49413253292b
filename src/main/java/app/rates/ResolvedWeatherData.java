/*
 * Weather data built from a WeatherInfo for a region. It takes the rate from the raw value label,
 * copies the description, link, temperature and expiry, and derives per-theme icon URLs from the
 * icon URL.
 */
package app.rates;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import icons.ThemeIcons;
import region.model.Region;

final class ResolvedWeatherData extends AbstractWeatherData {

    @Nullable
    private final Integer temperature;
    private final long expiry;

    ResolvedWeatherData(@NonNull final WeatherInfo weatherInfo, @NonNull final Region region) {
        super(weatherInfo.getRawData().getValue(), createIcons(weatherInfo.getIconUrl()),
                weatherInfo.getDescription(), weatherInfo.getLink(), region);
        this.temperature = weatherInfo.getTemperature();
        this.expiry = weatherInfo.getExpiry();
    }

    /**
     * A null URL gives a null map, which the base turns into an empty one. Otherwise the map
     * always has a "light" entry, and it gets "dark" only when ThemeIcons resolves one.
     */
    @Nullable
    private static HashMap<String, String> createIcons(@Nullable final String iconUrl) {
        if (iconUrl == null) {
            return null;
        }

        final HashMap<String, String> icons = new HashMap<>(2);


        String resolvedLightUrl = null;
        if (!TextUtils.isEmpty(iconUrl)) {
            // URLs already under the portal PNG path that WeatherInfo builds are kept as the light
            // icon without resolving.
            if (iconUrl.startsWith("https://yastatic.net/weather/i/icons/portal/png/")) {
                resolvedLightUrl = iconUrl;
            } else {
                resolvedLightUrl = ThemeIcons.forTheme(iconUrl, "light");
            }
        }

        // Falls back to the raw URL when no light variant was resolved or the URL was empty.
        icons.put("light", resolvedLightUrl != null ? resolvedLightUrl : iconUrl);


        final String resolvedDarkUrl = ThemeIcons.forTheme(iconUrl, "dark");
        if (resolvedDarkUrl != null) {
            icons.put("dark", resolvedDarkUrl);
        }

        return icons;
    }

    @Nullable
    @Override
    public final Integer getTemperature() {
        return this.temperature;
    }

    @Override
    public final long getExpiry() {
        return expiry;
    }

}
