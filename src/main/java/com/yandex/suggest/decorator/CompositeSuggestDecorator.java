/*
 * Chains several decorators so they act as one, feeding each step's output into the next in list
 * order. The list is held as given, so its order decides which decorator sees whose parameters and
 * URL.
 */
package com.yandex.suggest.decorator;

import android.net.Uri;

import com.yandex.suggest.model.FullSuggest;
import com.yandex.suggest.mvp.SuggestState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompositeSuggestDecorator extends BaseSuggestDecorator {
    private final List<BaseSuggestDecorator> decorators;

    public CompositeSuggestDecorator(ArrayList<BaseSuggestDecorator> decorators) {
        this.decorators = decorators;
    }

    @Override
    protected final Uri decorateUri(Uri originUri, Map<String, String> params) {
        // Each decorator receives the URI produced by the one before it, so a normalization placed
        // first affects every later step.
        Uri u = originUri;
        for (BaseSuggestDecorator d : decorators) {
            u = d.decorateUri(u, params);
        }
        return u;
    }

    @Override
    protected final <T extends FullSuggest> String getDecoratedText(T suggest, Map<String, String> params) {
        // The first decorator that returns non-null text wins, and later ones are not asked.
        for (BaseSuggestDecorator d : decorators) {
            String text = d.getDecoratedText(suggest, params);
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Override
    protected final Map<String, String> prepareParams(FullSuggest suggest, Map<String, String> params, SuggestState uiState) {
        // The base step settles a non-null map before the loop, and each decorator may add to it
        // or replace it for the next.
        params = super.prepareParams(suggest, params, uiState);
        for (BaseSuggestDecorator d : decorators) {
            params = d.prepareParams(suggest, params, uiState);
        }
        return params;
    }
}
