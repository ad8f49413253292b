/*
 * Hands out title, single and horizontal adapter items from three bounded pools, creating new ones
 * when a pool is empty, and takes them back through recycle. recycle picks the pool from
 * getItemType: -1 goes to the title pool, 1 to the single pool and 2 to the horizontal pool. Those
 * codes must stay in step with the item classes.
 */
package com.yandex.suggest.richview.adapters.adapteritems;

import androidx.core.util.Pools;

import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.helpers.Provider;
import com.yandex.suggest.model.BaseSuggest;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates AdapterItems for SuggestAdapter, allows recycling
 */
class AdapterItemFactory {

    /**
     * Pools keep at most 10 titles, 20 single items and 5 horizontal items. Items released beyond
     * that are dropped by the pool and later rebuilt with the provider.
     */
    private final AdapterItemPool<GroupTitleAdapterItem> groupTitlePool
            = new AdapterItemPool<>(10, GroupTitleAdapterItem::new);

    private final AdapterItemPool<SingleAdapterItem<BaseSuggest>> singlePool
            = new AdapterItemPool<>(20, SingleAdapterItem::new);

    private final AdapterItemPool<HorizontalAdapterItem<BaseSuggest>> horizontalPool
            = new AdapterItemPool<>(5, HorizontalAdapterItem::new);

    @SuppressWarnings("unchecked")
    final HorizontalAdapterItem obtainHorizontal(ArrayList<BaseSuggest> items) {
        HorizontalAdapterItem<BaseSuggest> item = horizontalPool.acquire();
        item.setSuggests(items);
        return item;
    }

    @SuppressWarnings("unchecked")
    final SingleAdapterItem obtainSingle(BaseSuggest suggest) {
        SingleAdapterItem<BaseSuggest> item = singlePool.acquire();
        item.setSuggest(suggest);
        return item;
    }

    /**
     * Returns null for a group whose title is empty, and callers then add no title item.
     */
    final GroupTitleAdapterItem obtainGroupTitle(SuggestsContainer.Group group) {
        if (group.isTitleEmpty()) {
            return null;
        }
        final GroupTitleAdapterItem item = groupTitlePool.acquire();
        item.setGroup(group);
        return item;
    }

    @SuppressWarnings("unchecked")
    final void recycle(List<? extends AdapterItem> items) {
        for (AdapterItem item : items) {
            switch (item.getItemType()) {
                case -1:
                    groupTitlePool.release((GroupTitleAdapterItem) item);
                    break;
                case 1:
                    singlePool.release((SingleAdapterItem<BaseSuggest>) item);
                    break;
                case 2:
                    horizontalPool.release((HorizontalAdapterItem<BaseSuggest>) item);
                    break;
                default:
                    throw new IllegalStateException("Wrong type of AdapterItem!");
            }
        }
    }

    /**
     * Wraps an androidx SimplePool with a provider, so acquire never returns null.
     */
    private static class AdapterItemPool<T extends AdapterItem> {

        private final Pools.SimplePool<T> pool;
        private final Provider<T> provider;

        AdapterItemPool(int maxPoolSize, Provider<T> provider) {
            pool = new Pools.SimplePool<>(maxPoolSize);
            this.provider = provider;
        }

        @SuppressWarnings("unchecked")
        final T acquire() {
            final T possibleItem = pool.acquire();
            // Reused items keep their old fields until the caller sets them again, as each obtain
            // method does.
            return possibleItem == null ? provider.get() : possibleItem;
        }

        @SuppressWarnings("unchecked")
        final void release(T item) {
            pool.release(item);
        }
    }
}
