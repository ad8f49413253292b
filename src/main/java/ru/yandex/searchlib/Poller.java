/*
 * Reports whether polling is active; Sample is an empty marker.
 */
package ru.yandex.searchlib;

public interface Poller {
    final class Sample {
        Sample() {
        }
    }

    boolean isActive();
}
