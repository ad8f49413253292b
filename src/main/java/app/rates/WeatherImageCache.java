/*
 * Tells the image cache which weather icon URLs to load for an InformerResult, using the image
 * loader that ImageLoaders returns for the context.
 */
package app.rates;

import android.content.Context;
import android.text.TextUtils;

import icons.ThemeIcons;
import images.ImageLoader;
import images.ImageLoaders;
import ru.yandex.searchlib.informers.ConfigurableImageCache;

import java.util.HashSet;

public final class WeatherImageCache extends ConfigurableImageCache<InformerResult, ImageLoader> {
    @Override
    protected final HashSet getUrls(InformerResult informerData) {
        WeatherInfo weatherInfo = (WeatherInfo) ((InformerResult) informerData).getValue("weather");
        // No "weather" value (absent, or stored as null because it was invalid) or an empty icon
        // URL gives null. Otherwise the set holds the URL and its "dark" theme variant from
        // ThemeIcons.
        if (weatherInfo != null) {
            String iconUrl = weatherInfo.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                HashSet set = new HashSet(2);
                set.add(iconUrl);
                set.add(ThemeIcons.forTheme(iconUrl, "dark"));
                return set;
            }
        }
        return null;
    }

    public WeatherImageCache(Context context) {
        super(ImageLoaders.get(context));
    }
}
