package com.yandex.suggest.apps;

import com.yandex.suggest.model.ApplicationSuggest;

/**
 * Whether an installed application matches the typed text (lower-cased and trimmed).
 */
public interface AppSearchStrategy {
    boolean matches(ApplicationSuggest suggest, String name);
}
