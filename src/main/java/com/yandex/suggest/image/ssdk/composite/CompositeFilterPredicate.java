/*
 * Predicate that asks a composite whether one loader may load a given suggest. It lets the
 * collection helper apply the composite's possibly overridden isLoadable rule.
 */
package com.yandex.suggest.image.ssdk.composite;

import com.yandex.suggest.helpers.Predicate;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.model.BaseSuggest;

public final class CompositeFilterPredicate implements Predicate<SuggestImageLoader> {
    public final SuggestImageLoaderComposite composite;
    public final BaseSuggest suggest;

    public CompositeFilterPredicate(SuggestImageLoaderComposite composite, BaseSuggest suggest) {
        this.composite = composite;
        this.suggest = suggest;
    }

    @Override
    public final boolean test(SuggestImageLoader suggestImageLoader) {
        // Same package as the composite, so it can call the protected isLoadable.
        return composite.isLoadable(suggestImageLoader, suggest);
    }
}
