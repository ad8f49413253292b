/*
 * Marker with no methods; the adapter and binder cast it to ElementListController.
 */
package ru.yandex.lannovo.widget.ext.preferences;

public interface SelectionHost {

}
