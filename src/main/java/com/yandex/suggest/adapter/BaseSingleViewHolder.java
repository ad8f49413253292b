/*
 * Base for rows showing one suggest: bind() stores the suggest and its position, and every user
 * action is sent from notifyAction() to the listener with that suggest. The row's click listener
 * is attached once in createView and is reported as action 3. Before bind(), or without a
 * listener, no action reaches anyone.
 */
package com.yandex.suggest.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yandex.suggest.image.SuggestImage;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.mvp.SuggestPosition;

/**
 * One suggest in one row. A tap on the row is a click (action 3); the container calls
 * {@link #insertSuggest()} (action 4) and {@link #deleteSuggest(int, int)} (1 swipe, 2 cross).
 */
public abstract class BaseSingleViewHolder<T extends BaseSuggest> extends BaseSuggestViewHolder {

    private T suggest;
    private SuggestPosition position;
    private SuggestHighlighter highlighter;

    @Override
    public void createView(final LayoutInflater inflater, final SuggestsAttrsProvider attrsProvider,
                        final ViewGroup parent, final SuggestViewActionListener actionListener) {
        // Must run first, because the super call inflates rootView, which the next line uses.
        super.createView(inflater, attrsProvider, parent, actionListener);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The click is reported for whatever suggest is bound at that moment, not the one
                // bound when the view was made.
                notifyAction(3);
            }
        });
    }

    @Override
    public int getContainerType() {
        return 1;
    }

    public void bind(final String query, final T suggest, final SuggestPosition position) {
        this.suggest = suggest;
        this.position = position;
    }

    public final T getSuggest() {
        return suggest;
    }

    public final SuggestPosition getPosition() {
        return position;
    }

    public final void setHighlighter(final SuggestHighlighter highlighter) {
        this.highlighter = highlighter;
    }

    protected final CharSequence highlight(final String query, final String text) {
        // Falls back to the plain text when there is no highlighter or either string is null, so a
        // null text gives null.
        return highlighter != null && query != null && text != null ? highlighter.highlight(query, text) : text;
    }

    public void setImageLoader(final SuggestImageLoader imageLoader) {
    }

    public boolean canShowIcon() {
        return true;
    }

    public boolean canShowInsertArrow() {
        return true;
    }

    public void onImageLoadingStarted() {
    }

    public void onImageLoaded(final SuggestImage image) {
    }

    public void onImageLoadingError() {
    }

    public final void insertSuggest() {
        notifyAction(4);
    }

    /**
     * @param adapterPosition the row's position in the list
     * @param actionType      1 swipe, 2 cross button
     */
    public final void deleteSuggest(final int adapterPosition, final int actionType) {
        notifyAction(actionType);
    }

    protected final void notifyAction(final int actionType) {
        // Both checks guard against actions before bind() and holders without a listener; such
        // actions are dropped silently.
        if (actionListener != null && suggest != null) {
            actionListener.onSuggestAction(suggest, position, actionType);
        }
    }
}
