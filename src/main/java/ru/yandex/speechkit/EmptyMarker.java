package ru.yandex.speechkit;

/**
 * Ничего здесь нет
 */
public interface EmptyMarker {
}
