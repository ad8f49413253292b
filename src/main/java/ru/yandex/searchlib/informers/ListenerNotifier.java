/*
 * Runnable that calls onReady on every listener registered in a ListenerRegistry, in registration
 * order, reading the owner's set directly.
 */
package ru.yandex.searchlib.informers;

import app.prefs.ReadyListener;

final class ListenerNotifier implements Runnable {

    private final ListenerRegistry owner;

    ListenerNotifier(ListenerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        for (ReadyListener listener : owner.listeners) {
            listener.onReady();
        }
    }
}
