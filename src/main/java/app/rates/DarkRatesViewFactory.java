/*
 * Builds a DarkRatesView from the cache data, which must be a WeatherData. Any other type makes
 * the cast throw ClassCastException.
 */
package app.rates;

import android.content.Context;

import appstate.ViewState;

import app.deeplink.NotificationLinkBuilder;
import lannovo.trends.CacheMarker;
import lannovo.trends.ElementFactory;
import lannovo.trends.ElementUpdater;

public final class DarkRatesViewFactory implements ElementFactory {
    @Override
    public final ElementUpdater createElement(Context context, ViewState contextAccessor, CacheMarker cacheData, NotificationLinkBuilder notificationLinkBuilder) {
        return new DarkRatesView(context, contextAccessor, (WeatherData) cacheData, notificationLinkBuilder);
    }
}
