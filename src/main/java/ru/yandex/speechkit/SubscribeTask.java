/*
 * Task for the worker thread that adds a listener to the audio source, so that subscription
 * happens on the thread owning the list.
 */
package ru.yandex.speechkit;

final class SubscribeTask implements Runnable {
    final AudioSourceListener listener;
    final BaseAudioSource source;

    SubscribeTask(BaseAudioSource audioSource, AudioSourceListener listener) {
        this.source = audioSource;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.source.subscribe(this.listener);
    }
}
