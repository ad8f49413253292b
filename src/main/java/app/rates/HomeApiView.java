package app.rates;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.view.o_2;

import app.deeplink.NotificationLinkBuilder;

final class HomeApiView extends TrafficInformer {
    HomeApiView(o_2 contextAccessor, TrafficData trafficData, NotificationLinkBuilder notificationLinkBuilder) {
        super(contextAccessor, trafficData, notificationLinkBuilder);
    }

    /**
     * Left empty, so this view binds no click intent of its own.
     */
    @Override
    public final void bindClickIntent(Context context, RemoteViews remoteViews) {
    }
}
