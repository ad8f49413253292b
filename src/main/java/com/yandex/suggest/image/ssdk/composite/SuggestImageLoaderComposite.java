/*
 * Image loader that combines a list of loaders. It keeps, in list order, those whose isLoadable
 * check passes for the suggest and wraps their requests in one composite request. The public
 * methods are final, so subclasses change behaviour only through isLoadable.
 */
package com.yandex.suggest.image.ssdk.composite;

import androidx.annotation.NonNull;

import com.yandex.suggest.helpers.CollectionHelper;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderRequest;
import com.yandex.suggest.model.BaseSuggest;

import java.util.ArrayList;
import java.util.List;

public class SuggestImageLoaderComposite implements SuggestImageLoader {

    /**
     * The caller's list is stored as given, and its order sets the fallback order.
     */
    @NonNull
    private final List<? extends SuggestImageLoader> loaders;

    public SuggestImageLoaderComposite(@NonNull List<? extends SuggestImageLoader> imageLoaders) {
        this.loaders = imageLoaders;
    }

    @NonNull
    private SuggestImageLoaderCompositeRequest buildRequest(@NonNull BaseSuggest baseSuggest,
                                                            @NonNull final List<? extends SuggestImageLoader> loaders) {
        final List<SuggestImageLoaderRequest> requests = new ArrayList<>();
        for (final SuggestImageLoader loader : loaders) {
            // Each passing loader's loadImage is called here, while the request is built and
            // before anything is executed.
            if (isLoadable(loader, baseSuggest)) {
                requests.add(loader.loadImage(baseSuggest));
            }
        }
        // With no passing loader the list is empty, and executing the request reports an error
        // straight away.
        return new SuggestImageLoaderCompositeRequest(requests);
    }

    @Override
    public final SuggestImageLoaderRequest loadImage(@NonNull BaseSuggest suggest) {
        return buildRequest(suggest, loaders);
    }

    @Override
    public final boolean canLoadImage(@NonNull BaseSuggest suggest) {
        // The raw List cast lets the wildcard-typed list be tested with a Predicate of
        // SuggestImageLoader. The result is true if any loader passes isLoadable.
        return CollectionHelper.anyMatch((List) loaders, new CompositeFilterPredicate(this, suggest));
    }

    /**
     * The default accepts a loader exactly when it says it can load the suggest.
     */
    protected boolean isLoadable(SuggestImageLoader loader, BaseSuggest baseSuggest) {
        return loader.canLoadImage(baseSuggest);
    }

}
