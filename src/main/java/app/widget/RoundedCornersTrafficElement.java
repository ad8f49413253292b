/*
 * Traffic element for the rounded-corners design. It reuses TrafficElement's click handling and
 * titles but supplies its own layout. Its TrafficInformer2 subclass has rounded-corners drawables,
 * its own text color and a points label.
 */
package app.widget;

import android.content.Context;

import com.yandex.widget.R;

import app.rates.TrafficData;
import app.rates.TrafficInformer2;
import app.rates.InformerTypes;

import lannovo.trends.CacheMarker;
import lannovo.trends.ElementUpdater;

import java.util.HashSet;

public final class RoundedCornersTrafficElement extends TrafficElement {
   @Override
   protected final ElementUpdater createRenderer(final Context context, CacheMarker marker) {
      // Builds the mapper directly instead of through createTemplate; both paths produce the same
      // mapper type.
      TrafficData data = (TrafficData)marker;
      return new RoundedCornersTrafficElement.RoundedCornersTrafficIconMapper(data);
   }

   @Override
   protected final int getLayoutId() {
      return R.layout.lannovo_widget_rounded_corners_design_traffic_element;
   }

   @Override
   protected final ElementUpdater createTemplate(final TrafficData data) {
      return new RoundedCornersTrafficElement.RoundedCornersTrafficIconMapper(data);
   }

   public RoundedCornersTrafficElement(TrafficData data) {
      super(data);
   }

   private static final class RoundedCornersTrafficIconMapper extends TrafficInformer2 {
      RoundedCornersTrafficIconMapper(TrafficData data) {
         super(data);
      }

      @Override
      protected final int getSemaphoreDrawable(final String status) {
         // An unknown status falls back to the maps drawable rather than grey. A null status
         // throws NullPointerException, as any switch on a String does.
         switch(status) {
            case "YELLOW":
               return R.drawable.lannovo_widget_rounded_corners_design_informer_traffic_yellow;
            case "RED":
               return R.drawable.lannovo_widget_rounded_corners_design_informer_traffic_red;
            case "GREY":
               return R.drawable.lannovo_widget_rounded_corners_design_informer_traffic_grey;
            case "GREEN":
               return R.drawable.lannovo_widget_rounded_corners_design_informer_traffic_green;
            default:
               return R.drawable.lannovo_widget_maps;
         }
      }

      @Override
      protected final int getTextColorRes() {
         return R.color.lannovo_widget_rounded_corners_design_informer_text;
      }

      @Override
      protected final String formatValue(Context context, int points) {
         HashSet validStatuses = InformerTypes.VALID_STATUSES;
         // Only 0 to 10 points inclusive are formatted with the plural string, so 3 becomes the
         // plural text for 3; -1 or 11 shows an em dash.
         if (!(points >= 0 && points <= 10)) {
            return "\u2014";
         }

         return String.format(context.getResources()
                 .getQuantityString(R.plurals.lannovo_widget_element_traffic_points, points), Integer.valueOf(points));
      }
   }
}
