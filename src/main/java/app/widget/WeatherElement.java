/*
 * Weather widget element built on WidgetElement with WeatherData as its data. createClickIntent
 * turns the data into a weather informer link. createRenderer passes the context on to
 * createTemplate, which builds a WeatherInformer. create returns RoundedCornersWeatherElement
 * instead when the rounded-corners flag is set.
 */
package app.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.yandex.widget.R;

import app.deeplink.LannovoLink;
import app.rates.WeatherData;
import app.rates.WeatherInformer;

import lannovo.trends.CacheMarker;
import lannovo.trends.ElementUpdater;

public class WeatherElement extends WidgetElement {
   @Override
   protected final PendingIntent createClickIntent(final Context context, CacheMarker marker, final int widgetId) {
      WeatherData data = (WeatherData)marker;
      LannovoLink link = LannovoLink.informer(widgetId, "weather");
      // With null data the link goes out without parameters; the weather URL is added only when it
      // is non-empty.
      if (data != null) {
         String url = data.getLink();
         if (!TextUtils.isEmpty(url)) {
            link.withParam("weatherUrl", url);
         }

         Integer regionId = data.getTemperature();
         if (regionId != null) {
            link.withParam("regionId", String.valueOf(regionId));
         }
      }

      return link.toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);
   }

   /**
    * Package-private constructor; code outside the package uses create.
    */
   WeatherElement(WeatherData data) {
      super(data);
   }

   public static final WeatherElement create(final WeatherData data, final boolean roundedCorners) {
      WeatherElement element;
      if (roundedCorners) {
         element = new RoundedCornersWeatherElement(data);
      } else {
         element = new WeatherElement(data);
      }

      return element;
   }

   @Override
   public final int getIcon() {
      // The preview icon is the sunny splash-screen icon, regardless of the actual weather.
      return R.drawable.lannovo_splashscreen_weather_sunny_icon;
   }

   @Override
   public final String getId() {
      return "Weather";
   }

   @Override
   protected ElementUpdater createRenderer(final Context context, CacheMarker marker) {
      // Casts the marker to WeatherData; subclasses can override createTemplate to change the
      // renderer while keeping this cast.
      return this.createTemplate(context, (WeatherData)marker);
   }

   @Override
   protected final int getContainerId() {
      return R.id.weather_element_container;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.lannovo_widget_weather_element;
   }

   @Override
   protected final int getTitleRes() {
      return R.string.lannovo_widget_preferences_element_weather_title;
   }

   @Override
   protected final int getBackgroundRes() {
      return R.color.lannovo_widget_preview_element_weather_background;
   }

   protected ElementUpdater createTemplate(final Context context, final WeatherData data) {
      return new WeatherInformer(context, data);
   }
}
