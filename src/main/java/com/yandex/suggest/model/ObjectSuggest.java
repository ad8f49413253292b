package com.yandex.suggest.model;

import androidx.annotation.Nullable;

import com.yandex.suggest.model.base.BaseSuggestMeta;

/**
 * A suggest that carries server metadata (type, image, marks).
 */
public interface ObjectSuggest {
    @Nullable
    BaseSuggestMeta getMeta();
}
