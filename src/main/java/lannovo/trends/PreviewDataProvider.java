/*
 * Builds preview items for a widget preview: traffic, weather and currency values read from app
 * resources, a trend entry, and the values of every widget host. Each built-in item points at a
 * default region titled from a string resource. The map is built on the first getItems call and
 * the same instance is returned afterwards, so hosts are read only once.
 */
package lannovo.trends;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import app.rates.AbstractInformerSet;
import app.util2.DrawableUris;
import caltavik.TrendQueryState;
import com.yandex.widget.R;
import region.model.Informer;
import region.model.Region;
import net.StringMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PreviewDataProvider {
	private final Collection<WidgetHost> sources;
	final Context appContext;
	@NonNull
	private final Region defaultSource;
	private StringMap items;

	public PreviewDataProvider(@NonNull Context context, @NonNull Collection<WidgetHost> widgetHosts) {
		// Keeping the application context avoids holding a shorter-lived context.
		appContext = context.getApplicationContext();
		sources = widgetHosts;
		// Built once and shared by every built-in preview item through getDataSource.
		defaultSource = new Region(
				appContext.getString(R.string.lannovo_widget_preview_region_title),
				0,
				null
		);
	}

	/**
	 * Returns null by default, so the map gets a null trend entry unless a subclass overrides
	 * this.
	 */
	protected TrendQueryState createTrendItem() {
		return null;
	}

	protected final Context getContext() {
		return appContext;
	}

	/**
	 * Subclasses may supply another source; it is called once for each built-in item.
	 */
	protected Informer getDataSource() {
		return defaultSource;
	}

	public final Map<String, CacheMarker> getItems() {
		if (items == null) {
			Resources resources = appContext.getResources();
			// Capacity covers the four built-in keys plus one entry per host, though a host can
			// add more.
			items = new StringMap(4 + sources.size());
			items.put("traffic", new TrafficPreviewItem(
					resources.getInteger(R.integer.lannovo_splashscreen_bar_preview_traffic_value),
					appContext.getString(R.string.lannovo_splashscreen_bar_preview_traffic_color),
					appContext.getString(R.string.lannovo_splashscreen_bar_preview_traffic_description),
					getDataSource()
			));
			StringMap stringMap = items;
			HashMap icons = new HashMap(2);
			// Light and dark themes share the same drawable URI.
			String str = DrawableUris.getDrawableUri(R.drawable.lannovo_splashscreen_bar_preview_weather_icon);
			icons.put("light", str);
			icons.put("dark", str);
			stringMap.put("weather", new WeatherPreviewItem(
					resources.getInteger(R.integer.lannovo_splashscreen_bar_preview_weather_temperature),
					icons,
					appContext.getString(R.string.lannovo_splashscreen_bar_preview_weather_description),
					getDataSource()
			));
			// The rate values come from string resources, and Float.valueOf throws
			// NumberFormatException if one of them is not a number.
			items.put("currency", new RatesPreviewItem(
					AbstractInformerSet.InformerItem.create(
							appContext.getString(R.string.lannovo_splashscreen_bar_preview_rates_first_currency),
							Float.valueOf(appContext.getString(R.string.lannovo_splashscreen_bar_preview_rates_first_value)),
							appContext.getString(R.string.lannovo_splashscreen_bar_preview_rates_first_format),
							appContext.getString(R.string.lannovo_splashscreen_bar_preview_rates_first_trend),
							null
					),
					AbstractInformerSet.InformerItem.create(
							appContext.getString(R.string.lannovo_splashscreen_bar_preview_rates_second_currency),
							Float.valueOf(appContext.getString(R.string.lannovo_splashscreen_bar_preview_rates_second_value)),
							appContext.getString(R.string.lannovo_splashscreen_bar_preview_rates_second_format),
							appContext.getString(R.string.lannovo_splashscreen_bar_preview_rates_second_trend),
							null
					),
					getDataSource()
			));
			StringMap stringMap2 = items;
			stringMap2.put("trend", createTrendItem());
			// Host values are added after the built-in items, so a host entry with the same key
			// replaces a built-in one.
			for (WidgetHost host : sources) {
				stringMap2.putAll(host.getValues());
			}
		}
		return items;
	}
}
