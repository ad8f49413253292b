/*
 * Base for loaders whose icon is a drawable already at hand for the suggest. A subclass supplies
 * loadDrawable. canLoadImage calls it and checks for a non-null result. loadImage calls it again
 * and, if it gets a drawable, returns a request that delivers the image synchronously inside
 * execute and has nothing to cancel.
 */
package com.yandex.suggest.image.ssdk.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.image.Cancellables;
import com.yandex.suggest.image.SuggestImageBuilder;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderRequest;
import com.yandex.suggest.model.BaseSuggest;

/**
 * Serves the drawable that a suggest carries itself (loadDrawable), at once.
 */
public abstract class SuggestImageLoaderDrawable implements SuggestImageLoader {

    @Nullable
    protected abstract Drawable loadDrawable(@NonNull BaseSuggest suggest);

    @Override
    public boolean canLoadImage(@NonNull final BaseSuggest suggest) {
        // loadImage calls loadDrawable a second time rather than reusing this result.
        return loadDrawable(suggest) != null;
    }

    @NonNull
    @Override
    public SuggestImageLoaderRequest loadImage(@NonNull final BaseSuggest suggest) {
        final Drawable drawable = loadDrawable(suggest);
        if (drawable == null) {
            // If the second call finds no drawable, EMPTY reports an ImageLoadingException to the
            // listener at once.
            return SuggestImageLoaderRequest.EMPTY;
        }
        return listener -> {
            // Built with the builder defaults: a transparent background, no scale type and zero
            // size.
            listener.onImageLoaded(new SuggestImageBuilder().build(drawable));
            return Cancellables.NO_OP;
        };
    }
}
