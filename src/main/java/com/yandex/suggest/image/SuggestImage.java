/*
 * Immutable holder for a loaded icon and the settings used to show it. Its constructor is
 * package-private, so outside this package instances come from SuggestImageBuilder.build, which
 * passes every value through unchanged. The getters return the stored values as they are.
 */
package com.yandex.suggest.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A loaded suggest icon with how to show it: background colour, scale type and size in pixels
 * (0 = the view's own).
 */
public final class SuggestImage {

    @NonNull
    private final Drawable drawable;
    /**
     * An ARGB colour int, which defaults to Color.TRANSPARENT when built through the builder.
     */
    private final int backgroundColor;
    /**
     * Null when the builder was given no scale type.
     */
    @Nullable
    private final ImageView.ScaleType scaleType;
    private final int width;
    private final int height;

    SuggestImage(@NonNull final Drawable drawable, final int backgroundColor,
                 @Nullable final ImageView.ScaleType scaleType, final int width, final int height) {
        this.drawable = drawable;
        this.backgroundColor = backgroundColor;
        this.scaleType = scaleType;
        this.width = width;
        this.height = height;
    }

    @NonNull
    public Drawable getDrawable() {
        return drawable;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Nullable
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
