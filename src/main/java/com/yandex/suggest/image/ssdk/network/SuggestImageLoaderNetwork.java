/*
 * Base for loaders whose icon is downloaded. A subclass maps a suggest to a SuggestImageNetwork
 * through resolveNetwork, and the injected SsdkDrawableNetworkLoader fetches its url. canLoadImage
 * only checks that such a description exists. Nothing is downloaded until the returned request's
 * execute is called, and the Cancellable from that download goes back to the caller. On success
 * the drawable is wrapped with the image's background colour when that colour parses, and errors
 * are passed on to the listener unchanged.
 */
package com.yandex.suggest.image.ssdk.network;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.image.ImageLoadingException;
import com.yandex.suggest.image.SuggestImageBuilder;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderRequest;
import com.yandex.suggest.image.SuggestImageNetwork;
import com.yandex.suggest.image.ssdk.network.drawable.SsdkDrawableNetworkLoader;
import com.yandex.suggest.model.BaseSuggest;

/**
 * Loads the network image that a suggest names (resolveNetwork), with its background colour.
 */
public abstract class SuggestImageLoaderNetwork implements SuggestImageLoader {

    @NonNull
    private final SsdkDrawableNetworkLoader networkLoader;

    protected SuggestImageLoaderNetwork(@NonNull final SsdkDrawableNetworkLoader networkLoader) {
        this.networkLoader = networkLoader;
    }

    /** The image of the suggest, or null when it has none. */
    @Nullable
    protected abstract SuggestImageNetwork resolveNetwork(@NonNull BaseSuggest suggest);

    @Override
    public boolean canLoadImage(@NonNull final BaseSuggest suggest) {
        // resolveNetwork is called again by loadImage, so the description is looked up twice.
        return resolveNetwork(suggest) != null;
    }

    @NonNull
    @Override
    public SuggestImageLoaderRequest loadImage(@NonNull final BaseSuggest suggest) {
        final SuggestImageNetwork image = resolveNetwork(suggest);
        if (image == null) {
            return SuggestImageLoaderRequest.EMPTY;
        }
        // The lambda returns the Cancellable from networkLoader.load, so cancelling the request
        // also suppresses both callbacks below.
        return listener -> networkLoader.load(image.getUrl(), new SsdkDrawableNetworkLoader.Callback() {
            @Override
            public void onLoaded(@NonNull final Drawable drawable) {
                final SuggestImageBuilder builder = new SuggestImageBuilder();
                // A missing or unparsable colour leaves the builder's transparent default. For
                // example "#FF0000" gives opaque red, while a malformed value gives null and no
                // colour is set.
                final Integer background = parseColor(image.getBackgroundColor());
                if (background != null) {
                    builder.setBackgroundColor(background);
                }
                listener.onImageLoaded(builder.build(drawable));
            }

            @Override
            public void onError(@NonNull final ImageLoadingException exception) {
                listener.onImageLoadingError(exception);
            }
        });
    }

    @Nullable
    private static Integer parseColor(@Nullable final String color) {
        // Null and empty mean no colour, and only the IllegalArgumentException from a malformed
        // value is caught below.
        if (color == null || color.isEmpty()) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
