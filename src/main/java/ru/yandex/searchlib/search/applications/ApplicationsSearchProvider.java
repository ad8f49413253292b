/*
 * Search provider over installed application activities. It keeps ApplicationSearchItem entries in
 * the inherited mCache, guarded by lockObj, matches queries against that list, and patches it when
 * one package changes. Package-manager lookups run before the lock is taken, so the lock is held
 * only while the list is read or swapped. Searches go through an ApplicationsSearchTask, because
 * isAsync returns true.
 */
package ru.yandex.searchlib.search.applications;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.yandex.searchlib.items.ApplicationSearchItem;
import ru.yandex.searchlib.lamesearch.SearchActivity;
import ru.yandex.searchlib.util.PackageActivityLoader;
import ru.yandex.searchlib.search.SearchProvider;

public class ApplicationsSearchProvider extends SearchProvider<ApplicationSearchItem> {

    public ApplicationsSearchProvider(SearchActivity searchActivity) {
        super(searchActivity);
    }

    @Override
    public List<ApplicationSearchItem> filter(String query) {
        List<ApplicationSearchItem> result;
        // The result is built as a new list under the lock, so callers never share the cached
        // list. An item is kept when either its title or its app label matches under the
        // space-delimited isFoundByDelimeter check. With no cache yet, the result is an empty
        // list, not null.
        synchronized (lockObj) {
            if (mCache != null) {
                result = new ArrayList<ApplicationSearchItem>(mCache.size());
                for (ApplicationSearchItem item : mCache) {
                    if (isFoundByDelimeter(item.getTitle(), " ", query) ||
                                isFoundByDelimeter(item.getAppLabel(), " ", query)) {
                        result.add(item);
                    }
                }
            } else {
                result = new ArrayList<ApplicationSearchItem>();
            }
            return result;
        }
    }

    @Override
    public void updatePackageEntries(Context context, String action, String packageName) {
        final PackageManager pm = context.getPackageManager();
        final Map<ActivityInfo, Intent> activities =
                PackageActivityLoader.load(pm, packageName);
        final List<ApplicationSearchItem> packageActivities;
        // Only activities whose packageName equals the changed package are turned into items, and
        // those for which make returns null are skipped.
        if (activities != null && !activities.isEmpty()) {
            packageActivities = new ArrayList<ApplicationSearchItem>(activities.size());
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
            packageActivities = Collections.emptyList();
        }
        // Replaces the package's entries: every cached item of this package is dropped, then the
        // freshly loaded ones are appended. Example: cache [A1, B1, B2] and package B now has only
        // B3, giving [A1, B3]; if B was removed, the result is [A1].
        synchronized (lockObj) {
            if (mCache != null) {
                // A new list is built instead of removing items in place, with capacity for the
                // later addAll.
                final List<ApplicationSearchItem> items =
                        new ArrayList<ApplicationSearchItem>(
                                mCache.size() + packageActivities.size());
                for (ApplicationSearchItem item : mCache) {
                    if (!packageName.equals(item.getPackageName())) {
                        items.add(item);
                    }
                }
                mCache = items;
            }
            if (!packageActivities.isEmpty()) {
                if (mCache == null) {
                    // packageActivities is non-empty here, so it is the ArrayList from above and
                    // not the immutable empty list, which keeps later addAll calls on mCache
                    // possible.
                    mCache = packageActivities;
                } else {
                    mCache.addAll(packageActivities);
                }
            }
        }
    }

    @Override
    public boolean isForEmptyStringOnly() {
        return false;
    }

    @Override
    public ApplicationsSearchTask getSearchTask(String query) {
        return new ApplicationsSearchTask(mSearchActivity, this, query);
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
