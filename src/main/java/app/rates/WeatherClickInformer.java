/*
 * Weather informer that adds a click action. After the base binds the temperature, icon and
 * description, it sets the icon's content description and attaches a pending intent for a
 * "weather" informer link to the container and the divider. The same link can be put on a separate
 * left click area. The informer reports itself enabled only when it has both an icon and a usable
 * rate.
 */
package app.rates;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.widget.R;

import app.deeplink.NotificationLinkBuilder;

public class WeatherClickInformer extends WeatherInformer {

    @NonNull
    private final appstate.ViewState layoutProvider;
    @NonNull
    private final NotificationLinkBuilder linkBuilder;

    WeatherClickInformer(@NonNull final Context context, @NonNull final appstate.ViewState layoutProvider, @NonNull final WeatherData weatherData,
                         @NonNull final NotificationLinkBuilder linkBuilder) {
        super(context, weatherData);
        this.layoutProvider = layoutProvider;
        this.linkBuilder = linkBuilder;
    }

    /**
     * Builds the "weather" informer link. Each parameter is added only when its value is present,
     * so with null weather data the link carries no parameters.
     */
    private PendingIntent createWeatherIntent(@NonNull final Context context) {
        final NotificationLinkBuilder linkBuilder = NotificationLinkBuilder.informer("weather");
        final WeatherData weatherData = this.getWeatherData();
        if (weatherData != null) {
            final String url = weatherData.getLink();
            if (!TextUtils.isEmpty(url)) {
                linkBuilder.addParam("weatherUrl", url);
            }

            final Integer regionId = weatherData.getTemperature();
            if (regionId != null) {
                linkBuilder.addParam("regionId", String.valueOf(regionId));
            }
        }

        return linkBuilder.toPendingIntent(context, 0);
    }

    @Override
    public final void applyTo(@NonNull final Context context, @NonNull final RemoteViews views, final boolean needKeyboard) {
        // The base populates temperature, icon and description first; this method only adds to
        // those views.
        super.applyTo(context, views, needKeyboard);

        final WeatherData weatherData = this.getWeatherData();

        if (hasWeatherData(weatherData)) {
            views.setContentDescription(R.id.yandex_bar_weather_icon, weatherData.getDescription());
        }

        // One intent is built and shared by the container and the right divider, so tapping either
        // one opens the same link.
        final PendingIntent pendingIntent = this.createWeatherIntent(context);
        views.setOnClickPendingIntent(R.id.lannovo_yandex_bar_informer_weather_container, pendingIntent);
        views.setOnClickPendingIntent(R.id.yandex_bar_weather_right_divider, pendingIntent);
    }

    @Override
    public final boolean isEnabled() {
        return hasWeatherData(this.getWeatherData());
    }

    public final void bindClickArea(@NonNull final Context context, @NonNull final RemoteViews views) {
        // Builds a fresh intent with the same link on each call.
        views.setOnClickPendingIntent(R.id.left_click_area, this.createWeatherIntent(context));
    }

    /**
     * Requires an icon (the light one, via getIcon) and a non-null rate other than -274. A rate of
     * 20 with an icon passes; a rate of -274 or a missing icon fails.
     */
    private static boolean hasWeatherData(@Nullable final WeatherData data) {
        if (data != null) {
            return (data.getIcon() != null) &&
                    (data.getRate() != null && data.getRate() != -274);
        } else {
            return false;
        }
    }

}
