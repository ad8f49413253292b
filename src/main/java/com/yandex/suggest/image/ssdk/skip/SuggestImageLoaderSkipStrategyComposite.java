/*
 * Combines several skip strategies: shouldSkip is true for a loader and suggest when
 * CollectionHelper.anyMatch reports a match over the strategies, using a SkipPredicate bound to
 * that loader and suggest.
 */
package com.yandex.suggest.image.ssdk.skip;

import com.yandex.suggest.helpers.CollectionHelper;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderSkipStrategy;
import com.yandex.suggest.model.BaseSuggest;

import java.util.ArrayList;
import java.util.List;

import predicates.SkipPredicate;

public class SuggestImageLoaderSkipStrategyComposite
    implements SuggestImageLoaderSkipStrategy
{
    private final List<? extends SuggestImageLoaderSkipStrategy> strategies;

    public SuggestImageLoaderSkipStrategyComposite(ArrayList arraylist)
    {
        // The field holds the caller's list itself, so later changes to that list are seen by
        // shouldSkip.
        strategies = arraylist;
    }

    @Override
    public final boolean shouldSkip(SuggestImageLoader suggestimageloader, BaseSuggest basesuggest)
    {
        final SkipPredicate predicate = new SkipPredicate(suggestimageloader, basesuggest);
        return CollectionHelper.anyMatch((List) strategies, predicate);
    }
}
