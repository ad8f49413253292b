/*
 * Traffic informer variant whose bindClickIntent override does nothing, so this method sets no
 * click intent on the RemoteViews.
 */
package app.rates;

import android.content.Context;
import android.widget.RemoteViews;

import appstate.ViewState;

import app.deeplink.NotificationLinkBuilder;

final class HomeApiView extends TrafficInformer {
    HomeApiView(ViewState contextAccessor, TrafficData trafficData, NotificationLinkBuilder notificationLinkBuilder) {
        super(contextAccessor, trafficData, notificationLinkBuilder);
    }

    @Override
    public final void bindClickIntent(Context context, RemoteViews remoteViews) {
    }
}
