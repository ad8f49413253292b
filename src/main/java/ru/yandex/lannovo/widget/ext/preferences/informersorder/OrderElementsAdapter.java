/*
 * Adapter for the informer order rows: it binds each OrderElement through ElementViewHolder and
 * shares one ElementCheckListener for all checkbox changes. Swipes and drags are applied to the
 * items list, and the RecyclerView is notified after each change.
 */
package ru.yandex.lannovo.widget.ext.preferences.informersorder;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.lannovo.widget.ext.preferences.ElementListAdapter;
import ru.yandex.lannovo.widget.ext.preferences.SelectionHost;

final class OrderElementsAdapter extends ElementListAdapter<OrderElement, ElementViewHolder>
{
    final SelectionHost itemMover;
    private final OnItemCheckedListener checkListener;

    OrderElementsAdapter(ArrayList<OrderElement> items, SelectionHost itemMover, int positionOffset) {
        super(items, positionOffset);
        this.itemMover = itemMover;
        checkListener = new ElementCheckListener(this);
    }

    @Override
    protected ElementViewHolder newViewHolder(View view) {
        return new ElementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ElementViewHolder holder, int i) {
        holder.bindElement(items.get(i), checkListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onItemSwiped(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public List<OrderElement> getItems() {
        return items;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        OrderElement object = items.get(fromPosition);

        // A drop before activeStart onto an item whose span count is non-negative is refused
        // outright.
        if (items.get(toPosition).getElement().getSpanCount() >= 0
                && toPosition < activeStart) {
            return;
        }
        // Otherwise an item with a non-negative span count dropped before activeStart is sent to
        // the position equal to its span count. For example, with activeStart 3, an item of span
        // count 1 dropped at 0 goes to 1, and the notification uses the adjusted target.
        if (object.getElement().getSpanCount() >= 0
                && toPosition < activeStart) {
            toPosition = object.getElement().getSpanCount();
        }

        moveItem(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }
}
