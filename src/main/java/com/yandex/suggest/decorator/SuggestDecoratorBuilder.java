/*
 * Builds the default decorator chain: normalize the URL, set the referer, apply the no-history
 * flag, then add the session id.
 */
package com.yandex.suggest.decorator;

import com.yandex.suggest.helpers.RefererProvider;

import java.util.ArrayList;

public class SuggestDecoratorBuilder {

    private ArrayList<BaseSuggestDecorator> decorators = new ArrayList<>();

    public static SuggestDecorator createDecorator(RefererProvider refererProvider) {
        SuggestDecoratorBuilder b = new SuggestDecoratorBuilder();

        // Normalization runs first so later decorators see and extend the normalized URL.
        b.decorators.add(new NormalizeSuggestDecorator());
        b.decorators.add(new RefererSuggestDecorator(refererProvider));
        b.decorators.add(new NoSaveHistorySuggestDecorator());
        b.decorators.add(new SessionIdSuggestDecorator());

        // The chain is wrapped in a composite only when it holds more than one decorator; an empty
        // chain becomes a pass-through, and a single decorator is returned directly.
        final int decoratorsNumber = b.decorators.size();
        if (decoratorsNumber == 0) {
            return new DumbSuggestDecorator();
        } else if (decoratorsNumber == 1) {
            return b.decorators.get(0);
        } else {
            return new CompositeSuggestDecorator(b.decorators);
        }
    }
}
