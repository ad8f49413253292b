package ru.yandex.speechkit;

/**
 * Обработчик начала и окончания действия.
 */
public interface ActionListener {
    /**
     * Вызывается при начале действия.
     */
    void onStarted();

    /**
     * Вызывается при окончании действия.
     */
    void onStopped();
}
