/*
 * Common base for suggest-backed adapter items, holding the suggest type and the position that the
 * constructor assigns.
 */
package com.yandex.suggest.richview.adapters.adapteritems;

import com.yandex.suggest.mvp.SuggestPosition;

public abstract class SuggestAdapterItem<T> implements AdapterItem<T> {

    /**
     * Set by subclasses from the suggest they carry.
     */
    private int type;
    /**
     * Null until setPosition is called. A reused item keeps its last position until it is set
     * again.
     */
    private SuggestPosition position;

    @Override
    public final int getSuggestType() {
        return type;
    }

    @Override
    public final SuggestPosition getPosition() {
        return position;
    }

    protected final void setType(int type) {
        this.type = type;
    }

    /**
     * Returns this so a call can be chained.
     */
    public final AdapterItem<T> setPosition(SuggestPosition position) {
        this.position = position;
        return this;
    }

}
