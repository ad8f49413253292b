package ru.yandex.lannovo.splash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.res.ResourcesCompat;

import com.yandex.widget.R;

/**
 * Backgrounds behind the splash previews: one plain rounded shape in the glow colour.
 */
final class PreviewBackgrounds {

    private PreviewBackgrounds() {
    }

    /**
     * The glow of the widget pages; an opaque glow is drawn in full colour, else half through.
     */
    static Drawable createGlowBackground(final boolean opaque, final Context context) {
        final GradientDrawable drawable = createShape(context.getResources());
        drawable.setAlpha(opaque ? 0xFF : 0x80);
        return drawable;
    }

    /**
     * The glow of the dark splash: a rounded card for the widget preview, a plain band for the bar.
     */
    static Drawable createBackground(final boolean widget, final Resources resources) {
        final GradientDrawable drawable = createShape(resources);
        if (!widget) {
            drawable.setCornerRadius(0);
        }
        return drawable;
    }

    private static GradientDrawable createShape(final Resources resources) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ResourcesCompat.getColor(resources, R.color.lannovo_splashscreen_glow, null));
        drawable.setCornerRadius(resources.getDimension(R.dimen.lannovo_splashscreen_corner_radius_light));
        return drawable;
    }
}
