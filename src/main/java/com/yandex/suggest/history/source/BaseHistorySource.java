/*
 * Turns a user's stored query history into a single suggest group. Subclasses supply the bundle
 * through getHistoryBundle, and suggestFromHistory filters it by prefix and caps how many entries
 * it shows. The enabled flag is only stored here, for subclasses to read through isEnabled.
 */
package com.yandex.suggest.history.source;

import android.util.LongSparseArray;

import com.yandex.suggest.SuggestFactoryImpl;
import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.composite.SuggestsSourceResult;
import com.yandex.suggest.composite.async.AsyncSuggestSource;
import com.yandex.suggest.history.StorageException;
import com.yandex.suggest.history.model.UserHistoryBundle;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.model.SuggestHelper;
import com.yandex.suggest.model.TextSuggest;

public abstract class BaseHistorySource extends AsyncSuggestSource {

    private final int queryLimit;
    private final int defaultLimit;
    private final boolean enabled;
    private final SuggestFactoryImpl suggestFactory = new SuggestFactoryImpl("MigrationSource");

    BaseHistorySource(final int queryLimit, final int defaultLimit, final boolean enabled) {
        this.queryLimit = queryLimit;
        this.defaultLimit = defaultLimit;
        this.enabled = enabled;
    }

    protected abstract UserHistoryBundle getHistoryBundle() throws StorageException;

    @Override
    protected final boolean isApplicable(IntentSuggest s) {
        return SuggestHelper.isHistoryType(s.getType());
    }

    /**
     * Scans from the last index down; because LongSparseArray keys (timestamps) are ascending, the
     * newest queries come first. The cap is queryLimit when SuggestHelper.isEmpty reports the raw
     * prefix empty and defaultLimit otherwise, and only shown queries count toward it. Example:
     * queryLimit 3 with history a, b, c, d, e (e newest) and an empty prefix gives e, d, c. With a
     * non-null prefix, null queries are skipped, and a prefix that is empty after trimming matches
     * every non-null query.
     */
    protected final SuggestsSourceResult suggestFromHistory(final String prefix) throws StorageException {
        final UserHistoryBundle bundle = getHistoryBundle();
        final LongSparseArray<String> queries = bundle.getHistory();
        final SuggestsContainer.Builder builder = new SuggestsContainer.Builder("MigrationSource");
        final String filterByPrefix = prefix != null ? prefix.trim().toLowerCase() : null;

        final int queryLimit = SuggestHelper.isEmpty(prefix) ? this.queryLimit : defaultLimit;
        boolean haveHistory = false;
        SuggestsContainer.Group.GroupBuilder groupBuilder = null;

        for (int i = queries.size() - 1, showCount = 0; i >= 0 && showCount < queryLimit; i--) {
            String query = queries.valueAt(i);
            if (filterByPrefix != null && (query == null || !query.startsWith(filterByPrefix))) {
                continue;
            }

            final TextSuggest suggest = suggestFactory.createTextSuggest(query, "Pers", 1.0, true, true);
            if (!haveHistory) {
                haveHistory = true;
                // The group is opened only on the first match, so a search with no matches leaves
                // the container without an empty group.
                groupBuilder = builder.startGroup();
            }
            groupBuilder.addSuggest(suggest);
            showCount++;
        }

        if (haveHistory) {
            groupBuilder.end();
        }

        return new SuggestsSourceResult(builder.build(), null);
    }

    protected boolean isEnabled() {
        return enabled;
    }
}
