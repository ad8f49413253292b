/*
 * Starts its recording thread when the first listener subscribes and stops recording when the last
 * one leaves. Listener changes are handed to post as tasks instead of being applied on the
 * caller's thread. addListener returns at once. removeListener blocks the caller until the posted
 * task has unsubscribed and a latch is counted down, either directly or by stopRecording when no
 * listeners remain.
 */
package ru.yandex.speechkit;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

import ru.yandex.speechkit.internal.SKLog;

public class AutoStartStopAudioSource extends BaseAudioSource {
    AutoStartStopAudioSource(Context context, int sampleRateHz, int bufferCaptureTimeout) {
        super(context, sampleRateHz, bufferCaptureTimeout);
    }

    @Override
    protected void subscribe(AudioSourceListener listener) {
        SKLog.logMethod();
        super.subscribe(listener);
        // The isThreadRunning check keeps later subscribers from starting a second recording
        // thread.
        if (hasListeners() && !isThreadRunning()) {
            startRecordingThread();
        }
    }

    @Override
    public void addListener(final AudioSourceListener listener) {
        post(new SubscribeTask(this, listener));
    }

    @Override
    public void removeListener(final AudioSourceListener listener) {
        SKLog.logMethod();
        // One count is enough, since the posted task releases the caller exactly once on either
        // branch.
        final CountDownLatch doneEvent = new CountDownLatch(1);
        boolean posted = post(new Runnable() {
            @Override
            public void run() {
                unsubscribe(listener);
                if (!hasListeners()) {
                    stopRecording(doneEvent);
                } else {
                    doneEvent.countDown();
                }
            }
        });
        // The caller only waits if post reports success. An InterruptedException ends the wait
        // early and is swallowed, and the thread's interrupt flag stays cleared.
        if (posted) {
            try {
                doneEvent.await();
            } catch (InterruptedException e) {
            }
        }
    }

    public static class Builder {

        /**
         * Defaults of 150 for buffer capture timeout and 16000 Hz sample rate go unchanged to the
         * constructor unless overridden.
         */
        private int bufferCaptureTimeout = 150;
        private int sampleRateHz = 16000;
        protected Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBufferCaptureTimeout(int bufferCaptureTimeout) {
            this.bufferCaptureTimeout = bufferCaptureTimeout;
            return this;
        }

        public Builder setSampleRateHz(int sampleRateHz) {
            this.sampleRateHz = sampleRateHz;
            return this;
        }

        public AutoStartStopAudioSource build() {
            return new AutoStartStopAudioSource(context, sampleRateHz, bufferCaptureTimeout);
        }
    }
}
