package com.yandex.suggest.model;

import androidx.annotation.Nullable;

/**
 * A suggest that the user acts on (opens, adds to or deletes from history), as opposed to the
 * helper rows of the list.
 */
public abstract class IntentSuggest extends BaseSuggest {

    public IntentSuggest(@Nullable final String text, final double weight,
                         @Nullable final String sourceType, @Nullable final String serverSrc,
                         final int uniqueId, final boolean deletable, final boolean insertable) {
        super(text, weight, sourceType, serverSrc, uniqueId, deletable, insertable);
    }
}
