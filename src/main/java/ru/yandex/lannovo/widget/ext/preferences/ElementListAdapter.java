/*
 * RecyclerView adapter for a reorderable list of selectable elements. Positions before activeStart
 * form the active section and the rest are inactive. Checking an item toggles it, re-sorts the
 * shared list with selected items first, and dispatches a diff against a snapshot taken before the
 * change. Drag moves go through moveItem, which also swaps selection flags, and swipes remove
 * items outright.
 */
package ru.yandex.lannovo.widget.ext.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.widget.R;

import app.drag.DragCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ElementListAdapter<T extends SelectableItem, VH extends ElementViewHolder> extends RecyclerView.Adapter<VH> implements DragCallback {
    /**
     * Shared, mutable list: sorting and moves reorder it in place, and callers of getItems see the
     * same list.
     */
    public List<T> items;
    /**
     * Index where the inactive section begins; ElementListBinder.setSectionStart rewrites it.
     */
    protected int activeStart;

    public interface OnItemCheckedListener {
        void onItemChecked(int position, boolean checked);
    }

    public interface ListEntryMarker {
    }

    public ElementListAdapter(ArrayList<T> list, int activeStart) {
        this.items = list;
        this.activeStart = activeStart;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.lannovo_widget_preferences_elements_list_item, parent, false);
        return (VH) newViewHolder(view);
    }

    protected abstract ElementViewHolder newViewHolder(View itemView);

    public List<T> getItems() {
        return items;
    }

    /**
     * The snapshot copy and the diff callback are built before the flag changes, because the
     * callback records each item's selected flag at construction. Collections.sort is stable, so
     * order inside each group is kept. Example: [A✓, B✓, C, D] with D checked becomes [A, B, D,
     * C], and the diff reports D moved and changed. The host must be an ElementListController or
     * the cast throws.
     */
    public final void setItemChecked(int position, boolean checked, SelectionHost host) {
        ArrayList<T> old = new ArrayList<T>(items);
        ElementDiffCallback<T> callback = new ElementDiffCallback<T>(old, items);
        items.get(position).setSelected(checked);
        final Comparator<SelectableItem> comparator = new SelectedFirstComparator();
        Collections.sort(items, comparator);
        DiffUtil.calculateDiff(callback, true).dispatchUpdatesTo(this);
        ((ElementListController)host).postUpdate();
    }

    /**
     * Exchanges the two selection flags, so the flags stay at their positions while the items
     * move.
     */
    protected void swapChecked(T from, T taken) {
        boolean selected = from.isSelected();
        from.setSelected(taken.isSelected());
        taken.setSelected(selected);
    }

    @Override
    public void onItemSwiped(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The selection flags are swapped first. Then the item travels by adjacent swaps, shifting the
     * rows in between by one. Example: from 0 to 2 in [A, B, C] swaps (0,1) then (1,2), giving [B,
     * C, A]. Afterwards every item at or after activeStart is unselected. No adapter notification
     * is sent here.
     */
    protected final void moveItem(int fromPosition, int toPosition) {

        T fromItem = items.get(fromPosition);
        T toItem = items.get(toPosition);
        swapChecked(fromItem, toItem);
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        for (int j = activeStart; j < items.size();j++){
            T item = items.get(j);
            item.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Items are compared by identity, because old and new lists hold the same objects. Selection
     * is compared against flags copied before any mutation, since mutating an item would otherwise
     * change both lists alike.
     */
    public static final class ElementDiffCallback<T extends SelectableItem>
            extends DiffUtil.Callback {
        private final List<T> oldItems;
        private final List<T> newItems;
        private final boolean[] oldSelected;

        public ElementDiffCallback(ArrayList<T> oldItems, List<T> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
            this.oldSelected = new boolean[oldItems.size()];
            for (int i = 0; i < oldSelected.length; i++) {
                oldSelected[i] = oldItems.get(i).isSelected();
            }
        }

        @Override
        public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldSelected[oldItemPosition] == newItems.get(newItemPosition).isSelected();
        }

        @Override
        public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            T oldItem = oldItems.get(oldItemPosition);
            T newItem = newItems.get(newItemPosition);
            return oldItem == newItem;
        }

        @Override
        public final int getNewListSize() {
            return newItems.size();
        }

        @Override
        public final int getOldListSize() {
            return oldItems.size();
        }
    }
}
