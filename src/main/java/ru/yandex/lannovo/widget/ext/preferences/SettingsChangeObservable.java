/*
 * Listener registration; BaseConfigurationActivity keeps the listeners in a set.
 */
package ru.yandex.lannovo.widget.ext.preferences;

public interface SettingsChangeObservable {
    void register(SettingsChangeListener listener);

    void unregister(SettingsChangeListener listener);
}
