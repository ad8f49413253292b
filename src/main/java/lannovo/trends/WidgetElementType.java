/*
 * Marker type: a widget element type is a FeatureFlags with no added members.
 */
package lannovo.trends;

public interface WidgetElementType extends FeatureFlags {
}
