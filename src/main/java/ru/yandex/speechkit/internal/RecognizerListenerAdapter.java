/*
 * Moves recognizer events onto one thread: each *Internal method captures its arguments and posts
 * a Runnable to a Handler bound to the constructing thread's Looper. When the Runnable runs, it
 * re-reads the weak Recognizer reference. It calls the matching RecognizerListener method only if
 * the recognizer is still reachable; otherwise the event is dropped. Events posted from one thread
 * are delivered in posting order.
 */
package ru.yandex.speechkit.internal;

import android.os.Handler;

import java.lang.ref.WeakReference;

import ru.yandex.speechkit.Error;
import ru.yandex.speechkit.Recognition;
import ru.yandex.speechkit.Recognizer;
import ru.yandex.speechkit.RecognizerListener;
import ru.yandex.speechkit.Track;

public class RecognizerListenerAdapter {

    /**
     * Created in the constructor with new Handler(), so construction requires a thread with a
     * Looper, and every listener call happens on that thread.
     */
    private final Handler handler;

    /**
     * Strong reference: the listener lives as long as this adapter, regardless of the recognizer.
     */
    private final RecognizerListener listener;

    /**
     * Checked at delivery time, not at posting time. An event posted while the recognizer existed
     * is still dropped if the recognizer is collected before the Runnable runs.
     */
    private final WeakReference<Recognizer> recognizerRef;

    public RecognizerListenerAdapter(RecognizerListener listener, WeakReference<Recognizer> weakRecognizer) {
        this.handler = new Handler();
        this.listener = listener;
        this.recognizerRef = weakRecognizer;
    }

    public void onErrorInternal(final Error error) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Recognizer recognizer = RecognizerListenerAdapter.this.recognizerRef.get();
                if (recognizer != null) {
                    RecognizerListenerAdapter.this.listener.onRecognizerError(recognizer, error);
                }
            }
        });
    }

    /**
     * The music, power and speech-end callbacks do not pass the recognizer to the listener, but
     * they are still gated on it being reachable.
     */
    public void onMusicResultInternal(final Track track) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Recognizer recognizer = RecognizerListenerAdapter.this.recognizerRef.get();
                if (recognizer != null) {
                    RecognizerListenerAdapter.this.listener.onMusicRecognized(track);
                }
            }
        });
    }

    /**
     * results and isFinal are captured at post time, and the same Recognition object reaches the
     * listener.
     */
    public void onPartialResultsInternal(final Recognition results, final boolean isFinal) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Recognizer recognizer = RecognizerListenerAdapter.this.recognizerRef.get();
                if (recognizer != null) {
                    RecognizerListenerAdapter.this.listener.onPartialResults(recognizer, results, isFinal);
                }
            }
        });
    }

    /**
     * Power updates are queued like every other event, so a burst of them is delivered one by one
     * rather than merged.
     */
    public void onPowerUpdatedInternal(final float power) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Recognizer recognizer = RecognizerListenerAdapter.this.recognizerRef.get();
                if (recognizer != null) {
                    RecognizerListenerAdapter.this.listener.onPowerUpdated(power);
                }
            }
        });
    }

    public void onRecognitionDoneInternal() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Recognizer recognizer = RecognizerListenerAdapter.this.recognizerRef.get();
                if (recognizer != null) {
                    RecognizerListenerAdapter.this.listener.onRecognitionDone(recognizer);
                }
            }
        });
    }

    public void onRecordingBeginInternal() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Recognizer recognizer = RecognizerListenerAdapter.this.recognizerRef.get();
                if (recognizer != null) {
                    RecognizerListenerAdapter.this.listener.onRecordingBegin(recognizer);
                }
            }
        });
    }

    public void onRecordingDoneInternal() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Recognizer recognizer = RecognizerListenerAdapter.this.recognizerRef.get();
                if (recognizer != null) {
                    RecognizerListenerAdapter.this.listener.onRecordingDone(recognizer);
                }
            }
        });
    }

    public void onSpeechDetectedInternal() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Recognizer recognizer = RecognizerListenerAdapter.this.recognizerRef.get();
                if (recognizer != null) {
                    RecognizerListenerAdapter.this.listener.onSpeechDetected(recognizer);
                }
            }
        });
    }

    public void onSpeechEndsInternal() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Recognizer recognizer = RecognizerListenerAdapter.this.recognizerRef.get();
                if (recognizer != null) {
                    RecognizerListenerAdapter.this.listener.onSpeechEnds();
                }
            }
        });
    }
}
