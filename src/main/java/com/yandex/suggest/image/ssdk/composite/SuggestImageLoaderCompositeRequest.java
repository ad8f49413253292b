/*
 * Runs a list of image requests as one request. Requests are tried in order, and the first
 * successful image goes to the caller's listener. If the list is empty or every request fails, the
 * listener gets one ImageLoadingException.
 */
package com.yandex.suggest.image.ssdk.composite;

import androidx.annotation.NonNull;

import com.yandex.suggest.image.Cancellable;
import com.yandex.suggest.image.Cancellables;
import com.yandex.suggest.image.ImageLoadingException;
import com.yandex.suggest.image.SuggestImage;
import com.yandex.suggest.image.SuggestImageLoaderRequest;
import com.yandex.suggest.utils.Log;

import java.util.Iterator;
import java.util.List;

class SuggestImageLoaderCompositeRequest implements SuggestImageLoaderRequest {
    private final List<? extends SuggestImageLoaderRequest> requests;

    SuggestImageLoaderCompositeRequest(List<? extends SuggestImageLoaderRequest> requests) {
        this.requests = requests;
    }

    // Tries the requests one by one, falling back to the next one on failure.
    final Cancellable loadFrom(final Iterator<? extends SuggestImageLoaderRequest> iterator,
                               @NonNull final SuggestImageLoaderRequest.Listener listener) {
        // The loop body always returns, so the while acts as an if: it starts only the next
        // request.
        while (iterator.hasNext()) {
            return iterator.next().execute(
                    new SuggestImageLoaderRequest.Listener() {
                        @Override
                        public void onImageLoadingError(@NonNull ImageLoadingException exception) {
                            Log.debug("[SSDK:ImageCompositeRequest]", "Couldn't load image. Using fallback", exception);
                            // The same iterator is shared across calls, so the retry moves on past
                            // the request that failed. The Cancellable returned for the fallback
                            // is not passed back to the caller.
                            loadFrom(iterator, listener);
                        }

                        @Override
                        public void onImageLoaded(@NonNull SuggestImage icon) {
                            listener.onImageLoaded(icon);
                        }
                    });
        }
        // Reached when no requests remain. For example, with three requests that all fail, the
        // third failure lands here.
        listener.onImageLoadingError(new ImageLoadingException());
        return Cancellables.NO_OP;
    }

    @Override
    public final Cancellable execute(@NonNull final Listener listener) {
        // A fresh iterator per call means each execute starts again from the first request.
        return loadFrom(requests.iterator(), listener);
    }
}
