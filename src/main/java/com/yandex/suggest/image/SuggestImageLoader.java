package com.yandex.suggest.image;

import androidx.annotation.NonNull;

import com.yandex.suggest.model.BaseSuggest;

/**
 * Loads the icons of the suggests it knows.
 */
public interface SuggestImageLoader {
    boolean canLoadImage(@NonNull BaseSuggest suggest);

    @NonNull
    SuggestImageLoaderRequest loadImage(@NonNull BaseSuggest suggest);
}
