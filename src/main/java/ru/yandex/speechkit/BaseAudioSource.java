/*
 * Runs one microphone capture at a time for a changing set of listeners, split across two threads.
 * The worker HandlerThread owns the listener list, the recording state, the stop latches and the
 * recordThread reference, and every change to them arrives through post(). The AudioRecordThread
 * only reads audio and posts data and state changes back to that worker. Subclasses call
 * subscribe, unsubscribe, startRecordingThread and stopRecording from tasks already running on the
 * worker. A stop is requested through the volatile stopRequested flag plus an interrupt, and
 * waiting callers are released only after the AudioRecord is released and listeners have heard the
 * final state.
 */
package ru.yandex.speechkit;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import ru.yandex.speechkit.internal.BluetoothConnector;
import ru.yandex.speechkit.internal.FileAudioRecord;
import ru.yandex.speechkit.internal.SKLog;

/**
 * Базовый класс для источника аудиопотока с микрофона. Запись звука ведется в отдельном потоке, а работа со списком
 * прослушивателей и их уведомление выполняются в рабочем потоке обработки.
 * <p>Новый прослушиватель сразу уведомляется о текущем состоянии записи через один из методов
 * {@link AudioSourceListener#onAudioSourceStarted}, {@link AudioSourceListener#onAudioSourceStopped} или
 * {@link AudioSourceListener#onAudioSourceError}. Каждый прочитанный буфер передается всем прослушивателям через
 * {@link AudioSourceListener#onAudioSourceData}.</p>
 * <p>Перед стартом записи проверяется разрешение RECORD_AUDIO, определяется размер буфера и создается
 * {@link AudioRecord}. Если микрофон недоступен, запуск повторяется каждые 200 мс, пока не истечет время ожидания,
 * после чего прослушиватели получают ошибку.</p>
 */
abstract class BaseAudioSource implements AudioSource {
    /**
     * Last state reported to listeners, written only by setState on the worker thread; IDLE means
     * a newly added listener is told nothing.
     */
    private RecordingState state;
    /**
     * Non-null from startRecordingThread until the worker runs the cleanup posted by
     * stopWithState, so a second thread cannot start while the previous one is still finishing.
     */
    private BaseAudioSource.AudioRecordThread recordThread;
    private final Handler workerHandler;
    private final HandlerThread workerThread;
    /**
     * Set on the worker thread and polled by the record thread's read loop; volatile so the loop
     * sees it without locking. It is reset to false when the thread's cleanup runs.
     */
    private volatile boolean stopRequested;
    private final ArrayList<AudioSourceListener> listeners;
    private final SoundInfo soundInfo;
    private final int bufferDurationMs;
    /**
     * Passed unchanged as the first argument of the FileAudioRecord constructor.
     */
    private final int audioSource;
    /**
     * Upper bound, in ms, of the 200 ms retry loop in startAudioRecord.
     */
    private final int retryTimeoutMs;
    /**
     * Latches of callers waiting for recording to stop; notifyStopWaiters counts all of them down
     * together and then empties the list.
     */
    private ArrayList<CountDownLatch> stopLatches;
    /**
     * Error delivered with the ERROR state; when it is null, notifyListener substitutes a generic
     * error.
     */
    private Error lastError;
    @NonNull
    private Context context;

    /**
     * Must run on the worker thread. Stores the state and error and tells every listener, then
     * turns STOPPED into IDLE so a listener subscribing later gets no stale stop callback, while
     * STARTED and ERROR stay and are replayed to new subscribers.
     */
    static void setState(BaseAudioSource audioSource, RecordingState state, Error error) {
        SKLog.logMethod();
        audioSource.state = state;
        audioSource.lastError = error;
        for (AudioSourceListener listener : audioSource.listeners) {
            audioSource.notifyListener(listener);
        }
        if (audioSource.state == RecordingState.STOPPED) {
            audioSource.state = RecordingState.IDLE;
        }
    }

    /**
     * Uses 150 ms buffers.
     */
    protected BaseAudioSource(@NonNull Context context, int sampleRate) {
        this(context, sampleRate, 150);
    }

    protected BaseAudioSource(@NonNull Context context, int sampleRate, int bufferDurationMs) {
        this.state = RecordingState.IDLE;
        this.stopRequested = false;
        this.listeners = new ArrayList<>();
        this.stopLatches = new ArrayList<>();
        this.context = context;
        // Buffers of bufferDurationMs (150 ms by default) of mono 16-bit PCM (sampleSize 2 bytes).
        this.bufferDurationMs = bufferDurationMs;
        this.soundInfo = new SoundInfo(SoundFormat.PCM, 1, sampleRate, 2);
        this.audioSource = 1;
        this.retryTimeoutMs = 2000;
        // The worker thread starts here and lives until finalize quits it; all posted tasks run on
        // it in posting order.
        this.workerThread = new HandlerThread("SpeechKit.BaseAudioSource.WorkingHandlerThread");
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());
    }

    /**
     * Called either when no record thread exists or after the thread's final state was published,
     * so waiters never resume before listeners are notified.
     */
    private void notifyStopWaiters() {
        SKLog.logMethod();
        for (CountDownLatch countDownLatch : this.stopLatches) {
            countDownLatch.countDown();
        }
        this.stopLatches.clear();
    }

    @NonNull
    @Override
    public SoundInfo getSoundInfo() {
        return this.soundInfo;
    }

    @Override
    public int getBufferDurationMs() {
        return this.bufferDurationMs;
    }

    protected final boolean hasListeners() {
        return !this.listeners.isEmpty();
    }

    /**
     * Stays true after the record thread has ended, until its posted cleanup has run on the
     * worker.
     */
    protected final boolean isThreadRunning() {
        return this.recordThread != null;
    }

    /**
     * Handler.post returns false when the worker looper is exiting; callers use this to skip
     * waiting on a latch that would never be counted down.
     */
    protected final boolean post(Runnable action) {
        return this.workerHandler.post(action);
    }

    /**
     * Worker-thread only. A running or still-finishing thread is left alone, so repeated calls
     * start at most one capture.
     */
    protected final void startRecordingThread() {
        SKLog.logMethod();
        if (isThreadRunning()) {
            SKLog.d("audioRecordThread is already running");
        } else {
            this.recordThread = new AudioRecordThread();
            this.recordThread.start();
        }
    }

    /**
     * With no thread the latch is released at once; otherwise it stays registered until the
     * cleanup from stopWithState runs. The interrupt also cuts short the 200 ms retry sleep during
     * start-up.
     */
    protected final void stopRecording(@Nullable CountDownLatch inLatch) {
        SKLog.logMethod();
        if (inLatch != null) {
            this.stopLatches.add(inLatch);
        }
        if (!isThreadRunning()) {
            this.notifyStopWaiters();
        } else {
            this.stopRequested = true;
            if (this.recordThread != null && !this.recordThread.isInterrupted()) {
                this.recordThread.interrupt();
            }
        }
    }

    /**
     * A duplicate add is logged and ignored, with no second state callback. Otherwise the new
     * listener is told the current state at once, or nothing if the state is IDLE.
     */
    protected void subscribe(@NonNull AudioSourceListener listener) {
        SKLog.logMethod();
        if (this.listeners.contains(listener)) {
            SKLog.e("Trying to subscribe already subscribed listener");
        } else {
            this.listeners.add(listener);
            this.notifyListener(listener);
        }
    }

    protected final void unsubscribe(@NonNull AudioSourceListener listener) {
        SKLog.logMethod();
        // Removing a listener that is not subscribed changes nothing; stopping capture when none
        // remain is left to the subclass.
        this.listeners.remove(listener);
    }

    /**
     * Posts a stop and blocks until it completes, then quits the worker thread. If the post is
     * refused the wait is skipped, so finalization does not block on a latch nobody counts down.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        SKLog.logMethod();
        CountDownLatch latch = new CountDownLatch(1);
        if (this.post(new StopTask(this, latch))) {
            try {
                latch.await();
            } catch (InterruptedException ignored) {
            }
        }
        this.workerThread.quit();
    }

    private void notifyListener(AudioSourceListener listener) {
        SKLog.logMethod();
        // IDLE has no case, so a listener added while idle hears nothing until recording starts.
        switch (this.state) {
            case STARTED:
                listener.onAudioSourceStarted(this);
                break;
            case STOPPED:
                listener.onAudioSourceStopped(this);
                break;
            case ERROR:
                Error error = this.lastError;
                if (error == null) {
                    SKLog.e("audioRecordState=ERROR but audioRecordError is null");
                    error = new Error(2, "Unknown audio error");
                }
                listener.onAudioSourceError(this, error);
        }
    }

    private enum RecordingState {
        IDLE,
        STARTED,
        STOPPED,
        ERROR;
    }

    private final class AudioRecordThread extends Thread {
        private int bufferSize;
        private AudioRecord audioRecord;

        AudioRecordThread() {
            super("SpeechKit.AudioRecordThread");
        }

        @Override
        public final void run() {
            SKLog.logMethod();
            // Starts as ERROR so that every exit not switched to STOPPED reports an error.
            RecordingState endState = RecordingState.ERROR;
            Error error = null;
            try {
                BluetoothConnector.getInstance().tryWaitBluetooth();
                this.startAudioRecord();
                // STARTED is published only after startAudioRecord succeeds, and it goes through
                // the worker thread like every other state change.
                BaseAudioSource.this.post(new Runnable() {
                    @Override
                    public final void run() {
                        setState(BaseAudioSource.this, RecordingState.STARTED, null);
                    }
                });
                // Thread.interrupted() clears the interrupt flag as it tests it.
                while (!BaseAudioSource.this.stopRequested && !Thread.interrupted()) {
                    // A fresh direct buffer is allocated for each read, because the previous one
                    // is handed to listeners asynchronously on the worker thread and would
                    // otherwise be overwritten while they read it.
                    ByteBuffer buffer = ByteBuffer.allocateDirect(this.bufferSize);
                    int bytesRead = this.audioRecord.read(buffer, this.bufferSize);
                    // Zero bytes is only logged. A negative count is an AudioRecord error code and
                    // ends capture as ERROR through the Throwable handler.
                    if (bytesRead == 0) {
                        SKLog.w("bytesRead=0. Skip buffer");
                    } else if (bytesRead < 0) {
                        throw new Exception("AudioRecord.read() failed with bytesRead=" + bytesRead);
                    } else {
                        // Every listener receives the same buffer in turn. An exception from one
                        // listener is logged and stops neither delivery to the rest nor the
                        // capture.
                        BaseAudioSource.this.post(new Runnable() {
                            @Override
                            public final void run() {
                                for (AudioSourceListener listener : BaseAudioSource.this.listeners) {
                                    try {
                                        listener.onAudioSourceData(BaseAudioSource.this, buffer);
                                    } catch (Exception listenerException) {
                                        SKLog.e(listenerException.getMessage());
                                    }
                                }
                            }
                        });
                    }
                }
                // Leaving the loop normally, by stop request or interrupt, is routed to the same
                // STOPPED branch as an interrupted sleep.
                throw new InterruptedException();
            } catch (InterruptedException interrupted) {
                endState = RecordingState.STOPPED;
            } catch (PermissionDeniedException permissionDenied) {
                // A permission failure keeps endState ERROR and carries its own error.
                error = new Error(4, "Permission denial: Need RECORD_AUDIO permission to start recording.");
            } catch (Throwable throwable) {
                // The text is the exception's class name plus its message, or its stack trace when
                // there is no message, e.g. "Exception.message=Failed to getMinBufferSize().
                // error=-2".
                String errorText = throwable.getClass().getSimpleName() + ".";
                if (throwable.getMessage() != null) {
                    errorText = errorText + "message=" + throwable.getMessage();
                } else {
                    errorText = errorText + "trace=" + Log.getStackTraceString(throwable);
                }
                this.stopWithState(endState, new Error(2, errorText));
                return;
            }
            this.stopWithState(endState, error);
        }

        private void startAudioRecord() throws Exception {
            SKLog.logMethod();
            // Any result other than PERMISSION_GRANTED (0) ends the run with the permission error
            // instead of a generic one.
            if (ContextCompat.checkSelfPermission(BaseAudioSource.this.context, "android.permission.RECORD_AUDIO") != 0) {
                throw new PermissionDeniedException();
            } else {
                int sampleRateHz = BaseAudioSource.this.getSoundInfo().getSampleRate();
                // AudioFormat.CHANNEL_IN_MONO
                int channelConfig = 16;
                // AudioFormat.ENCODING_PCM_16BIT
                int audioFormat = 2;
                // -1 and -2 are the ERROR and ERROR_BAD_VALUE results of getMinBufferSize. On
                // either, the query is repeated with the legacy mono channel constant before
                // giving up.
                this.bufferSize = AudioRecord.getMinBufferSize(sampleRateHz, channelConfig, audioFormat);
                if (this.bufferSize == -1 || this.bufferSize == -2) {
                    // AudioFormat.CHANNEL_CONFIGURATION_MONO
                    channelConfig = 2;
                    audioFormat = 2;
                    this.bufferSize = AudioRecord.getMinBufferSize(sampleRateHz, channelConfig, audioFormat);
                    if (this.bufferSize == -1 || this.bufferSize == -2) {
                        throw new Exception("Failed to getMinBufferSize(). error=" + this.bufferSize);
                    }
                }
                // Grows the buffer to hold bufferDurationMs of 16-bit mono audio: at 16000 Hz and
                // 150 ms that is 150 * 2 * 16000 / 1000 = 4800 bytes, used unless the platform
                // minimum is larger. The same size is used for every read.
                this.bufferSize = Math.max(this.bufferSize, BaseAudioSource.this.bufferDurationMs * 2 * sampleRateHz / 1000);
                SKLog.d("Creating AudioRecord. Params: audioSource=" + BaseAudioSource.this.audioSource + ", sampleRateHz=" + sampleRateHz + ", channelConfig=" + channelConfig + ", audioFormat=" + audioFormat + ", bufferSizeInBytes=" + this.bufferSize);
                // Stored in audioRecord and released in stopWithState.
                this.audioRecord = new FileAudioRecord(BaseAudioSource.this.audioSource, sampleRateHz, channelConfig, audioFormat, this.bufferSize);
                int durationMs = 0;
                int recordingState = 1;
                // Calls startRecording, then retries every 200 ms. With the 2000 ms limit
                // durationMs takes the values 0, 200, ... 2000, giving 11 attempts and 10 sleeps
                // before falling through to the error. An interrupt during a sleep ends the run as
                // STOPPED.
                while (durationMs <= BaseAudioSource.this.retryTimeoutMs) {
                    this.audioRecord.startRecording();
                    recordingState = this.audioRecord.getRecordingState();
                    // AudioRecord.RECORDSTATE_RECORDING
                    if (recordingState == 3) {
                        return;
                    }
                    durationMs += 200;
                    if (durationMs <= BaseAudioSource.this.retryTimeoutMs) {
                        SKLog.d("Microphone is not available. Will retry in 200ms");
                        Thread.sleep(200L);
                    }
                }

                // The failure message records the last recording state, the elapsed retry time
                // and, from Android N on, the recording configurations currently active on the
                // device.
                StringBuilder sb = new StringBuilder();
                sb.append("audioRecord.startRecording(), ");
                sb.append("recordingState=").append(recordingState).append(", ");
                sb.append("durationMs=").append(durationMs);
                sb.append(", ");
                sb.append("activeRecordingConfigurations={");
                StringBuilder configsString = new StringBuilder();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    AudioManager audioManager = (AudioManager) BaseAudioSource.this.context.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        List<AudioRecordingConfiguration> configs = audioManager.getActiveRecordingConfigurations();
                        if (!configs.isEmpty()) {
                            for (AudioRecordingConfiguration config : configs) {
                                configsString.append("clientAudioSessionId=" + config.getClientAudioSessionId() + ", clientAudioSource=" + config.getClientAudioSource() + ", clientFormat=" + config.getClientFormat());
                                configsString.append(". ");
                            }
                        }
                    }
                }
                sb.append(configsString).append("}");

                throw new Exception(sb.toString());
            }
        }

        /**
         * Runs on the record thread. The AudioRecord is released before the worker publishes the
         * final state, so waiters freed by notifyStopWaiters find the microphone already released.
         * Clearing recordThread and stopRequested on the worker lets the next subscribe start a
         * new capture.
         */
        private void stopWithState(RecordingState state, Error error) {
            SKLog.logMethod(state, error);
            SKLog.logMethod();
            if (this.audioRecord != null) {
                this.audioRecord.release();
                this.audioRecord = null;
            }
            BaseAudioSource.this.post(new Runnable() {
                @Override
                public final void run() {
                    setState(BaseAudioSource.this, state, error);
                    BaseAudioSource.this.recordThread = null;
                    BaseAudioSource.this.stopRequested = false;
                    BaseAudioSource.this.notifyStopWaiters();
                }
            });
        }

        /**
         * Marks a missing RECORD_AUDIO permission so that run() can report its dedicated error.
         */
        private final class PermissionDeniedException extends Exception {
            PermissionDeniedException() {
            }
        }
    }

}
