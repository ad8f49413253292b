package com.yandex.suggest.image;

import androidx.annotation.NonNull;

import com.yandex.suggest.model.BaseSuggest;

/**
 * Tells a composite loader to pass over one of its loaders for a suggest.
 */
public interface SuggestImageLoaderSkipStrategy {
    boolean shouldSkip(@NonNull SuggestImageLoader loader, @NonNull BaseSuggest suggest);
}
