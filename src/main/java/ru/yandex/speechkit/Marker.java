/*
 * Declares no methods; implementing it only adds a type.
 */
package ru.yandex.speechkit;

public interface Marker {
}
