/*
 * Task for the worker thread that asks the audio source to stop recording and releases the latch
 * once capture has ended.
 */
package ru.yandex.speechkit;

import java.util.concurrent.CountDownLatch;

final class StopTask implements Runnable {
    final CountDownLatch latch;
    final BaseAudioSource source;

    StopTask(BaseAudioSource audioSource, CountDownLatch latch) {
        this.source = audioSource;
        this.latch = latch;
    }

    @Override
    public final void run() {
        this.source.stopRecording(this.latch);
    }
}
