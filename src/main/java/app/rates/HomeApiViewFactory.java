/*
 * Builds a HomeApiView from the cache data, which must be a TrafficData for the cast to succeed.
 * The context argument is not used.
 */
package app.rates;

import android.content.Context;

import appstate.ViewState;

import app.deeplink.NotificationLinkBuilder;
import lannovo.trends.CacheMarker;
import lannovo.trends.ElementFactory;
import lannovo.trends.ElementUpdater;

public final class HomeApiViewFactory implements ElementFactory {
    @Override
    public final ElementUpdater createElement(Context context, ViewState contextAccessor, CacheMarker cacheData, NotificationLinkBuilder notificationLinkBuilder) {
        return new HomeApiView(contextAccessor, (TrafficData) cacheData, notificationLinkBuilder);
    }
}
