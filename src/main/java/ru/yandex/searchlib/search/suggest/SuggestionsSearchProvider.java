/*
 * Serves temp suggest items synchronously: each query builds a new SuggestionsSearchTask bound to
 * the hosting activity and this provider, and it is started as soon as the query is made.
 * Filtering ignores the query text and returns the shared cache under lockObj, while cache filling
 * and package updates do nothing.
 */
package ru.yandex.searchlib.search.suggest;

import android.content.Context;

import java.util.List;

import ru.yandex.searchlib.items.TempSuggestItem;
import ru.yandex.searchlib.lamesearch.SearchActivity;
import ru.yandex.searchlib.search.SearchProvider;

public class SuggestionsSearchProvider extends SearchProvider<TempSuggestItem> {

    public SuggestionsSearchProvider(SearchActivity searchActivity) {
        super(searchActivity);
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public boolean isForEmptyStringOnly() {
        return false;
    }

    @Override
    public void fillCache() {
    }

    @Override
    public SuggestionsSearchTask getSearchTask(String query) {
        return new SuggestionsSearchTask(mSearchActivity, this, query);
    }

    @Override
    public boolean isStartTaskOnDoQuery() {
        return true;
    }

    @Override
    public List<TempSuggestItem> filter(String query) {
        // The query is not used; the cached list object itself is returned, not a copy, so callers
        // see whatever the cache holds at that moment.
        synchronized (lockObj) {
            return mCache;
        }
    }

    @Override
    public void updatePackageEntries(Context context, String packageName, String activity) {
    }
}
