/*
 * Builds clickable weather informers whose icon theme and text colour follow the theme name given
 * to the factory. The marker must be WeatherData, otherwise the cast throws ClassCastException.
 */
package app.rates;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yandex.widget.R;

import app.deeplink.NotificationLinkBuilder;
import lannovo.trends.CacheMarker;
import lannovo.trends.ElementFactory;
import lannovo.trends.ElementUpdater;

public final class WeatherInformerFactory implements ElementFactory {
    @NonNull
    private final String themeName;

    public WeatherInformerFactory(@NonNull final String themeName) {
        this.themeName = themeName;
    }

    @NonNull
    @Override
    public final ElementUpdater createElement(
            @NonNull final Context context, @NonNull final appstate.ViewState layoutProvider,
            @NonNull final CacheMarker marker, @NonNull final NotificationLinkBuilder linkBuilder) {
        return new ThemedWeatherInformer(context, layoutProvider, this.themeName, linkBuilder, (WeatherData) marker);
    }

    /**
     * Weather informer that maps a theme name to an icon theme and a text colour.
     */
    public static class ThemedWeatherInformer extends WeatherClickInformer {

        @NonNull
        private final String themeName;

        ThemedWeatherInformer(@NonNull final Context context, @NonNull final appstate.ViewState layoutProvider,
                              @NonNull final String themeName, @NonNull final NotificationLinkBuilder linkBuilder, @NonNull final WeatherData weatherData) {
            super(context, layoutProvider, weatherData, linkBuilder);
            this.themeName = themeName;
        }

        @NonNull
        @Override
        protected String getThemeName() {
            // The icon theme is the opposite of the given name: "light" reads dark icons, and any
            // other name, such as "dark", reads light icons.
            return "light".equals(this.themeName) ?
                    "dark" : "light";
        }

        @Override
        protected int getTextColorRes() {
            // Likewise, "light" selects the light text colour, and every other name selects the
            // default bar text colour.
            return "light".equals(this.themeName) ?
                    R.color.lannovo_bar_text_light : R.color.lannovo_bar_text;
        }

    }
}
