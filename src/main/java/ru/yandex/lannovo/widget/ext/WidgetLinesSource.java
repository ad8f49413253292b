/*
 * Empty marker interface with no methods, implemented by WidgetLinesBuilder.
 */
package ru.yandex.lannovo.widget.ext;

public interface WidgetLinesSource {
}
