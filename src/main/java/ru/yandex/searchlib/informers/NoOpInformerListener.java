/*
 * Declares no members; its behaviour is whatever WidgetDataProvider itself supplies.
 */
package ru.yandex.searchlib.informers;

import lannovo.trends.WidgetDataProvider;

final class NoOpInformerListener implements WidgetDataProvider {
}
