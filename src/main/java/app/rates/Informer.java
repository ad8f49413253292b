/*
 * Marker interface that adds no members to WidgetElementType.
 */
package app.rates;

import lannovo.trends.WidgetElementType;

public interface Informer extends WidgetElementType {
}
