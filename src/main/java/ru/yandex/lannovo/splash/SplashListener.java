/*
 * Callback for a preferences edit; SplashComponents passes each edit on to its listeners.
 */
package ru.yandex.lannovo.splash;

import androidx.annotation.NonNull;

import ru.yandex.lannovo.notification.NotificationPreferences;

interface SplashListener {
    void onEvent(@NonNull NotificationPreferences.PreferencesEditor editor);
}
