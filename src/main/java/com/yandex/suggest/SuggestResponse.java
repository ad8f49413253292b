/*
 * Holds one parsed answer: the request id, the prefetch text, the enrichment context, the ads flag
 * and one list for each suggest kind. The constructor takes raw lists and turns each null into an
 * empty list. That way, every getter for a list returns a list, never null.
 */
package com.yandex.suggest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.model.CarouselSuggest;
import com.yandex.suggest.model.DivSuggest;
import com.yandex.suggest.model.EnrichmentContext;
import com.yandex.suggest.model.FactSuggest;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.model.TextSuggest;
import com.yandex.suggest.model.WordSuggest;

import java.util.Collections;
import java.util.List;

/**
 * One answer of the suggest server, as read by SuggestResponseAdapter.
 */
public class SuggestResponse extends AbstractSuggestResponse {

    @Nullable
    private final String requestId;
    @Nullable
    private final String prefetch;
    @Nullable
    private final EnrichmentContext enrichmentContext;
    @NonNull
    private final List<WordSuggest> words;
    @NonNull
    private final List<NavigationSuggest> navigations;
    @NonNull
    private final List<FactSuggest> facts;
    @NonNull
    private final List<TextSuggest> texts;
    @NonNull
    private final List<NavigationSuggest> turboApps;
    @NonNull
    private final List<DivSuggest> divs;
    private final boolean maybeAds;
    @NonNull
    private final List<CarouselSuggest> carousels;

    /**
     * The lists are raw, so their element types are not checked here. A wrong element surfaces as
     * ClassCastException only when read through a typed getter.
     */
    @SuppressWarnings("unchecked")
    public SuggestResponse(@Nullable final String requestId, @Nullable final String prefetch,
                           @Nullable final EnrichmentContext enrichmentContext,
                           @Nullable final List words, @Nullable final List navigations,
                           @Nullable final List facts, @Nullable final List texts,
                           @Nullable final List turboApps, @Nullable final List divs,
                           final boolean maybeAds, @Nullable final List carousels) {
        this.requestId = requestId;
        this.prefetch = prefetch;
        this.enrichmentContext = enrichmentContext;
        // Non-null lists are stored as given, not copied. Changes the caller makes afterwards show
        // through the getters.
        this.words = orEmpty(words);
        this.navigations = orEmpty(navigations);
        this.facts = orEmpty(facts);
        this.texts = orEmpty(texts);
        this.turboApps = orEmpty(turboApps);
        this.divs = orEmpty(divs);
        this.maybeAds = maybeAds;
        this.carousels = orEmpty(carousels);
    }

    @NonNull
    private static <T> List<T> orEmpty(@Nullable final List<T> list) {
        // Collections.emptyList is immutable, so adding to a list that was null throws
        // UnsupportedOperationException.
        return list != null ? list : Collections.<T>emptyList();
    }

    @Nullable
    public String getRequestId() {
        return requestId;
    }

    @Nullable
    public String getPrefetch() {
        return prefetch;
    }

    @Nullable
    public EnrichmentContext getEnrichmentContext() {
        return enrichmentContext;
    }

    @NonNull
    public List<WordSuggest> getWords() {
        return words;
    }

    @NonNull
    public List<NavigationSuggest> getNavigations() {
        return navigations;
    }

    @NonNull
    public List<FactSuggest> getFacts() {
        return facts;
    }

    @NonNull
    public List<TextSuggest> getTexts() {
        return texts;
    }

    @NonNull
    public List<NavigationSuggest> getTurboApps() {
        return turboApps;
    }

    @NonNull
    public List<DivSuggest> getDivs() {
        return divs;
    }

    /**
     * Reports the ads flag exactly as passed to the constructor.
     */
    public boolean isMaybeAds() {
        return maybeAds;
    }

    @NonNull
    public List<CarouselSuggest> getCarousels() {
        return carousels;
    }
}
