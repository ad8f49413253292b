/*
 * Carries a recognition listener into the ripple fade-out, whose end handlers read it back.
 */
package ru.yandex.speechkit.gui;

final class ListenerRippleCallback implements RippleController.RippleCallback {
    final SpeakFragment.SpeakFragmentListener listener;

    ListenerRippleCallback(SpeakFragment.SpeakFragmentListener listener) {
        this.listener = listener;
    }
}
