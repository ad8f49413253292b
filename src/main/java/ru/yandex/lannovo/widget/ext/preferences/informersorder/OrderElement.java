/*
 * Model for one row of the informer order list: an ElementProvider and whether it starts selected,
 * both handed to SelectableItem.
 */
package ru.yandex.lannovo.widget.ext.preferences.informersorder;

import android.content.Context;

import ru.yandex.lannovo.widget.ext.preferences.SelectableItem;
import app.widget.ElementProvider;

final class OrderElement extends SelectableItem<ElementProvider> {

    OrderElement(Context context, ElementProvider element, boolean selected) {
        super(element, selected);
        context.getApplicationContext();
    }
}
