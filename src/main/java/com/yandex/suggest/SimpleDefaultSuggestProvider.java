/*
 * Makes the fallback suggest for the typed text. Text that the URL converter turns into a link
 * gives a navigation suggest. Other text gives a search suggest built by SuggestHelper. Text that
 * SuggestHelper deems empty gives null.
 */
package com.yandex.suggest;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.model.FullSuggest;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.model.SuggestHelper;
import com.yandex.suggest.model.TextSuggest;

/**
 * An address opens as a site, any other text is searched; empty text has no default suggest.
 */
public class SimpleDefaultSuggestProvider implements DefaultSuggestProvider {

    @NonNull
    private final UrlConverter urlConverter;

    public SimpleDefaultSuggestProvider(@NonNull final UrlConverter urlConverter) {
        this.urlConverter = urlConverter;
    }

    @Nullable
    @Override
    public FullSuggest getDefaultSuggest(@NonNull final String query) {
        if (SuggestHelper.isEmpty(query)) {
            return null;
        }
        // Trimmed text is used for the title, the address check and the search link alike.
        final String text = query.trim();
        final Uri url = urlConverter.convert(text);
        if (url != null) {
            // Both kinds get weight 0.0 and source "Default". The title, text and display text are
            // all the trimmed query.
            return new NavigationSuggest(text, text, 0.0d, text, url, "Default", null, false, false);
        }
        return new TextSuggest(text, 0.0d, SuggestHelper.makeSearchUri(text), "Default", null,
                false, false);
    }
}
