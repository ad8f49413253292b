/*
 * Turns a container of grouped suggests into the flat list of adapter items that an adapter shows.
 * Each call first hands the items of the previous call back to the factory pools, so those objects
 * may be reused and changed by this call. It then walks the groups in order. For each group it
 * adds a title item when the group has a title, then one item per suggest, or one item per run of
 * same-type suggests.
 */
package com.yandex.suggest.richview.adapters.adapteritems;

import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.adapter.SuggestViewHolderProvider;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.mvp.SuggestPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Builds adapter item list by adding group title items and grouping suggests of the same type into one
 * horizontal adapter item.
 *
 * Not thread safe.
 */
public class AdapterItemConstructor {

    /**
     * Owns the pools, so items created here are recycled here.
     */
    private final AdapterItemFactory factory;

    private final SuggestViewHolderProvider viewHolderProvider;
    /**
     * Kept between calls only so the previous result can be recycled on the next call.
     */
    private ArrayList<AdapterItem> items;

    public AdapterItemConstructor(SuggestViewHolderProvider viewHolderProvider) {
        this.viewHolderProvider = viewHolderProvider;
        factory = new AdapterItemFactory();
    }

    /**
     * A caller must not keep the list from an earlier call, because its items are released to the
     * pools here and may be refilled with other suggests.
     */
    public final List<AdapterItem> buildItems(SuggestsContainer container) {
        // Adds group titles if present and groups horizontal items together
        int hasSounds = 0; // count of processed suggests; may differ from adapter items count due to titles and grouped items
        final boolean hasBefore = items != null && !items.isEmpty();
        if (hasBefore) {
            factory.recycle((List<AdapterItem>) this.items);
        }
        final int sounds = container.getSuggests().size();
        final int groupSize = container.getGroupsCount();
        // Sized for one item per suggest; titles or grouping may make the real count larger or
        // smaller.
        items = new ArrayList<>(sounds);

        for (int j = 0; j < groupSize; j++) {
            final SuggestsContainer.Group group = container.getGroup(j);
            final List<BaseSuggest> groupSuggests = container.getSuggestsInGroup(j);
            // Title item for group, null if the group has no title
            final GroupTitleAdapterItem titleItem = factory.obtainGroupTitle(group);
            if (titleItem != null) {
                items.add(titleItem);
            }
            ListIterator<BaseSuggest> groupIterator = groupSuggests.listIterator();
            while (groupIterator.hasNext()) {
                final BaseSuggest suggest = groupIterator.next();
                final int type = suggest.getType();
                // The provider maps the suggest type to a container code. Code 1 makes a single
                // item, code 2 makes a horizontal item, and any other code makes no item.
                final int codeForItemViewHolder = viewHolderProvider.getContainerType(type);
                // Number of suggests this step consumes. It stays 1 unless a horizontal run takes
                // more.
                int suggestProcessed = 1;
                SuggestAdapterItem adapterItem = null;
                switch (codeForItemViewHolder) {
                    case 1: {
                        adapterItem = factory.obtainSingle(suggest);
                        break;
                    }
                    case 2: {
                        // Greedily collects the following suggests while their type matches the
                        // first one's.
                        final ArrayList<BaseSuggest> pairedSuggests = new ArrayList<>(
                                Collections.singletonList(suggest)); // paired items of the same type
                        while (groupIterator.hasNext()) {
                            final BaseSuggest possibleSuggest = groupIterator.next();
                            final boolean equalOrFitting = suggest.getType() == possibleSuggest.getType()
                                    || suggest.getType() == 0 && possibleSuggest.getType() == 0;
                            if (equalOrFitting) {
                                pairedSuggests.add(possibleSuggest);
                            } else {
                                // Steps back one place so the outer loop handles the suggest that
                                // broke the run. Example: with types 5, 5, 7 and 5 mapped to code
                                // 2, this step takes both 5s, reads the 7, steps back, and the
                                // next outer pass starts at the 7.
                                groupIterator.previous();
                                break;
                            }
                        }
                        HorizontalAdapterItem horizontalAdapterItem = factory.obtainHorizontal(pairedSuggests);
                        adapterItem = horizontalAdapterItem;
                        // The count of pairedSuggests, so the suggest counter skips every suggest
                        // merged into this item.
                        suggestProcessed = horizontalAdapterItem.getSuggests().size();
                        break;
                    }
                }
                // A suggest whose code gives no item still adds one to the counter. That keeps the
                // counter in line with the container's suggest order.
                if (adapterItem != null) {
                    // Built from the suggests counted so far and the index this item gets in the
                    // list. Example: title at index 0, then a single suggest gives (0, 1, 0). A
                    // following horizontal item of two gives (1, 2, 0), and the next item gives
                    // (3, 3, 0).
                    SuggestPosition suggestPosition = new SuggestPosition(hasSounds, items.size(), 0);
                    adapterItem.setPosition(suggestPosition);
                    items.add(adapterItem);
                }
                hasSounds += suggestProcessed;
            }
        }

        return items;
    }


}
