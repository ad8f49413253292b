/*
 * Forwards a row's check change to the adapter's setItemChecked, passing the adapter's settings
 * host along with it.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import ru.yandex.lannovo.widget.ext.preferences.ElementListAdapter;

final class ItemCheckListener implements ElementListAdapter.OnItemCheckedListener {
    final InformerLinesAdapter adapter;

    ItemCheckListener(final InformerLinesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemChecked(final int position, final boolean checked) {
        adapter.setItemChecked(position, checked, adapter.settings);
    }
}
