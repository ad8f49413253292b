/*
 * Posted by the empty-screen state, it moves the fragment to the wait text only if the screen is
 * still empty.
 */
package ru.yandex.speechkit.gui;

final class DelayedResetRunnable implements Runnable {
    final SpeakFragment fragment;

    DelayedResetRunnable(SpeakFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (this.fragment.state == 1) {
            this.fragment.setUiState(2);
        }
    }
}
