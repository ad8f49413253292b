/*
 * Watches a RecyclerView adapter and, after every data change, passes the position of the first
 * item the adapter marks as floating to the layout manager. setAdapter moves the single observer
 * from the old adapter to the new one and reports at once, so the position is current even before
 * any change event. Adapters that do not implement HasFloatingViewHolder are not observed, and the
 * reported position is -1.
 */
package com.yandex.suggest.richview.view.floating;

import androidx.recyclerview.widget.RecyclerView;

class FloatingItemPositionNotifier<T extends RecyclerView.Adapter & HasFloatingViewHolder> {
    interface Listener {
    }

    private final Listener listener;
    private T adapter;
    private final RecyclerView.AdapterDataObserver dataObserver;

    private class InnerAdapterDataObserver extends RecyclerView.AdapterDataObserver {
        private void notifyListener() {
            // Stays -1 when there is no adapter or no floating item. The scan stops at the first
            // match, so with items 2 and 5 floating the result is 2.
            int position = -1;
            final T currentAdapter = FloatingItemPositionNotifier.this.adapter;
            if (currentAdapter != null) {
                final int itemCount = currentAdapter.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    if (currentAdapter.isFloatingItem(i)) {
                        position = i;
                        break;
                    }
                }
            }
            // The listener must be a FloatingLayoutListener. This call only marks a pending
            // update, which is applied at the next layout pass.
            FloatingLayoutManager.setFloatingPosition(((FloatingLayoutListener) listener).layoutManager, position);
        }

        @Override
        public final void onChanged() {
            notifyListener();
        }

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount) {
            notifyListener();
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            notifyListener();
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyListener();
        }

        @Override
        public final void onStateRestorationPolicyChanged() {
            notifyListener();
        }

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyListener();
        }
    }
    FloatingItemPositionNotifier(FloatingLayoutListener listener) {
        this.listener = listener;
        dataObserver = new InnerAdapterDataObserver();
    }

    final void setAdapter(final RecyclerView.Adapter newAdapter) {
        // This is an unchecked cast: any adapter implementing the interface is accepted as T.
        T floatingAdapter = newAdapter instanceof HasFloatingViewHolder ? (T) newAdapter : null;
        final RecyclerView.Adapter currentAdapter = adapter;
        final RecyclerView.AdapterDataObserver observer = dataObserver;

        // Unregistering first keeps the observer registered with at most one adapter.
        if (currentAdapter != null) {
            currentAdapter.unregisterAdapterDataObserver(observer);
        }
        if (floatingAdapter != null) {
            floatingAdapter.registerAdapterDataObserver(observer);
        }
        adapter = floatingAdapter;

        observer.onChanged();
    }
}
