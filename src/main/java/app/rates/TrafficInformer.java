/*
 * Turns cached TrafficData into click behaviour and visibility for a traffic informer.
 * createPendingIntent builds a "traffic" deep link that carries the data's URL and coordinates
 * when present. applyTo attaches it to the traffic container and its right divider after the
 * parent binds the views, and bindClickIntent attaches it to the left click area. isEnabled shows
 * the informer only for a GREEN, YELLOW or RED level with a value from 0 to 10.
 */
package app.rates;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.yandex.widget.R;

import appstate.ViewState;

import app.deeplink.LocationParamsProvider;
import app.deeplink.NotificationLinkBuilder;

public class TrafficInformer extends TrafficInformer2 {

    private final ViewState owner;
    private final NotificationLinkBuilder urlBuilder;

    private PendingIntent createPendingIntent(final Context context) {
        this.urlBuilder.getClass();
        final NotificationLinkBuilder informer = NotificationLinkBuilder.informer("traffic");
        final TrafficData trafficData = this.getTrafficData();
        // With no traffic data the link is still built, just without any params.
        if (trafficData != null) {
            final String url = trafficData.getUrl();
            if (!TextUtils.isEmpty(url)) {
                informer.addParam("trafficUrl", url);
            }
            final Double lat = trafficData.getLat();
            final Double lon = trafficData.getLon();
            // Coordinates are added only as a pair; a reading with just one of them sends neither.
            if (lat != null && lon != null) {
                informer.addParam("lat", LocationParamsProvider.formatCoordinate(lat));
                informer.addParam("lon", LocationParamsProvider.formatCoordinate(lon));
            }
        }
        return informer.toPendingIntent(context, 0);
    }

    @Override
    public final void applyTo(final Context context, final RemoteViews remoteViews, final boolean b) {
        super.applyTo(context, remoteViews, b);
        // One intent is shared by both views, so tapping either opens the same link.
        final PendingIntent pendingIntent = this.createPendingIntent(context);
        remoteViews.setOnClickPendingIntent(R.id.lannovo_yandex_bar_informer_traffic_container, pendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.yandex_bar_traffic_right_divider, pendingIntent);
    }

    @Override
    public final boolean isEnabled() {
        this.owner.getClass();
        final TrafficData trafficData = this.getTrafficData();
        boolean available = false;
        if (trafficData != null) {
            final String level = trafficData.getLevel();
            // Matching ignores case, and equalsIgnoreCase returns false for null, so a null level
            // or GREY disables the informer; the level must also pass InformerTypes.isValidStatus.
            if (("GREEN".equalsIgnoreCase(level) || "YELLOW".equalsIgnoreCase(level) || "RED".equalsIgnoreCase(level)) && InformerTypes.isValidStatus(level)) {
                final int value = trafficData.getValue();
                if (value >= 0 && value <= 10) {
                    available = true;
                }
            }
        }
        return available;
    }

    TrafficInformer(final ViewState owner, final TrafficData trafficData, final NotificationLinkBuilder urlBuilder) {
        super(trafficData);
        this.owner = owner;
        this.urlBuilder = urlBuilder;
    }

    public void bindClickIntent(final Context context, final RemoteViews remoteViews) {
        remoteViews.setOnClickPendingIntent(R.id.left_click_area, this.createPendingIntent(context));
    }
}
