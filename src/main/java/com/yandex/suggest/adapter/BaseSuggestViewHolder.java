package com.yandex.suggest.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A suggest row view: inflated from {@link #getLayoutId()}, then placed by the adapter in the
 * container that {@link #getContainerType()} names (-1 group title, 1 single row, 2 horizontal).
 */
public abstract class BaseSuggestViewHolder {

    protected View rootView;

    protected SuggestViewActionListener actionListener;

    protected SuggestsAttrsProvider attrsProvider;

    /**
     * 0 gives an empty view.
     */
    protected int getLayoutId() {
        return 0;
    }

    public void createView(final LayoutInflater inflater, final SuggestsAttrsProvider attrsProvider,
                        final ViewGroup parent, final SuggestViewActionListener actionListener) {
        this.attrsProvider = attrsProvider;
        final int layoutId = getLayoutId();
        rootView = layoutId != 0 ? inflater.inflate(layoutId, parent, false) : new View(parent.getContext());
        this.actionListener = actionListener;
    }

    public abstract int getContainerType();

    public final View getView() {
        return rootView;
    }

    public final SuggestViewActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(final SuggestViewActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
