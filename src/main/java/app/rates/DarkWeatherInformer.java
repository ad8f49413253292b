/*
 * Themed weather informer that always reads "dark" icons and writes negative temperatures with a
 * dedicated minus string.
 */
package app.rates;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yandex.widget.R;

import app.deeplink.NotificationLinkBuilder;

public abstract class DarkWeatherInformer extends WeatherInformerFactory.ThemedWeatherInformer {

    DarkWeatherInformer(@NonNull final Context context, @NonNull final appstate.ViewState layoutProvider,
                        @NonNull final String themeName, @NonNull final NotificationLinkBuilder linkBuilder, @NonNull final WeatherData weatherData) {
        super(context, layoutProvider, themeName, linkBuilder, weatherData);
    }

    @NonNull
    @Override
    protected final String getThemeName() {
        return "dark";
    }

    @NonNull
    @Override
    protected final String formatTemperature(@NonNull final Context context, final Integer temperature) {
        if (temperature == null) {
            // A missing temperature shows a dash, as in the base class.
            return "—";
        }

        // A negative value passes its absolute value into the minus mask, so -5 is formatted from
        // 5. Zero and positive values fall back to the base formatting.
        if (temperature < 0) {
            return context.getString(R.string.lannovo_weather_temperature_minus_mask, Math.abs(temperature));
        } else {
            return super.formatTemperature(context, temperature);
        }
    }

}
