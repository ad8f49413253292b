/*
 * Maps a drawable URI for a cloudy or rainy weather icon to its variant for the given theme. Other
 * drawable URIs are returned unchanged, and URIs that are not drawable URIs give null.
 */
package app.rates;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.DrawableUris;
import com.yandex.widget.R;

public final class WeatherIconResolver {

    @Nullable
    public static String resolveWeatherIcon(@NonNull final String rawDrawableUri, @NonNull final String theme) {
        final Uri uri = Uri.parse(rawDrawableUri);
        if (!DrawableUris.isDrawableUri(uri)) {
            return null;
        }

        // the drawable id is carried in the uri query
        int drawableId;
        if (DrawableUris.isDrawableUri(uri)) {
            try {
                // A missing or non-numeric query makes parseInt throw, leaving id 0, which matches
                // none of the icons, so the input URI is returned.
                drawableId = Integer.parseInt(uri.getQuery());
            } catch (final NumberFormatException e) {
                drawableId = 0;
            }
        } else {
            drawableId = 0;
        }

        // Each icon has a light and a dark drawable. A light one is swapped for its dark twin only
        // when the theme is "dark", and a dark one for its light twin under any other theme; the
        // cloudy id with theme "light" returns the input.
        if (drawableId == R.drawable.lannovo_splashscreen_weather_cloudy_icon) {
            return "dark".equals(theme) ?
                    DrawableUris.getDrawableUri(R.drawable.lannovo_splashscreen_weather_cloudy_icon_dark) : rawDrawableUri;
        }

        if (drawableId == R.drawable.lannovo_splashscreen_weather_cloudy_icon_dark) {
            return !"dark".equals(theme) ?
                    DrawableUris.getDrawableUri(R.drawable.lannovo_splashscreen_weather_cloudy_icon) : rawDrawableUri;
        }

        if (drawableId == R.drawable.lannovo_splashscreen_weather_rainy_icon) {
            return "dark".equals(theme) ?
                    DrawableUris.getDrawableUri(R.drawable.lannovo_splashscreen_weather_rainy_icon_dark) : rawDrawableUri;
        }

        if (drawableId == R.drawable.lannovo_splashscreen_weather_rainy_icon_dark) {
            return !"dark".equals(theme) ?
                    DrawableUris.getDrawableUri(R.drawable.lannovo_splashscreen_weather_rainy_icon) : rawDrawableUri;
        }

        return rawDrawableUri;
    }
}
