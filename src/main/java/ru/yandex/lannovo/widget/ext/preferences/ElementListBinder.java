/*
 * Connects a RecyclerView to an ElementListAdapter with drag-and-swipe handling and a section
 * alpha decoration. bind can be called again for a new adapter: it first detaches the previous
 * touch listener and ItemTouchHelper, then installs fresh ones. On a drop, the host update and a
 * full list refresh are posted to the RecyclerView queue. setSectionStart keeps the decoration and
 * adapter boundaries in sync.
 */
package ru.yandex.lannovo.widget.ext.preferences;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drag.DragSwipeCallback;
import app.drag.DragTouchListener;

public final class ElementListBinder<T extends ElementListAdapter> {
    final RecyclerView recyclerView;
    final SelectionHost host;
    /**
     * Set to true in the only constructor.
     */
    final boolean refreshOnDrop;
    private final SectionAlphaDecoration decoration;
    private DragTouchListener selectionCallback;
    private ItemTouchHelper touchHelper;

    public ElementListBinder(RecyclerView recyclerView, ElementListController host, SectionAlphaDecoration decoration) {
        this.recyclerView = recyclerView;
        this.host = host;
        this.decoration = decoration;
        // The decoration is added once here; bind does not add it again.
        recyclerView.addItemDecoration(decoration);
        refreshOnDrop = true;
    }

    public final void bind(final T adapter) {
        DragTouchListener selectionCallback = this.selectionCallback;
        RecyclerView recyclerView = this.recyclerView;
        // Without detaching first, a second bind would leave two touch listeners and two helpers
        // on the same RecyclerView.
        if (selectionCallback != null) {
            recyclerView.removeOnItemTouchListener(selectionCallback);
        }
        if (this.touchHelper != null) {
            this.touchHelper.attachToRecyclerView(null);
        }
        Context context = recyclerView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        final DragTouchListener dragTouchListener = new DragTouchListener() {
            @Override
            public boolean endDrag(boolean isDropped) {
                // A cancelled drag changes nothing and returns false. A drop posts the host
                // update, then posts a full rebind, because moveItem changes selection flags
                // without notifying the adapter.
                if (!isDropped) {
                    return false;
                }
                ((ElementListController)host).postUpdate();
                if (refreshOnDrop) {
                    Runnable clearChecked = new ListRefreshRunnable(adapter);
                    ElementListBinder.this.recyclerView.post(clearChecked);
                }
                return true;
            }
        };
        this.selectionCallback = dragTouchListener;
        final DragSwipeCallback callback = new DragSwipeCallback(dragTouchListener);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        this.touchHelper = touchHelper;
        this.selectionCallback.setItemTouchHelper(touchHelper);

        recyclerView.addOnItemTouchListener(this.selectionCallback);
        recyclerView.setAdapter(adapter);
        // The adapter receives the move and swipe callbacks from the helper.
        callback.setCallback(adapter);
        touchHelper.attachToRecyclerView(recyclerView);
        // Pushes the adapter's current boundary to the decoration.
        setSectionStart(adapter.activeStart);
    }

    /**
     * The decoration is updated even when no adapter is set. The adapter is rebound only when its
     * boundary actually changes.
     */
    public final void setSectionStart(int sectionStart) {
        final SectionAlphaDecoration decoration = this.decoration;
        if (decoration != null) {
            decoration.activeFromPosition = sectionStart;
        }

        ElementListAdapter adapter = (ElementListAdapter) this.recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        if (adapter.activeStart != sectionStart) {
            adapter.activeStart = sectionStart;
            adapter.notifyDataSetChanged();
        }
    }
}
