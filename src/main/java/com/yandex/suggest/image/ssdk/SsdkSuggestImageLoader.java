/*
 * Composite image loader that tries its loaders in order for a suggest. It also excludes any
 * loader that an optional skip strategy rejects for that suggest. Both loadImage and canLoadImage
 * in the parent go through isLoadable, so the filter applies to both.
 */
package com.yandex.suggest.image.ssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderSkipStrategy;
import com.yandex.suggest.image.ssdk.composite.SuggestImageLoaderComposite;
import com.yandex.suggest.image.ssdk.skip.SuggestImageLoaderSkipStrategyComposite;
import com.yandex.suggest.model.BaseSuggest;

import java.util.ArrayList;

/**
 * Loads images for {@link BaseSuggest},
 * affected by the skip strategy {@link SuggestImageLoaderSkipStrategy}.
 */
public class SsdkSuggestImageLoader extends SuggestImageLoaderComposite {
    /**
     * Null means no loader is ever skipped.
     */
    @Nullable
    private final SuggestImageLoaderSkipStrategy skipStrategy;

    public SsdkSuggestImageLoader(@NonNull ArrayList<? extends SuggestImageLoader> imageLoaders,
                                  @Nullable SuggestImageLoaderSkipStrategyComposite skipStrategy) {
        super(imageLoaders);
        this.skipStrategy = skipStrategy;
    }

    @Override
    protected final boolean isLoadable(SuggestImageLoader loader, BaseSuggest baseSuggest) {
        // A loader must be able to load the suggest and must not be vetoed; the strategy is only
        // asked once canLoadImage is true.
        return loader.canLoadImage(baseSuggest)
                && !(skipStrategy != null && skipStrategy.shouldSkip(loader, baseSuggest));
    }
}
