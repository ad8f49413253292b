/*
 * Supplies past search items restored from HistoryStorage, optionally topped by the first trend
 * suggestion and followed by trend or built-in example queries; isForEmptyStringOnly returns true.
 * The search task's background work calls loadHistory, which recreates each stored item by class
 * name and JSON parsing and deletes records it cannot restore. filter then merges the inherited
 * mCache with the trend items into a list deduplicated by title, under lockObj. Package change and
 * removal events prune cached app items whose activity is gone and delete their stored records.
 * addToCache, removeFromCache and enableFirstTrend edit the cache or flags and call
 * setHasNewItems(true).
 */
package ru.yandex.searchlib.search.history;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.yandex.searchlib.DatabaseHelper;
import ru.yandex.searchlib.HistoryStorage;
import ru.yandex.searchlib.ResourceIds;
import ru.yandex.searchlib.SearchComponents;
import ru.yandex.searchlib.LannoVo;
import ru.yandex.searchlib.json.ItemLoadException;
import ru.yandex.searchlib.json.JsonParser;
import ru.yandex.searchlib.informers.TrendData;
import ru.yandex.searchlib.informers.TrendRetriever;
import ru.yandex.searchlib.items.ApplicationSearchItem;
import ru.yandex.searchlib.items.ExampleSearchItem;
import ru.yandex.searchlib.items.SearchItem;
import ru.yandex.searchlib.items.SuggestSearchItem;
import ru.yandex.searchlib.lamesearch.SearchActivity;
import ru.yandex.searchlib.util.ConfigUtils2;
import ru.yandex.searchlib.util.Logger;
import ru.yandex.searchlib.util.PackageActivityLoader;
import ru.yandex.searchlib.search.HistoryRecord;
import ru.yandex.searchlib.search.SearchProvider;
import ru.yandex.searchlib.search.SearchTask;

public class HistorySearchProvider extends SearchProvider<SearchItem> {
    
    private static final String TAG = "LannoVo:HistorySearchProvider";

    /**
     * Upper bound on the trend suggestions that loadExamples appends.
     */
    private static final int MAX_TREND_EXAMPLES = 10;

    /**
     * Starts false and changes only through enableFirstTrend.
     */
    private boolean mFirstTrendEnabled;

    private final TrendRetriever mTrendRetriever;

    public HistorySearchProvider(SearchActivity searchActivity, TrendRetriever trendRetriever) {
        super(searchActivity);
        mFirstTrendEnabled = false;
        mTrendRetriever = trendRetriever;
    }

    @Override
    public boolean canBeDisabled() {
        return false;
    }

    /**
     * Adds only the first trend suggestion, and only when the flag is on and the trend has
     * suggestions. Because it goes through addUnique, it never replaces an entry with the same
     * title.
     */
    private void loadFirstTrend(Map<String, SearchItem> items) {
        if (mFirstTrendEnabled) {
            final TrendData trend = mTrendRetriever.retrieve();
            if (trend != null) {
                final List<String> suggestions = trend.suggestions;
                if (suggestions != null && !suggestions.isEmpty()) {
                    final String query = suggestions.get(0);
                    addUnique(items, new SuggestSearchItem(query, false, 7));
                }
            }
        }
    }

    /**
     * The number of records loaded comes from the config's history count. Each record's class is
     * looked up by name and its UTF-8 JSON is parsed into that class. Valid items are marked as
     * coming from history and given the stored date. Records with an unknown class, a parse
     * failure or an invalid item are collected for deletion. A null parse result is skipped, but
     * its record is kept.
     */
    List<SearchItem> loadHistory() {
        final List<SearchItem> items = new ArrayList<SearchItem>();
        try {
            final DatabaseHelper db = LannoVo.getDatabaseHelper();
            final HistoryStorage historyStorage = new HistoryStorage(db);
            final List<HistoryRecord> records =
                    historyStorage.load(SearchComponents.getConfig().getHistoryCount());
            final List<HistoryRecord> failedRecords = new ArrayList<HistoryRecord>();
            final JsonParser jsonParser = SearchComponents.getConfig().getJsonParser();
            for (HistoryRecord record : records) {
                try {
                    final Class<?> itemClass = Class.forName(record.getClassName());
                    final SearchItem item = (SearchItem) jsonParser.parse(
                            new ByteArrayInputStream(record.getJson().getBytes("UTF-8")),
                            itemClass
                    );
                    if (item != null) {
                        if (checkItemValid(item)) {
                            item.setFromHistory(true);
                            item.setHistoryDate(record.getDate());
                            items.add(item);
                        } else {
                            failedRecords.add(record);
                        }
                    }
                } catch (ClassNotFoundException e) {
                    Logger.d(TAG, "Couldn't load history item " + record.getClassName() +
                            ": " + e.getMessage());
                    failedRecords.add(record);
                } catch (ItemLoadException e) {
                    Logger.d(TAG, "Couldn't load history item " + record.getClassName() +
                            ": " + e.getMessage());
                    failedRecords.add(record);
                }
            }
            // Records that can't be restored are dropped from the storage.
            historyStorage.remove(failedRecords);
        } catch (Exception e) {
            LannoVo.reportError(e);
        }
        return items;
    }

    /**
     * Only application items are checked: they stay valid while the package manager still resolves
     * their intent. Every other item type passes.
     */
    private boolean checkItemValid(SearchItem item) {
        return !(item instanceof ApplicationSearchItem) ||
                mSearchActivity.getPackageManager().resolveActivity(item.getIntent(), 0) != null;
    }

    private void loadExamples(Map<String, SearchItem> items) {
        try {
            final TrendData trend = mTrendRetriever.retrieve();
            List<String> trendItems = null;
            if (trend != null) {
                trendItems = trend.suggestions;
            }
            // Falls back to the bundled example strings when there is no trend or it has no
            // suggestions. Otherwise at most MAX_TREND_EXAMPLES suggestions are used: 25
            // suggestions give the first 10, and 4 give all 4.
            if (trendItems == null || trendItems.isEmpty()) {
                List<String> examples = new ArrayList<String>();
                Collections.addAll(examples, mSearchActivity.getResources()
                        .getStringArray(ResourceIds.ArrayIds.lannovo_suggest_examples));
                for (String example : examples) {
                    addUnique(items, new ExampleSearchItem(example));
                }
            } else {
                final int length = Math.min(MAX_TREND_EXAMPLES, trendItems.size());
                for (int i = 0; i < length; i++) {
                    final String query = trendItems.get(i);
                    addUnique(items, new SuggestSearchItem(query, false, 7));
                }
            }
        } catch (Throwable e) {
            LannoVo.reportError(e);
        }
    }

    /**
     * Items are keyed by title, so the first one inserted wins and items with a null title are
     * dropped. Example: if the first trend is "weather", a later history item titled "weather" is
     * skipped.
     */
    private void addUnique(Map<String, SearchItem> items, SearchItem item) {
        final String title = item.getTitle();
        if (title != null && !items.containsKey(title)) {
            items.put(title, item);
        }
    }

    @Override
    public boolean isForEmptyStringOnly() {
        return true;
    }

    @Override
    public List<SearchItem> filter(String query) {
        synchronized (lockObj) {
            // With no cache loaded yet, an empty list is returned and no trend items are added
            // either.
            if (mCache == null) {
                return new ArrayList<SearchItem>();
            }
            final boolean trendEnabled = ConfigUtils2.isTrendEnabled(mSearchActivity);
            // LinkedHashMap keeps insertion order: first trend, then history in cache order, then
            // examples. The 10 is only an initial capacity, not a limit.
            final Map<String, SearchItem> items = new LinkedHashMap<String, SearchItem>(10);
            if (trendEnabled) {
                loadFirstTrend(items);
            }
            Iterator<SearchItem> it = mCache.iterator();
            while (it.hasNext()) {
                final SearchItem item = it.next();
                addUnique(items, item);
            }

            if (trendEnabled) {
                loadExamples(items);
            }

            return new ArrayList<SearchItem>(items.values());
        }
    }

    @Override
    public void updatePackageEntries(Context context, String action,
                                     String packageName) {
        // Quick exit when nothing is cached. The package-manager work below runs outside the lock,
        // and the cache is checked again when the lock is retaken.
        synchronized (lockObj) {
            if (mCache == null || mCache.isEmpty()) {
                return;
            }
        }
        // Only change and removal events are handled. Other actions leave the history as it is.
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            final PackageManager pm = context.getPackageManager();
            final Map<ActivityInfo, Intent> activities = PackageActivityLoader.load(pm, packageName);
            final Set<ApplicationSearchItem> packageActivities;
            if (activities != null && !activities.isEmpty()) {
                packageActivities = new HashSet<ApplicationSearchItem>(activities.size());
                for (ActivityInfo activity : activities.keySet()) {
                    if (packageName.equals(activity.packageName)) {
                        final ApplicationSearchItem item =
                                ApplicationSearchItem.make(pm, activity);
                        if (item != null) {
                            packageActivities.add(item);
                        }
                    }
                }
            } else {
                packageActivities = Collections.emptySet();
            }
            final List<ApplicationSearchItem> itemsToRemove =
                    new ArrayList<ApplicationSearchItem>();
            synchronized (lockObj) {
                if (mCache != null && !mCache.isEmpty()) {
                    final List<SearchItem> items = new ArrayList<SearchItem>(mCache.size());
                    for (SearchItem item : mCache) {
                        if (item instanceof ApplicationSearchItem) {
                            final ApplicationSearchItem appItem = (ApplicationSearchItem) item;
                            // A cached app item of this package is dropped when no currently
                            // resolved activity equals it in the HashSet. Example: a removed
                            // package loads no activities, so every cached item of that package
                            // goes.
                            if (packageName.equals(appItem.getPackageName())
                                    && !packageActivities.contains(appItem)) {
                                itemsToRemove.add(appItem);
                                continue;
                            }
                        }

                        items.add(item);
                    }

                    // The cache is swapped only when something was actually removed.
                    if (!itemsToRemove.isEmpty()) {
                        mCache = items;
                    }
                }
            }

            // Storage deletion happens outside the lock. The records to delete are rebuilt from
            // the removed items with prepareForHistory.
            if (!itemsToRemove.isEmpty()) {
                setHasNewItems(true);

                final DatabaseHelper db = LannoVo.getDatabaseHelper();
                final HistoryStorage historyStorage = new HistoryStorage(db);
                final List<HistoryRecord> recordsToRemove =
                        new ArrayList<HistoryRecord>(itemsToRemove.size());
                for (ApplicationSearchItem appItem : itemsToRemove) {
                    recordsToRemove.add(appItem.prepareForHistory());
                }
                historyStorage.remove(recordsToRemove);
            }
        }
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public SearchTask<SearchItem> getSearchTask(String query) {
        // The task's result is the restored history list from loadHistory.
        return new SearchTask<SearchItem>(mSearchActivity, this, query) {
            @Override
            protected final List<SearchItem> doInBackground(String[] queries) {
                return loadHistory();
            }
        };
    }

    /**
     * Looks for a cached item with the same class name and JSON equal ignoring case. Only on a
     * match is that item removed and the given one inserted at index 0, and true is returned.
     * Example: a cached query "Weather" and a new "weather" moves the new item to the front. With
     * no cache or no match, nothing is added and the result is false.
     */
    public boolean addToCache(SearchItem item) {
        if (mCache != null) {
            final HistoryRecord searchedHistoryRecord = item.prepareForHistory();
            SearchItem existedInCacheItem = null;
            for (SearchItem existedItem : mCache) {
                HistoryRecord existedHistoryRecord = existedItem.prepareForHistory();
                if (existedHistoryRecord.getClassName()
                            .equals(searchedHistoryRecord.getClassName())
                        && existedHistoryRecord.getJson()
                                   .toLowerCase()
                                   .equals(searchedHistoryRecord.getJson().toLowerCase())) {
                    existedInCacheItem = existedItem;
                    break;
                }
            }
            if (existedInCacheItem != null) {
                mCache.remove(existedInCacheItem);

                // Items already restored from history keep their original date. Others are stamped
                // with the current time.
                if (!item.isFromHistory()) {
                    item.setFromHistory(true);
                    item.setHistoryDate(new Date());
                }
                mCache.add(0, item);

                setHasNewItems(true);
                return true;
            }
        }

        return false;
    }

    /**
     * Matches only by history date, and the first cached item with an equal date is removed. Every
     * cached item must have a non-null history date, since it is dereferenced here.
     */
    public boolean removeFromCache(SearchItem item) {
        if (mCache != null) {
            SearchItem deletingItem = null;
            for (SearchItem existedItem : mCache) {
                if (existedItem.getHistoryDate().equals(item.getHistoryDate())) {
                    deletingItem = existedItem;
                    break;
                }
            }
            if (deletingItem != null) {
                mCache.remove(deletingItem);

                setHasNewItems(true);
                return true;
            }
        }

        return false;
    }

    public void enableFirstTrend(boolean enable) {
        // setHasNewItems is called only when the flag actually changes.
        if (mFirstTrendEnabled != enable) {
            mFirstTrendEnabled = enable;
            setHasNewItems(true);
        }
    }
}
