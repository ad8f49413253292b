/*
 * Per-item click and long-click handler that forwards its suggest to the shared action listener
 * with an action code and a position carrying the view's current screen coordinates.
 */
package com.yandex.suggest.richview.horizontal;

import android.view.View;

import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.mvp.SuggestPosition;

/**
 * Adapter for bind click and long clicks for each item in horizontal view
 */
class HorizontalActionListenerAdapter implements View.OnClickListener, View.OnLongClickListener {
    private final SuggestViewActionListener listener;
    private final BaseSuggest suggest;
    private final SuggestPosition position;
    HorizontalActionListenerAdapter(SuggestViewActionListener listener, BaseSuggest suggest, SuggestPosition position) {
        this.suggest = suggest;
        this.position = position;
        this.listener = listener;
    }

    /**
     * Builds a new position, leaving the stored one unchanged, so each event reports where the
     * view is at that moment.
     */
    private static SuggestPosition addScreenLocation(SuggestPosition position, View view) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new SuggestPosition(position.getPositionInContainer(),
                position.getRow(), position.getColumn(),
                location[0], location[1]);
    }

    @Override
    public final void onClick(View view) {
        SuggestPosition locPos = addScreenLocation(position, view);
        // 3: click action
        listener.onSuggestAction(suggest, locPos, 3);
    }

    @Override
    public final boolean onLongClick(View view) {
        SuggestPosition locPos = addScreenLocation(position, view);
        // 7: long click action
        listener.onSuggestAction(suggest, locPos, 7);
        // Returning true consumes the long press so no click is fired after it.
        return true;
    }
}
