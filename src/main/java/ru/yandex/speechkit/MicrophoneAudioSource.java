/*
 * Microphone source whose capture follows its listeners: adding a listener while no record thread
 * is active starts one, and removing the last listener stops it. Both add and remove are posted to
 * the worker thread. addListener returns at once, while removeListener blocks until the removal is
 * applied and, for the last listener, until recording has stopped.
 */
package ru.yandex.speechkit;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;

import ru.yandex.speechkit.internal.SKLog;

public final class MicrophoneAudioSource extends BaseAudioSource {
    public final static class Builder {
        @NonNull
        protected Context context;
        /**
         * 16000 Hz unless reset; it is read only by build().
         */
        private int sampleRate = 16000;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public final MicrophoneAudioSource build() {
            return new MicrophoneAudioSource(this.context, this.sampleRate);
        }

        public final void resetSampleRate() {
            this.sampleRate = 16000;
        }
    }

    @Override
    public final void addListener(final AudioSourceListener listener) {
        SKLog.logMethod();
        this.post(new SubscribeTask(this, listener));
    }

    @Override
    public final void removeListener(@NonNull final AudioSourceListener listener) {
        SKLog.logMethod();
        final CountDownLatch stopLatch = new CountDownLatch(1);
        if (post(new Runnable() {
            @Override
            public final void run() {
                MicrophoneAudioSource.this.unsubscribe(listener);
                // Без подписчиков запись останавливается
                if (!hasListeners()) {
                    MicrophoneAudioSource.this.stopRecording(stopLatch);
                } else {
                    // Other listeners remain, so the caller is released without stopping capture.
                    stopLatch.countDown();
                }
            }
        })) {
            // The wait is skipped when the post was refused, since the latch would never be
            // counted down.
            try {
                stopLatch.await();
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Override
    protected final void subscribe(AudioSourceListener listener) {
        SKLog.logMethod();
        super.subscribe(listener);
        // Runs on the worker thread after the base class has added the listener. It starts capture
        // whenever listeners exist and no record thread is active, which also restarts capture
        // after an earlier run ended in stop or error.
        if (hasListeners() && !isThreadRunning()) {
            this.startRecordingThread();
        }
    }

    MicrophoneAudioSource(@NonNull Context context, int sampleRate) {
        super(context, sampleRate);
    }
}
