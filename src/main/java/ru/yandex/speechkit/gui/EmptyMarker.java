/*
 * Marker interface with no members; RecognizerDialog stores its callbacks under this type.
 */
package ru.yandex.speechkit.gui;

interface EmptyMarker {
}
