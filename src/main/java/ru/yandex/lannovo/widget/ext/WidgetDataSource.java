/*
 * Empty marker type; WidgetLinesBuilder casts it to InformerDataProvider before use.
 */
package ru.yandex.lannovo.widget.ext;

public interface WidgetDataSource {}
