/*
 * Renders a weather reading into remote views: a temperature formatted from the rate, an icon for
 * the informer's theme, and optionally a description that replaces the right divider. Icon URIs
 * take three routes. Http and https URLs go through the image loader and land via BitmapCallback.
 * Drawable URIs set a resource id directly. Other URIs are opened through the content resolver and
 * decoded on the calling thread. Subclasses adjust the theme name, text colour and temperature
 * format through protected hooks. An icon that cannot be obtained falls back to the invalid
 * drawable.
 */
package app.rates;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.yandex.widget.R;

import app.util2.AppUtils;
import app.util2.DrawableUris;

import java.io.FileInputStream;
import java.io.IOException;

import imageloader.ImageLoader;
import imageloader.ImageStore;
import lannovo.trends.AlwaysValid;

public class WeatherInformer extends AlwaysValid {

    /**
     * Built once per informer from the context; it serves only http and https icons.
     */
    @NonNull
    private final ImageLoader<ImageStore> loader;
    @Nullable
    private final WeatherData weatherData;

    public WeatherInformer(@NonNull final Context context, @Nullable WeatherData weatherData) {
        this.weatherData = weatherData;
        this.loader = new ImageLoader.Builder<>(ImageLoader.create(context)).build();
    }

    @Override
    public void applyTo(@NonNull final Context context, @NonNull final RemoteViews views, final boolean needKeyboard) {
        // The displayed temperature is the reading's rate. With no data it is null and is shown as
        // a dash.
        final Integer temperature = this.weatherData != null ? this.weatherData.getRate() : null;

        views.setViewVisibility(R.id.yandex_bar_weather_temperature, View.VISIBLE);
        views.setTextViewText(R.id.yandex_bar_weather_temperature, this.formatTemperature(context, temperature));
        this.bindTextColor(R.id.yandex_bar_weather_temperature, context, views);

        // The icon is looked up under getThemeName(), so subclasses that override it choose which
        // theme's URL is used. A missing entry binds the invalid drawable.
        final String iconUrl = this.weatherData != null ? this.weatherData.getIconForTheme(this.getThemeName()) : null;
        this.bindIcon(context, views, iconUrl, R.drawable.lannovo_informer_weather_invalid);

        final String description = this.weatherData != null ? this.weatherData.getDescription() : null;
        // The description shows only when needKeyboard is set and the description is non-empty,
        // and in that case the divider is hidden.
        if (needKeyboard && !TextUtils.isEmpty(description)) {
            views.setViewVisibility(R.id.yandex_bar_weather_description, View.VISIBLE);
            views.setTextViewText(R.id.yandex_bar_weather_description, description);
            this.bindTextColor(R.id.yandex_bar_weather_description, context, views);

            views.setViewVisibility(R.id.yandex_bar_weather_right_divider, View.GONE);
        } else {
            views.setViewVisibility(R.id.yandex_bar_weather_right_divider, View.VISIBLE);
        }
    }

    protected void bindIcon(@NonNull final Context context, @NonNull final RemoteViews views,
                            @Nullable final String iconUrl, @DrawableRes final int invalidRes) {
        // A null URL means there is no icon for this theme, so the fallback drawable is shown
        // straight away.
        if (iconUrl == null) {
            views.setViewVisibility(R.id.yandex_bar_weather_icon, View.VISIBLE);
            views.setImageViewResource(R.id.yandex_bar_weather_icon, invalidRes);
            return;
        }

        final Uri uri = Uri.parse(iconUrl);

        final String scheme = uri.getScheme();
        // The scheme comparison ignores case. A URI without a scheme gives null and is not treated
        // as a picture URI.
        final boolean isPictureUri = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);

        if (isPictureUri) {
            final ImageLoader.ImageSize size = ImageLoader.ImageSize.ORIGINAL;
            final BitmapCallback callback = new BitmapCallback(views, invalidRes);
            // The callback writes the bitmap into these same RemoteViews, or the fallback on an
            // error or a null result.
            this.loader.load(iconUrl, size, callback);
        } else if (DrawableUris.isDrawableUri(uri)) {
            // the drawable id is carried in the uri query
            int id;
            if (DrawableUris.isDrawableUri(uri)) {
                try {
                    // The drawable id is parsed from the query. A missing or non-numeric query
                    // becomes 0, which is not a valid resource id.
                    id = Integer.parseInt(uri.getQuery());
                } catch (final NumberFormatException e) {
                    id = 0;
                }
            } else {
                id = 0;
            }

            views.setViewVisibility(R.id.yandex_bar_weather_icon, View.VISIBLE);
            views.setImageViewResource(R.id.yandex_bar_weather_icon, id);
        } else {
            Bitmap bitmap = null;
            FileInputStream fis = null;

            // Other URIs, such as content or file URIs, are read through the content resolver and
            // decoded into a bitmap.
            try {
                //noinspection resource
                final ParcelFileDescriptor result = context.getContentResolver()
                        .openFileDescriptor(uri, "r");

                if (result == null) {
                    uri.toString();
                } else {
                    fis = new FileInputStream(result.getFileDescriptor());
                    // decodeStream returns null when the data cannot be decoded as an image, which
                    // leads to the fallback below.
                    bitmap = BitmapFactory.decodeStream(fis);
                }
            } catch (final IOException | OutOfMemoryError ex) {
            } finally {
                // The stream is closed whether decoding succeeded, failed or never started.
                AppUtils.closeQuietly(fis);
            }

            views.setViewVisibility(R.id.yandex_bar_weather_icon, View.VISIBLE);
            // Read failures, out-of-memory errors and a null descriptor all leave the bitmap null,
            // so the fallback drawable is shown.
            if (bitmap != null) {
                views.setImageViewBitmap(R.id.yandex_bar_weather_icon, bitmap);
            } else {
                views.setViewVisibility(R.id.yandex_bar_weather_icon, View.VISIBLE);
                views.setImageViewResource(R.id.yandex_bar_weather_icon, invalidRes);
            }
        }
    }

    protected void bindTextColor(@IdRes final int viewId, @NonNull final Context context,
                                 @NonNull final RemoteViews views) {
        views.setTextColor(viewId, ContextCompat.getColor(context, this.getTextColorRes()));
    }

    @Nullable
    protected final WeatherData getWeatherData() {
        return this.weatherData;
    }

    @NonNull
    protected String getThemeName() {
        // Base informers use the light icon; subclasses override this.
        return "light";
    }

    @NonNull
    protected String formatTemperature(@NonNull final Context context, final Integer temperature) {
        // Null shows a dash and zero uses its own string. Any other value, negative included, goes
        // through the mask, so 5 formats the mask with 5.
        if (temperature == null) {
            return "—";
        }

        if (temperature == 0) {
            return context.getString(R.string.lannovo_weather_temperature_zero);
        } else {
            return context.getString(R.string.lannovo_weather_temperature_mask, temperature);
        }
    }

    @ColorRes
    protected int getTextColorRes() {
        return R.color.lannovo_bar_text;
    }

    /**
     * Receives the loader's result for one icon load and writes either the bitmap or the fallback
     * drawable into the weather icon view of the captured RemoteViews.
     */
    private static final class BitmapCallback implements ImageLoader.Callback {
        @NonNull
        private final RemoteViews views;
        @IdRes
        final int iconId;
        @DrawableRes
        final int fallbackRes;

        BitmapCallback(@NonNull final RemoteViews views, @DrawableRes final int fallbackRes) {
            this.views = views;
            this.iconId = R.id.yandex_bar_weather_icon;
            this.fallbackRes = fallbackRes;
        }

        @Override
        public final void onSuccess(final Object result) {
            // The result is cast to Bitmap, so the loader must deliver a Bitmap or null; anything
            // else throws ClassCastException.
            final Bitmap bitmap = (Bitmap) result;
            this.views.setViewVisibility(this.iconId, View.VISIBLE);
            if (bitmap != null) {
                this.views.setImageViewBitmap(this.iconId, bitmap);
            } else {
                this.views.setViewVisibility(this.iconId, View.VISIBLE);
                this.views.setImageViewResource(this.iconId, this.fallbackRes);
            }
        }

        @Override
        public final void onError() {
            // On failure the fallback drawable replaces the icon.
            this.views.setViewVisibility(this.iconId, View.VISIBLE);
            this.views.setImageViewResource(this.iconId, this.fallbackRes);
        }
    }

}
