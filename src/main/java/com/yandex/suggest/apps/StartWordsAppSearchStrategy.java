/*
 * Decides whether an app suggest matches a typed prefix. It matches when the lowercased, trimmed
 * app text starts with the prefix, or when any later space-separated word does.
 */
package com.yandex.suggest.apps;

import com.yandex.suggest.model.ApplicationSuggest;

import java.util.regex.Pattern;

public class StartWordsAppSearchStrategy implements AppSearchStrategy {

    private final String wordSeparator = Pattern.quote(" ");

    @Override
    public final boolean matches(ApplicationSuggest suggest, String name) {
        // Only the app text is lowercased here; name is compared as given.
        final String appName_ = suggest.getText().toLowerCase().trim();

        boolean match = false;
        if (appName_.startsWith(name)) {
            match = true;
        } else {
            final String[] words = appName_.split(wordSeparator);
            // The loop starts at index 1 because word 0 is already covered by the startsWith check
            // on the whole text.
            for (int i = 1; i < words.length; i++) {
                if (words[i].trim().startsWith(name)) {
                    match = true;
                    break;
                }
            }
        }

        return match;
    }
}
