/*
 * Null-tolerant checks on suggest containers, built on CollectionHelper.
 */
package com.yandex.suggest.helpers;

import androidx.annotation.Nullable;

import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.model.BaseSuggest;

public final class SuggestsContainerHelper {

    private SuggestsContainerHelper() {
    }

    public static boolean isEmpty(@Nullable final SuggestsContainer container) {
        return container == null || container.isEmpty();
    }

    public static boolean containsMatching(@Nullable final SuggestsContainer container,
                                           final Predicate<BaseSuggest> predicate) {
        // A null container gives false; otherwise its suggest list is searched with anyMatch,
        // which also treats a null list as having no match.
        return container != null && CollectionHelper.anyMatch(container.getSuggests(), predicate);
    }

}
