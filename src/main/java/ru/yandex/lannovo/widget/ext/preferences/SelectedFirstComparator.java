/*
 * Orders selected before unselected; ties give 0, so stable sorting keeps order within groups.
 */
package ru.yandex.lannovo.widget.ext.preferences;

import java.util.Comparator;

final class SelectedFirstComparator implements Comparator<SelectableItem> {
    @Override
    public int compare(SelectableItem o1, SelectableItem o2) {
        return o1 == o2 || o1.isSelected() == o2.isSelected()
                ? 0
                : o1.isSelected() ? -1 : 1;
    }
}
