package com.yandex.suggest.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.mvp.SuggestPosition;

import java.util.ArrayList;
import java.util.List;

import functions.Function1;

/**
 * The word suggests (type 0) of the first group, shown on their own line above the list: update
 * takes them out of the container, leaving in their place what the mapper makes of them, so the
 * list keeps its positions.
 */
public final class StandaloneWordsSuggest {

    @NonNull
    private final List<BaseSuggest> suggests = new ArrayList<>();
    @NonNull
    private SuggestPosition position = new SuggestPosition(0, 0, 0);

    /** The word suggests taken out by the last update. */
    @NonNull
    public List<BaseSuggest> getSuggests() {
        return suggests;
    }

    /** Where the first of them stood in the container (row of its group, index in the list). */
    @NonNull
    public SuggestPosition getQuery() {
        return position;
    }

    public void update(@Nullable final SuggestsContainer container,
                       @NonNull final Function1<BaseSuggest, BaseSuggest> mapper) {
        suggests.clear();
        position = new SuggestPosition(0, 0, 0);
        if (container == null || container.getGroupsCount() == 0) {
            return;
        }
        final SuggestsContainer.Group group = container.getGroup(0);
        for (int i = group.getFirstIndex(); i <= group.getLastIndex() && i < container.size(); i++) {
            final BaseSuggest suggest = container.getSuggest(i);
            if (suggest.getType() != 0) {
                continue;
            }
            if (suggests.isEmpty()) {
                position = new SuggestPosition(i, 0, 0);
            }
            suggests.add(suggest);
            container.setSuggest(i, mapper.invoke(suggest));
        }
    }
}
