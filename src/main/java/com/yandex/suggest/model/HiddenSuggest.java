package com.yandex.suggest.model;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Stands in the list for a suggest shown elsewhere (the standalone word line), so that the list
 * keeps its positions while drawing an empty row.
 */
public final class HiddenSuggest extends BaseSuggest {

    @NonNull
    private final BaseSuggest suggest;

    public HiddenSuggest(@NonNull final BaseSuggest suggest) {
        super(suggest.getText(), suggest.getWeight(), suggest.getSourceType(),
                suggest.getServerSrc(), suggest.getUniqueId(), false, false);
        this.suggest = suggest;
    }

    @Override
    public int getType() {
        return 19;
    }

    @NonNull
    public BaseSuggest getSuggest() {
        return suggest;
    }

    @Override
    public boolean equals(final Object o) {
        return super.equals(o) && suggest.equals(((HiddenSuggest) o).suggest);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), suggest);
    }
}
