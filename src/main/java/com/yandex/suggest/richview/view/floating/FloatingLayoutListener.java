/*
 * Implements the position-notifier listener, adding no methods of its own and only keeping the
 * given layout manager in a public final field.
 */
package com.yandex.suggest.richview.view.floating;

public final class FloatingLayoutListener implements FloatingItemPositionNotifier.Listener {
    public final FloatingLayoutManager layoutManager;

    public FloatingLayoutListener(FloatingLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
