/*
 * Adds nothing to CacheStrategy.NoOpStrategy and only gives it this name.
 */
package ru.yandex.lannovo.widget.standalone;

import lannovo.trends.CacheStrategy;

final class WidgetStub extends CacheStrategy.NoOpStrategy {
}
