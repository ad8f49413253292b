package ru.yandex.speechkit.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.yandex.speechkit.Error;
import ru.yandex.speechkit.EventLogger;
import ru.yandex.speechkit.PlatformInfo;
import ru.yandex.speechkit.Recognition;
import ru.yandex.speechkit.RecognitionHypothesis;
import ru.yandex.speechkit.SoundInfo;

/**
 * Stand-in for the SpeechKit native library and its recognition server, in plain Java. The SDK's
 * JNI classes call it where they would call native code; it keeps their objects under numeric
 * handles.
 *
 * A recognizer subscribes to its audio source when recording starts and reports events through
 * the SDK's listener adapter in the order the SDK defines: recording begins, a power level per
 * buffer, speech detected at the first loud buffer, a partial result at each pause between words,
 * the end-of-utterance result after a longer pause, then (when it finishes after the first
 * utterance) speech ends, recording done and recognition done. The words come from the input: the
 * transcript file beside the audio file named by {@link FileAudioRecord#AUDIO_FILE_PROPERTY}
 * ("speech.wav" has "speech.txt"), one word revealed for each stretch of speech heard. Errors:
 * no network connection gives code 7, no speech within the starting silence timeout gives code 9,
 * an audio source error is passed on.
 */
public final class NativeCore {
    /** A buffer is speech when its level is above this, in dB below full scale. */
    private static final double SPEECH_LEVEL_DB = -40.0;
    private static final long WORD_PAUSE_MS = 200;
    private static final long UTTERANCE_PAUSE_MS = 800;

    /** The Java objects behind handles, held weakly as their Java owners hold them. */
    private static final Map<Long, WeakReference<Object>> objects = new HashMap<>();
    /** Recognition sessions exist only here, until their recognizer is destroyed. */
    private static final Map<Long, Session> sessions = new HashMap<>();
    private static long nextHandle = 1;
    private static final ExecutorService unsubscriber = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "SpeechKit.NativeCore.Unsubscriber");
        thread.setDaemon(true);
        return thread;
    });

    private static volatile Context context;
    private static volatile String apiKey = "";
    private static volatile String deviceId = "";
    private static volatile String uuid = "";
    private static volatile EventLogger eventLogger;
    private static volatile PlatformInfo platformInfo;

    private NativeCore() {
    }

    public static void load() {
        SKLog.d("SpeechKit native stand-in loaded");
    }

    public static void init(Context appContext, String key) {
        context = appContext;
        apiKey = key;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static void setUuid(String id) {
        uuid = id;
    }

    public static String getUuid() {
        return uuid;
    }

    public static void setEventLogger(EventLogger logger) {
        eventLogger = logger;
    }

    public static void setPlatformInfo(PlatformInfo info) {
        platformInfo = info;
    }

    public static synchronized long register(Object object) {
        final long handle = nextHandle++;
        objects.put(handle, new WeakReference<>(object));
        return handle;
    }

    public static synchronized long release(long handle) {
        objects.remove(handle);
        sessions.remove(handle);
        return 0;
    }

    private static synchronized Object get(long handle) {
        final Session session = sessions.get(handle);
        if (session != null) {
            return session;
        }
        final WeakReference<Object> reference = objects.get(handle);
        return reference == null ? null : reference.get();
    }

    private static synchronized long registerSession(Session session) {
        final long handle = nextHandle++;
        sessions.put(handle, session);
        return handle;
    }

    public static long recognizerCreate(long audioSourceHandle, long listenerHandle, String language,
                                        boolean finishAfterFirstUtterance, long recordingTimeoutMs,
                                        long startingSilenceTimeoutMs) {
        final Session session = new Session(
                (AudioSourceJniAdapter) get(audioSourceHandle),
                (RecognizerListenerJniAdapter) get(listenerHandle),
                language, finishAfterFirstUtterance, recordingTimeoutMs, startingSilenceTimeoutMs);
        session.handle = registerSession(session);
        return session.handle;
    }

    public static void recognizerPrepare(long handle) {
        // Nothing to load ahead of recording.
    }

    public static void recognizerStart(long handle) {
        final Session session = (Session) get(handle);
        if (session != null) {
            session.start();
        }
    }

    public static void recognizerStop(long handle) {
        final Session session = (Session) get(handle);
        if (session != null) {
            session.stop();
        }
    }

    public static void recognizerCancel(long handle) {
        final Session session = (Session) get(handle);
        if (session != null) {
            session.cancel();
        }
    }

    public static void onAudioSourceStarted(long handle) {
        final Session session = (Session) get(handle);
        if (session != null) {
            session.onStarted();
        }
    }

    public static void onAudioSourceStopped(long handle) {
        final Session session = (Session) get(handle);
        if (session != null) {
            session.onStopped();
        }
    }

    public static void onAudioSourceError(long handle, int code, String message) {
        final Session session = (Session) get(handle);
        if (session != null) {
            session.fail(new Error(code, message));
        }
    }

    public static void onAudioSourceData(long handle, ByteBuffer data) {
        final Session session = (Session) get(handle);
        if (session != null) {
            session.onData(data);
        }
    }

    /** The words spoken in the audio file, read from its transcript; none without one. */
    static List<String> readTranscript() {
        final File audio = FileAudioRecord.getAudioFile();
        if (audio == null) {
            return new ArrayList<>();
        }
        final String name = audio.getName();
        final int dot = name.lastIndexOf('.');
        final File transcript = new File(audio.getParentFile(),
                (dot > 0 ? name.substring(0, dot) : name) + ".txt");
        try {
            final String text = new String(Files.readAllBytes(transcript.toPath()), StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(text.split("\\s+")));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    private static boolean isNetworkConnected() {
        final Context appContext = context;
        if (appContext == null) {
            return false;
        }
        final ConnectivityManager manager =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** One recognition: the audio it hears and the events it reports. */
    private static final class Session {
        private final AudioSourceJniAdapter audioSource;
        private final RecognizerListenerJniAdapter listener;
        private final boolean finishAfterFirstUtterance;
        private final long recordingTimeoutMs;
        private final long startingSilenceTimeoutMs;
        long handle;

        private AudioSourceListenerJniAdapter audioListener;
        private long listenerHandle;
        private boolean active;
        private List<String> words;
        private int wordsHeard;
        /** Words already given at the end of an earlier utterance: the next one goes on after them. */
        private int committed;
        private long audioMs;
        private long lastSpeechMs;
        private boolean speechDetected;
        private boolean inWord;
        private boolean utteranceOpen;
        private int requests;

        Session(AudioSourceJniAdapter audioSource, RecognizerListenerJniAdapter listener, String language,
                boolean finishAfterFirstUtterance, long recordingTimeoutMs, long startingSilenceTimeoutMs) {
            this.audioSource = audioSource;
            this.listener = listener;
            this.finishAfterFirstUtterance = finishAfterFirstUtterance;
            this.recordingTimeoutMs = recordingTimeoutMs;
            this.startingSilenceTimeoutMs = startingSilenceTimeoutMs;
        }

        synchronized void start() {
            if (active) {
                return;
            }
            if (!isNetworkConnected()) {
                listener.onErrorInternal(new Error(7, "No connection to the recognition server"));
                return;
            }
            active = true;
            words = readTranscript();
            wordsHeard = 0;
            committed = 0;
            audioMs = 0;
            lastSpeechMs = 0;
            speechDetected = false;
            inWord = false;
            utteranceOpen = false;
            listenerHandle = register(this);
            audioListener = new AudioSourceListenerJniAdapter(listenerHandle);
            audioSource.subscribe(audioListener);
        }

        synchronized void stop() {
            if (!active) {
                return;
            }
            if (utteranceOpen) {
                endUtterance();
            }
            finish(true);
        }

        synchronized void cancel() {
            if (active) {
                finish(false);
            }
        }

        synchronized void onStarted() {
            if (active) {
                listener.onRecordingBeginInternal();
            }
        }

        synchronized void onStopped() {
            if (active) {
                stop();
            }
        }

        synchronized void fail(Error error) {
            if (active) {
                finish(false);
                listener.onErrorInternal(error);
            }
        }

        synchronized void onData(ByteBuffer data) {
            if (!active) {
                return;
            }
            final ByteBuffer samples = data.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            samples.clear();
            final int count = samples.remaining() / 2;
            double sum = 0;
            for (int i = 0; i < count; i++) {
                final double sample = samples.getShort(i * 2);
                sum += sample * sample;
            }
            final SoundInfo info = audioSource.getAudioSource().getSoundInfo();
            audioMs += count * 1000L / info.getSampleRate();
            final double rms = count == 0 ? 0 : Math.sqrt(sum / count);
            final double levelDb = rms <= 0 ? -100.0 : 20.0 * Math.log10(rms / 32768.0);
            listener.onPowerUpdatedInternal((float) Math.max(0.0, Math.min(1.0, 1.0 + levelDb / 100.0)));

            if (levelDb > SPEECH_LEVEL_DB) {
                if (!speechDetected) {
                    speechDetected = true;
                    listener.onSpeechDetectedInternal();
                }
                inWord = true;
                utteranceOpen = true;
                lastSpeechMs = audioMs;
            } else if (speechDetected) {
                final long pauseMs = audioMs - lastSpeechMs;
                if (inWord && pauseMs >= WORD_PAUSE_MS) {
                    inWord = false;
                    wordsHeard++;
                    listener.onPartialResultsInternal(recognition(committed, Math.min(wordsHeard, words.size())), false);
                }
                if (utteranceOpen && pauseMs >= UTTERANCE_PAUSE_MS) {
                    endUtterance();
                    if (finishAfterFirstUtterance) {
                        finish(true);
                        return;
                    }
                }
            } else if (audioMs >= startingSilenceTimeoutMs) {
                finish(false);
                listener.onErrorInternal(new Error(9, "No speech detected"));
                return;
            }
            if (audioMs >= recordingTimeoutMs) {
                stop();
            }
        }

        /** The whole utterance is known at its end: the rest of the transcript's words. */
        private void endUtterance() {
            utteranceOpen = false;
            inWord = false;
            if (finishAfterFirstUtterance) {
                listener.onSpeechEndsInternal();
            }
            listener.onPartialResultsInternal(recognition(committed, words.size()), true);
            committed = words.size();
        }

        private Recognition recognition(int from, int to) {
            final StringBuilder text = new StringBuilder();
            for (int i = from; i < to; i++) {
                if (i > from) {
                    text.append(' ');
                }
                text.append(words.get(i));
            }
            final RecognitionHypothesis[] hypotheses = text.length() == 0
                    ? new RecognitionHypothesis[0]
                    : new RecognitionHypothesis[]{new RecognitionHypothesis(text.toString(), 1.0f)};
            return new Recognition(hypotheses, "request-" + handle + "-" + (++requests), null);
        }

        /** Stops listening; a finished recognition also reports recording and recognition done. */
        private void finish(boolean done) {
            active = false;
            final AudioSourceListenerJniAdapter subscribed = audioListener;
            audioListener = null;
            release(listenerHandle);
            // The audio source waits for its own worker thread to unsubscribe, and data arrives on
            // that thread, so the unsubscription runs on another one.
            unsubscriber.execute(new Runnable() {
                @Override
                public void run() {
                    audioSource.unsubscribe(subscribed);
                }
            });
            if (done) {
                listener.onRecordingDoneInternal();
                listener.onRecognitionDoneInternal();
            }
        }
    }
}
