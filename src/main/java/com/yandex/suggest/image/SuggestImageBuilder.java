/*
 * Fluent builder for SuggestImage, where each setter stores one value and returns the builder so
 * the calls chain. Until they are set, fields keep their defaults: a transparent background, a
 * null scale type, and zero width and height.
 */
package com.yandex.suggest.image;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SuggestImageBuilder {

    private int backgroundColor = Color.TRANSPARENT;
    @Nullable
    private ImageView.ScaleType scaleType;
    private int width;
    private int height;

    public SuggestImageBuilder setBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public SuggestImageBuilder setScaleType(@Nullable final ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public SuggestImageBuilder setWidth(final int width) {
        this.width = width;
        return this;
    }

    public SuggestImageBuilder setHeight(final int height) {
        this.height = height;
        return this;
    }

    /**
     * Can be called more than once, and each call makes a new SuggestImage from the current
     * values, so one configured builder can wrap several drawables.
     */
    @NonNull
    public SuggestImage build(@NonNull final Drawable drawable) {
        return new SuggestImage(drawable, backgroundColor, scaleType, width, height);
    }
}
