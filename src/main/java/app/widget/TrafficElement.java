/*
 * Traffic widget element built on WidgetElement with TrafficData as its data. createClickIntent
 * turns the data into a traffic informer link. createRenderer hands off to createTemplate, whose
 * TrafficIconMapper chooses the semaphore drawable. The rounded-corners subclass replaces the
 * layout and both renderer hooks, and the create factory picks between the two classes by the
 * rounded-corners flag.
 */
package app.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.yandex.widget.R;

import app.deeplink.LocationParamsProvider;
import app.deeplink.LannovoLink;
import app.rates.TrafficData;
import app.rates.TrafficInformer2;

import lannovo.trends.CacheMarker;
import lannovo.trends.ElementUpdater;

public class TrafficElement extends WidgetElement {
   @Override
   protected final PendingIntent createClickIntent(final Context context, final CacheMarker marker, final int widgetId) {
      TrafficData data = (TrafficData)marker;
      LannovoLink link = LannovoLink.informer(widgetId, "traffic");
      // Null data still yields a link, just without parameters. The URL is added only when it is
      // non-empty, and coordinates only when both latitude and longitude are present, so a lone
      // latitude is dropped.
      if (data != null) {
         String url = data.getUrl();
         if (!TextUtils.isEmpty(url)) {
            link.withParam("trafficUrl", url);
         }

         Double lat = data.getLat();
         Double lon = data.getLon();
         if (lat != null && lon != null) {
            link.withParam("lat", LocationParamsProvider.formatCoordinate(lat));
            link.withParam("lon", LocationParamsProvider.formatCoordinate(lon));
         }
      }

      return link.toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);
   }

   /**
    * Protected, so other packages build instances through create.
    */
   protected TrafficElement(TrafficData data) {
      super(data);
   }

   public static final TrafficElement create(final TrafficData data, final boolean roundedCorners) {
      TrafficElement element;
      if (roundedCorners) {
         element = new RoundedCornersTrafficElement(data);
      } else {
         element = new TrafficElement(data);
      }

      return element;
   }

   @Override
   public final int getIcon() {
      // Always returns the green traffic icon, whatever the current data.
      return R.drawable.lannovo_widget_informer_traffic_green;
   }

   @Override
   public final String getId() {
      return "Traffic";
   }

   @Override
   protected ElementUpdater createRenderer(final Context context, CacheMarker marker) {
      // The marker is cast to TrafficData, so passing any other CacheMarker fails with
      // ClassCastException.
      return this.createTemplate((TrafficData)marker);
   }

   @Override
   protected final int getContainerId() {
      return R.id.traffic_element_container;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.lannovo_widget_traffic_element;
   }

   @Override
   protected final int getTitleRes() {
      return R.string.lannovo_widget_preferences_element_traffic_title;
   }

   @Override
   protected final int getBackgroundRes() {
      return R.color.lannovo_widget_preview_element_traffic_background;
   }

   protected ElementUpdater createTemplate(final TrafficData data) {
      return new TrafficElement.TrafficIconMapper(data);
   }

   private static final class TrafficIconMapper extends TrafficInformer2 {
      TrafficIconMapper(TrafficData data) {
         super(data);
      }

      @Override
      protected final int getSemaphoreDrawable(final String status) {
         // Unknown statuses fall back to grey, and a null status throws NullPointerException from
         // the String switch.
         switch(status) {
            case "YELLOW":
               return R.drawable.lannovo_widget_informer_traffic_yellow;
            case "RED":
               return R.drawable.lannovo_widget_informer_traffic_red;
            case "GREEN":
               return R.drawable.lannovo_widget_informer_traffic_green;
            default:
               return R.drawable.lannovo_widget_informer_traffic_grey;
         }
      }
   }
}
