/*
 * Empty interface with no members; implementing it adds no behavior by itself.
 */
package ru.yandex.common.clid;

public interface ClidMarker {
}
