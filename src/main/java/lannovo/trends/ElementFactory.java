/*
 * Builds an element updater from a context, widget view state, cache marker and link builder, or
 * returns null.
 */
package lannovo.trends;

import android.content.Context;

import androidx.annotation.Nullable;

import app.deeplink.NotificationLinkBuilder;

import appstate.ViewState;

public interface ElementFactory<K extends CacheMarker> {

    @Nullable
    ElementUpdater createElement(Context context, ViewState widgetId, K cacheMarker,
            NotificationLinkBuilder linkBuilder);
}
