/*
 * Returns every suggestion unchanged, ignoring the query.
 */
package com.yandex.suggest.richview.adapters;

import com.yandex.suggest.adapter.SuggestHighlighter;

public class NoHighlightSuggestHighlighter implements SuggestHighlighter {

    /**
     * Shared instance. The protected constructor still lets subclasses create their own.
     */
    public static final NoHighlightSuggestHighlighter instance = new NoHighlightSuggestHighlighter();

    protected NoHighlightSuggestHighlighter() {
    }

    // Does not highlight query in suggestion
    @Override
    public final CharSequence highlight(String query, String suggest) {
        return suggest;
    }

}
