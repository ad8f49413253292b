package ru.yandex.speechkit;

/**
 * Поддерживаемые значения уровня логирования.
 */
public enum LogLevel {
    // Ошибка
    LOG_ERROR,
    // Предупреждение
    LOG_WARN,
    // Информация
    LOG_INFO,
    // Отладочная информация
    LOG_DEBUG
}
