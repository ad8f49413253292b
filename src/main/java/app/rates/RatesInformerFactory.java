/*
 * Builds a yellow-bordered rates informer for each cached marker. The marker must be a
 * RatesSource, otherwise the cast throws ClassCastException.
 */
package app.rates;

import android.content.Context;

import androidx.annotation.NonNull;

import app.deeplink.NotificationLinkBuilder;
import lannovo.trends.CacheMarker;
import lannovo.trends.ElementFactory;
import lannovo.trends.ElementUpdater;

public final class RatesInformerFactory implements ElementFactory {

    @NonNull
    @Override
    public final ElementUpdater createElement(@NonNull final Context context, @NonNull final appstate.ViewState layoutProvider, @NonNull final CacheMarker marker, @NonNull final NotificationLinkBuilder linkBuilder) {
        return new YellowBorderedRatesInformer(layoutProvider, (RatesSource) marker, linkBuilder);
    }

}
