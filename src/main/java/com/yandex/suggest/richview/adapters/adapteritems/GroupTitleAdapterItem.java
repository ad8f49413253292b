/*
 * Adapter item for a group heading, filled through setGroup and reused from the factory's title
 * pool.
 */
package com.yandex.suggest.richview.adapters.adapteritems;

import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.mvp.SuggestPosition;

public class GroupTitleAdapterItem implements AdapterItem<SuggestsContainer.Group> {

    private SuggestsContainer.Group group;

    @Override
    public final int getItemType() {
        // The -1 code routes this item back to the title pool in AdapterItemFactory.recycle.
        return -1;
    }

    @Override
    public final int getSuggestType() {
        return -1;
    }

    @Override
    public final SuggestPosition getPosition() {
        // Titles are not suggests, so they report the undefined position rather than one from the
        // constructor.
        return SuggestPosition.UNDEFINED;
    }

    public final void setGroup(SuggestsContainer.Group group) {
        this.group = group;
    }

    /**
     * setGroup must be called first, otherwise group is null here.
     */
    public final String getTitle() {
        return group.getTitle();
    }

}
