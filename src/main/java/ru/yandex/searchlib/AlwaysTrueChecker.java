/*
 * A WidgetElementType that reports every informer id, and itself, as enabled.
 */
package ru.yandex.searchlib;

import lannovo.trends.WidgetElementType;

final class AlwaysTrueChecker implements WidgetElementType {
    @Override
    public final boolean isEnabledFor(String infId) {
        return true;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
