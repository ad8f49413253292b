package ru.yandex.lannovo.widget.ext.preferences;

/**
 * Получает сигнал о сбросе настроек, после которого рендерер пересоздаётся.
 */
public interface SettingsChangeListener {
    /**
     * Called after the settings are cleared and before the renderer is rebuilt.
     */
    void onSettingsReset();
}
