package com.yandex.suggest.image;

import androidx.annotation.NonNull;

/**
 * One icon load; the listener hears the image or the failure.
 */
public interface SuggestImageLoaderRequest {

    /** No image: fails at once. */
    SuggestImageLoaderRequest EMPTY = listener -> {
        listener.onImageLoadingError(new ImageLoadingException());
        return Cancellables.NO_OP;
    };

    @NonNull
    Cancellable execute(@NonNull Listener listener);

    interface Listener {
        void onImageLoaded(@NonNull SuggestImage image);

        void onImageLoadingError(@NonNull ImageLoadingException exception);
    }
}
