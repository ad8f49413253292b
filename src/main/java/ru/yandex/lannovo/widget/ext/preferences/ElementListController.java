/*
 * Base for screens that own a selectable element list. postUpdate defers onUpdate to the
 * RecyclerView message queue, so it runs after the current touch or diff handling finishes.
 * applySelection copies the adapter's order into the preview settings and derives the level.
 */
package ru.yandex.lannovo.widget.ext.preferences;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ElementListController<EL, T extends SelectableItem<EL>> implements SelectionHost {
    private final RecyclerView recyclerView;

    public ElementListController(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Вызывает onUpdate() через очередь сообщений RecyclerView.
     */
    public final void postUpdate() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                onUpdate();
            }
        });
    }

    protected abstract void onUpdate();

    protected static <EL, T extends SelectableItem<EL>>
    void applySelection(ElementListAdapter<T, ?> adapter, WidgetPreviewSettings<EL> preferences) {
        List<T> items = adapter.getItems();
        ArrayList<EL> resultList = new ArrayList<EL>(items.size());
        int visibleCount = 0;
        for (int i = 0; i < items.size(); i++) {
            T v = items.get(i);
            visibleCount += v.isSelected() ? 1 : 0;
            resultList.add(v.getElement());
        }
        // хотя бы один элемент должен остаться выбранным
        if (visibleCount == 0) {
            T v = items.get(0);
            visibleCount = 1;
            v.setSelected(true);
            adapter.notifyDataSetChanged();
        }
        preferences.items = resultList;

        int visibleCountRestriction = preferences.getVisibleCount();
        preferences.setLevel(Math.min(visibleCountRestriction, visibleCount));
    }
}
