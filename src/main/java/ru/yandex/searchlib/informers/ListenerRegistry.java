/*
 * Base runtime-settings class that keeps ready listeners in a LinkedHashSet, so each listener is
 * held once and notified in the order it was first added.
 */
package ru.yandex.searchlib.informers;

import java.util.LinkedHashSet;

import app.prefs.ReadyListener;
import lannovo.trends.LannoVoSettings;

abstract class ListenerRegistry implements LannoVoSettings {
    final LinkedHashSet<ReadyListener> listeners = new LinkedHashSet<>();

    @Override
    public final void setTrigger(ReadyListener readyListener) {
        listeners.add(readyListener);
    }
}
