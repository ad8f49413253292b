/*
 * Pairs a fixed element with a mutable selection flag that the adapter and controller change.
 */
package ru.yandex.lannovo.widget.ext.preferences;

public abstract class SelectableItem<Element> {
    private final Element element;
    private boolean selected;

    public SelectableItem(Element element, boolean selected) {
        this.element = element;
        this.selected = selected;
    }

    public final Element getElement() {
        return element;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
