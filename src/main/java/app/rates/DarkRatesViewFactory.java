package app.rates;

import android.content.Context;

import androidx.core.view.o_2;

import app.deeplink.NotificationLinkBuilder;
import lannovo.trends.CacheMarker;
import lannovo.trends.ElementFactory;
import lannovo.trends.ElementUpdater;

public final class DarkRatesViewFactory implements ElementFactory {
    @Override
    public final ElementUpdater createElement(Context context, o_2 contextAccessor, CacheMarker cacheData, NotificationLinkBuilder notificationLinkBuilder) {
        return new DarkRatesView(context, contextAccessor, (WeatherData) cacheData, notificationLinkBuilder);
    }
}
