/*
 * Builds a SuggestImage from a network image description and an already loaded drawable.
 * Background colour, scale type and a pixel size are each copied onto a SuggestImageBuilder only
 * when the description provides a usable value. The size comes from SuggestImageSizeFactory, which
 * turns size and aspect codes into pixels.
 */
package com.yandex.suggest.image.factory;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.yandex.suggest.image.SuggestImage;
import com.yandex.suggest.image.SuggestImageBuilder;
import com.yandex.suggest.image.SuggestImageNetwork;
import android.util.Size;

public final class SuggestImageFactory {
    @NonNull
    private final SuggestImageBuilder builder = new SuggestImageBuilder();

    /**
     * Color.parseColor throws IllegalArgumentException for an unparseable colour string, and that
     * exception leaves this method.
     */
    @NonNull
    public static SuggestImage createImage(@NonNull SuggestImageNetwork imageNetwork,
                                           @NonNull Drawable drawable) {
        final SuggestImageFactory f = new SuggestImageFactory(imageNetwork);
        final String colorHex = imageNetwork.getBackgroundColor();
        if (colorHex != null) {
            f.builder.setBackgroundColor(Color.parseColor(colorHex));
        }
        final ImageView.ScaleType scaleType;
        // Only codes 1 and 2 are mapped, to CENTER_CROP and FIT_CENTER.
        switch (imageNetwork.getScaleType()) {
        case 1:
            scaleType = ImageView.ScaleType.CENTER_CROP;
            break;
        case 2:
            scaleType = ImageView.ScaleType.FIT_CENTER;
            break;
        default:
            // Unknown scale type: the builder keeps its default.
            scaleType = null;
            break;
        }
        if (scaleType != null) {
            f.builder.setScaleType(scaleType);
        }

        // A null result (unknown size or aspect code) leaves width and height at the builder's
        // defaults.
        final Size resolvedSize = SuggestImageSizeFactory.resolveSize(imageNetwork);
        if (resolvedSize != null) {
            f.builder.setWidth(resolvedSize.getWidth());
            f.builder.setHeight(resolvedSize.getHeight());
        }

        return f.builder.build(drawable);
    }

    /**
     * Only createImage creates instances, which gives each image a fresh builder.
     */
    private SuggestImageFactory(SuggestImageNetwork network) {
    }
}
