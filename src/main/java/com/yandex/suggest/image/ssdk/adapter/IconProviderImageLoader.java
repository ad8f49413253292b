/*
 * Adapts the IconProvider carried by an IntentSuggest to the image-loader interface. Suggests of
 * any other type, or with no provider, get EMPTY_REQUEST from loadImage and false from
 * canLoadImage. An AsyncIconProvider is started and can be dismissed through the returned
 * Cancellable. Any other provider is read once, and the listener is told at once whether an icon
 * was returned.
 */
package com.yandex.suggest.image.ssdk.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.yandex.suggest.AsyncIconProvider;
import com.yandex.suggest.IconProvider;
import com.yandex.suggest.image.Cancellable;
import com.yandex.suggest.image.Cancellables;
import com.yandex.suggest.image.ImageLoadingException;
import com.yandex.suggest.image.SuggestImageBuilder;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderRequest;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.IntentSuggest;

public class IconProviderImageLoader implements SuggestImageLoader {
    /**
     * Holds one provider; executing it either starts async loading or reports a synchronous
     * result.
     */
    private static class IconProviderRequest implements SuggestImageLoaderRequest {
        @NonNull
        private final IconProvider provider;

        IconProviderRequest(@NonNull IconProvider provider) {
            this.provider = provider;
        }

        @Override
        public final Cancellable execute(@NonNull final Listener listener) {
            final IconProvider provider = this.provider;
            // The async check comes first, so getIcon is not called on an AsyncIconProvider here.
            if (provider instanceof AsyncIconProvider) {
                final AsyncIconProvider asyncProvider = (AsyncIconProvider) provider;
                asyncProvider.startLoading();
                // Cancelling the returned handle calls dismiss on the provider.
                return asyncProvider::dismiss;
            }

            // The icon is read again at execute time, even though canLoadImage already read it. A
            // null result becomes an ImageLoadingException for the listener.
            final Drawable icon = provider.getIcon();
            if (icon != null) {
                listener.onImageLoaded(new SuggestImageBuilder().build(icon));
            } else {
                listener.onImageLoadingError(new ImageLoadingException());
            }
            // The synchronous result has already been delivered, so there is nothing to cancel.
            return Cancellables.NO_OP;
        }
    }

    @Override
    public final SuggestImageLoaderRequest loadImage(@NonNull BaseSuggest suggest) {
        final IconProvider provider;
        if (suggest instanceof IntentSuggest) {
            provider = ((IntentSuggest) suggest).getIconProvider();
        } else {
            provider = null;
        }

        return provider != null
                ? new IconProviderRequest(provider)
                : SuggestImageLoaderRequest.EMPTY_REQUEST;
    }

    @Override
    public final boolean canLoadImage(@NonNull BaseSuggest suggest) {
        final IconProvider provider;
        if (suggest instanceof IntentSuggest) {
            provider = ((IntentSuggest) suggest).getIconProvider();
        } else {
            provider = null;
        }

        // An async provider counts as loadable without being asked. A synchronous provider counts
        // only if its icon is currently non-null.
        return provider != null && (provider instanceof AsyncIconProvider
                || provider.getIcon() != null);
    }
}
