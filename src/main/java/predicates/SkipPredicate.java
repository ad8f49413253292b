/*
 * Turns each skip strategy into a predicate over one fixed loader and suggest pair, so a list of
 * strategies can be filtered with it.
 */
package predicates;

import com.yandex.suggest.helpers.Predicate;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderSkipStrategy;
import com.yandex.suggest.model.BaseSuggest;

/**
 * Matches the skip strategies that tell the loader to pass over the suggest.
 */
public final class SkipPredicate implements Predicate<SuggestImageLoaderSkipStrategy> {

    private final SuggestImageLoader loader;
    private final BaseSuggest suggest;

    public SkipPredicate(final SuggestImageLoader loader, final BaseSuggest suggest) {
        this.loader = loader;
        this.suggest = suggest;
    }

    @Override
    public boolean test(final SuggestImageLoaderSkipStrategy strategy) {
        // The result is simply the strategy's own answer for the pair given at construction.
        return strategy.shouldSkip(loader, suggest);
    }
}
