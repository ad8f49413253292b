/*
 * RecyclerView adapter for informer lines that can be checked, swiped and dragged. Rows before
 * activeStart bind as checked. A check toggle travels through ItemCheckListener to setItemChecked
 * together with the settings host. A swipe rebinds every row from the swiped one down, and a move
 * reorders the backing list before notifying.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.yandex.lannovo.widget.ext.preferences.ElementListAdapter;
import ru.yandex.lannovo.widget.ext.preferences.ElementViewHolder;
import ru.yandex.lannovo.widget.ext.preferences.SelectionHost;

final class InformerLinesAdapter extends ElementListAdapter<InformerLinePreference, InformerLineViewHolder> {

    /**
     * ItemCheckListener passes this to setItemChecked whenever a row's check state changes.
     */
    final SelectionHost settings;

    /**
     * Handed to every bound row. bindLine casts it to the fragment's LineEntryMarker, so any other
     * implementation fails there.
     */
    final ListEntryMarker callback;

    private final OnItemCheckedListener itemCheckListener;

    InformerLinesAdapter(final ArrayList<InformerLinePreference> items, final ListEntryMarker callback,
                                final SelectionHost settings, final int activeStart) {
        super(items, activeStart);
        this.callback = callback;

        this.settings = settings;

        // The listener keeps a back reference to this adapter so it can reach setItemChecked and
        // settings.
        itemCheckListener = new ItemCheckListener(this);
    }

    @Override
    protected ElementViewHolder newViewHolder(final View view) {
        return new InformerLineViewHolder(view);
    }

    public void bindLine(final InformerLineViewHolder vh, final int position) {
        final InformerLinePreference line = items.get(position);
        // Example: with activeStart 3, positions 0 to 2 bind as checked and positions 3 onward
        // bind as unchecked.
        final boolean checked = position < activeStart;
        vh.bind(line, position, checked, (InformerLinesFragment.LineEntryMarker) callback, itemCheckListener);
    }

    @Override
    public void onItemSwiped(final int position) {
        super.onItemSwiped(position);
        // Every row from the swiped position to the end is rebound, so each row gets its new
        // position, checked state and line name.
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    @Override
    protected void swapChecked(final InformerLinePreference item1, final InformerLinePreference item2) {
        // Only the selected flags trade places; each item keeps its own element list.
        boolean check1 = item1.isSelected();
        item1.setSelected(item2.isSelected());
        item2.setSelected(check1);
    }

    @Override
    public void onItemMoved(final int fromPosition, final int toPosition) {
        // The backing list is reordered before notifyItemMoved is called with the same positions.
        moveItem(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public final void onBindViewHolder(final InformerLineViewHolder holder, final int position) {
        bindLine((InformerLineViewHolder) holder, position);
    }
}
