/*
 * Provides one shared instance through getInstance and defines Container, which carries one parsed
 * result: a key, an enrichment context, text and navigation suggests, and a completion flag. The
 * code here only stores and returns these values and does no parsing of its own.
 */
package com.yandex.suggest.json;

import com.yandex.suggest.model.EnrichmentContext;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.model.TextSuggest;

import java.util.ArrayList;
import java.util.List;

public class SuggestJsonReaderExtensionPart {

    /**
     * Created when the class loads; the private constructor means getInstance always returns this
     * same object.
     */
    private static SuggestJsonReaderExtensionPart instance = new SuggestJsonReaderExtensionPart();

    private SuggestJsonReaderExtensionPart() {
    }

    public static SuggestJsonReaderExtensionPart getInstance() {
        return instance;
    }

    public static class Container {

        private final String key;

        private final EnrichmentContext enrichmentContext;

        private final List<TextSuggest> textSuggests;

        private final List<NavigationSuggest> navigationSuggests;

        /**
         * Returned as given by isComplete; nothing here derives it from the suggest lists.
         */
        private final boolean complete;

        /**
         * The constructor is package-private, so only code in this package can build one; the
         * lists are assigned directly, so the container shares them with whoever passed them in.
         */
        Container(String key, EnrichmentContext enrichmentContext, ArrayList<TextSuggest> textSuggests,
                 List<NavigationSuggest> navigationSuggests, boolean complete) {
            this.key = key;
            this.enrichmentContext = enrichmentContext;
            this.textSuggests = textSuggests;
            this.navigationSuggests = navigationSuggests;
            this.complete = complete;
        }

        public final EnrichmentContext getEnrichmentContext() {
            return enrichmentContext;
        }

        public final boolean isComplete() {
            return complete;
        }

        public final String getKey() {
            return key;
        }

        public final List<TextSuggest> getTextSuggests() {
            return textSuggests;
        }

        public final List<NavigationSuggest> getNavigationSuggests() {
            return navigationSuggests;
        }
    }
}
