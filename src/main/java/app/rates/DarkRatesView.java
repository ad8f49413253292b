/*
 * Weather informer variant for the "dark" theme: getThemeName reports "dark", and bindTextColor
 * has an empty body, so this class sets no text colour through that hook.
 */
package app.rates;

import android.content.Context;
import android.widget.RemoteViews;

import appstate.ViewState;

import app.deeplink.NotificationLinkBuilder;

final class DarkRatesView extends WeatherClickInformer {
    DarkRatesView(Context context, ViewState contextAccessor, WeatherData weatherData, NotificationLinkBuilder notificationLinkBuilder) {
        super(context, contextAccessor, weatherData, notificationLinkBuilder);
    }

    @Override
    protected final void bindTextColor(int i2, Context context, RemoteViews remoteViews) {
    }

    @Override
    protected final String getThemeName() {
        return "dark";
    }
}
