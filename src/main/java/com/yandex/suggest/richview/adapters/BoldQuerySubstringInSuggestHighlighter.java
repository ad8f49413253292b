/*
 * Marks the part of a suggestion that matches the typed query in bold, either anywhere in the text
 * or only at its start. Two lazily created shared instances cover the two modes. Matching ignores
 * case and the query's outer spaces. The bold is applied as one span over the original suggestion
 * text.
 */
package com.yandex.suggest.richview.adapters;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.yandex.suggest.adapter.SuggestHighlighter;
import com.yandex.suggest.model.SuggestHelper;

public class BoldQuerySubstringInSuggestHighlighter implements SuggestHighlighter {

    /**
     * Created on the first call to getSubstringHighlighter and then returned on every later call.
     */
    private static BoldQuerySubstringInSuggestHighlighter substringInstance;
    private static BoldQuerySubstringInSuggestHighlighter prefixInstance;

    /**
     * One span object, created on first use, is reused for every string this instance highlights.
     */
    protected StyleSpan boldSpan;

    /**
     * Fixed at construction and picks which of the two matching modes highlight uses.
     */
    private final boolean prefixMatch;

    // Bolds query as prefix (prefixMatch = true) or substring (prefixMatch = false) in suggestion
    @Override
    public final CharSequence highlight(String query, String suggest) {
        // With no query there is nothing to match, so the suggestion comes back as a plain string.
        if (SuggestHelper.isEmpty(query)) {
            return suggest;
        }
        // Example: query " Cat" and suggest "Concatenate" give q "cat". In substring mode indexOf
        // returns 3, end is 6 and "cat" is bolded. In prefix mode startsWith fails, index is -1
        // and the plain suggestion is returned.
        final String q = query.trim().toLowerCase();
        final String sLow = suggest.toLowerCase();
        final int index;
        if (!prefixMatch) {
            index = sLow.indexOf(q);
        } else {
            if (sLow.startsWith(q)) {
                index = 0;
            } else {
                index = -1;
            }
        }
        if (index > -1) {
            // Bold section ends after the query, bounded by the suggestion length
            final int end = Math.min(index + q.length(), suggest.length());
            final SpannableString result = new SpannableString(suggest);
            // Created only once a match is found, so calls that never match allocate no span.
            if (boldSpan == null) {
                boldSpan = new StyleSpan(Typeface.BOLD);
            }
            result.setSpan(boldSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return result;
        }
        return suggest;
    }

    protected BoldQuerySubstringInSuggestHighlighter(boolean prefixMatch) {
        this.prefixMatch = prefixMatch;
    }

    /**
     * Returns the shared instance that matches anywhere in the suggestion.
     */
    public static SuggestHighlighter getSubstringHighlighter() {
        if (substringInstance == null) {
            substringInstance = new BoldQuerySubstringInSuggestHighlighter(false);
        }
        return substringInstance;
    }

    /**
     * Returns the shared instance that matches only at the start of the suggestion.
     */
    public static SuggestHighlighter getPrefixHighlighter() {
        if (prefixInstance == null) {
            prefixInstance = new BoldQuerySubstringInSuggestHighlighter(true);
        }
        return prefixInstance;
    }

}
