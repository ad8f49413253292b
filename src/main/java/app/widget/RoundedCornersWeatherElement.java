package app.widget;

import com.yandex.widget.R;

import app.rates.WeatherData;

/**
 * Rounded-corners weather element: the plain weather element in the rounded-corners layout.
 */
final class RoundedCornersWeatherElement extends WeatherElement {
   RoundedCornersWeatherElement(WeatherData data) {
      super(data);
   }

   @Override
   protected final int getLayoutId() {
      return R.layout.lannovo_widget_rounded_corners_design_weather_element;
   }
}
