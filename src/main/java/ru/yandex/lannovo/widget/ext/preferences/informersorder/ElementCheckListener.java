/*
 * Relays a row's checkbox change to the OrderElementsAdapter it was built for, calling
 * setItemChecked with the row position, the new state and the adapter's own itemMover.
 */
package ru.yandex.lannovo.widget.ext.preferences.informersorder;

import java.util.List;

import ru.yandex.lannovo.widget.ext.preferences.ElementListAdapter;

final class ElementCheckListener implements ElementListAdapter.OnItemCheckedListener
{
    final OrderElementsAdapter adapter;

    ElementCheckListener(OrderElementsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemChecked(int position, boolean checked) {
        List<OrderElement> items = adapter.items;
        adapter.setItemChecked(position, checked, adapter.itemMover);
    }
}
