/*
 * Marker type for the settings view. It declares no methods, and the presenter casts it to the
 * preference fragment.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

public interface InformerLinesView {
}
