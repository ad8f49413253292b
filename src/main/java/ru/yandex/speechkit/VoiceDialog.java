/*
 * Wraps a native voice dialog engine in a Java API. The builder collects the language, models,
 * timeouts and speech settings, and the constructor passes them, with a listener adapter and an
 * audio source adapter, to VoiceDialogJniImpl. The synchronized start, stop and cancel methods
 * forward to that engine until destroy clears it; after that they only log an error. Native events
 * reach the caller's listener through a wrapping listener that also plays the start, finish and
 * cancel sounds. The playEarcorns flag is the state those paths share: startVoiceInput sets it,
 * and playing a finish or cancel sound or ending recognition clears it.
 */
package ru.yandex.speechkit;

import android.content.Context;
import android.media.AudioManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import ru.yandex.speechkit.gui.AudioHelper;
import ru.yandex.speechkit.internal.AudioSourceJniAdapter;
import ru.yandex.speechkit.internal.SKLog;
import ru.yandex.speechkit.internal.VoiceDialogJniImpl;
import ru.yandex.speechkit.internal.VoiceDialogListenerJniAdapter;

/**
 * <pre>
 * VoiceDialog takes audio input, recognizes it, makes a
 * VINS request and speaks the response.
 *
 * Example usage:
 *
 * VoiceDialog voiceDialog = new VoiceDialog.Builder(Language.RUSSIAN, voiceDialogListener)
 *                 .setRecognizerInactiveTimeout(2_000, TimeUnit.MILLISECONDS)
 *                 .setTtsEmotion(Emotion.EVIL)
 *                 .setTtsSpeed(1.2f)
 *                 .setConnectionTimeout(8_000, TimeUnit.MILLISECONDS)
 *                 .setVinsRequestTimeout(8_000, TimeUnit.MILLISECONDS)
 *                 .setSynthesisChunkTimeout(8_000, TimeUnit.MILLISECONDS)
 *                 .setDisableAntimat(true)
 *                 .build();
 *
 * voiceDialog.startVoiceInput(vinsRequestJSON, true);
 *
 * ...
 *
 * voiceDialog.destroy();
 * </pre>
 */
public class VoiceDialog {
    /**
     * Handle to the native engine. destroy sets it to null, and each start, stop and cancel method
     * checks it to tell a live dialog from a destroyed one.
     */
    private VoiceDialogJniImpl voiceDialogJni;
    /**
     * Carries native callbacks to the sound-aware wrapper listener. It holds this dialog only
     * through a WeakReference, and destroy calls its destroy before dropping it.
     */
    private VoiceDialogListenerJniAdapter voiceDialogListenerJniAdapter;
    /**
     * Wraps either the caller's audio source or the default source built in the constructor.
     */
    private AudioSourceJniAdapter audioSourceJniAdapter;

    private final VoiceDialogListener voiceDialogListener;
    /**
     * The caller's audio source as given, possibly null. The default source built for the null
     * case is not stored here, so getAudioSource still returns null then.
     */
    private final AudioSource audioSource;
    private final Language language;
    private final String phraseSpotterModelPath;
    private final OnlineModel recognizerModel;
    private final long recognizerInactiveTimeoutMs;
    private final boolean disableAntimat;
    private final String url;
    private final long connectionTimeoutMs;
    private final long vinsRequestTimeoutMs;
    private final long synthesisChunkTimeoutMs;
    /**
     * @see Builder#setTtsSpeed(float)
     */
    private final float ttsSpeed;
    /**
     * @see Voice
     */
    private final Voice ttsSpeaker;
    /**
     * @see Builder#setTtsEmotion(Emotion)
     */
    private final Emotion ttsEmotion;
    /**
     * Whether sounds belong to the current voice input. Because playFinishSound and
     * playCancelSound clear it before playing, each session plays at most one finish or cancel
     * sound. UnmuteVoiceDialogCallback reads it while holding this dialog's monitor.
     */
    private boolean playEarcorns;

    /**
     * @param listener                   receiver of status updates
     * @param audioSource                source of input sound, if null default audio source would be used
     * @param language                   processed language
     * @param phraseSpotterModelPath     phrase spotter model path
     * @param recognizerModel            recognizer model
     * @param recognizerInactiveTimeoutMs recognizer inactive timeout in ms
     * @param disableAntimat             disable censor
     * @param url                        specify custom URL
     * @param connectionTimeoutMs        connection timeout in ms
     * @param vinsRequestTimeoutMs       VINS request timeout in ms
     * @param synthesisChunkTimeoutMs    synthesis chunk timeout in ms
     * @param ttsSpeed                   voice speed
     * @param ttsSpeaker                 voice speaker
     * @param ttsEmotion                 voice emotion
     */
    private VoiceDialog(VoiceDialogListener listener, AudioSource audioSource, Language language, String phraseSpotterModelPath,
            OnlineModel recognizerModel, long recognizerInactiveTimeoutMs, boolean disableAntimat, String url, long connectionTimeoutMs,
            long vinsRequestTimeoutMs, long synthesisChunkTimeoutMs,
            float ttsSpeed, Voice ttsSpeaker, Emotion ttsEmotion) {
        SKLog.logMethod();
        SpeechKit.getInstance(); // need to ensure that SpeechKit instance exists

        this.voiceDialogListener = listener;
        this.audioSource = audioSource;
        this.language = language;
        this.phraseSpotterModelPath = phraseSpotterModelPath;
        this.recognizerModel = recognizerModel;
        this.recognizerInactiveTimeoutMs = recognizerInactiveTimeoutMs;
        this.disableAntimat = disableAntimat;
        this.url = url;
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.vinsRequestTimeoutMs = vinsRequestTimeoutMs;
        this.synthesisChunkTimeoutMs = synthesisChunkTimeoutMs;
        this.ttsSpeed = ttsSpeed;
        this.ttsSpeaker = ttsSpeaker;
        this.ttsEmotion = ttsEmotion;

        // The native side gets a wrapping listener instead of the caller's, so that recognition
        // begin, end and error events can also drive sounds. The dialog is passed weakly, so the
        // adapter does not keep it reachable.
        voiceDialogListenerJniAdapter = new VoiceDialogListenerJniAdapter(createEarconsAwareListener(listener), new WeakReference<>(this));

        AudioSource audioSourceToLink = audioSource;
        // With no caller source, a default AutoStartStopAudioSource is built from the SpeechKit
        // context, which relies on the instance ensured above.
        if (null == audioSourceToLink) {
            audioSourceToLink = new AutoStartStopAudioSource.Builder(SpeechKit.getInstance().getContext()).build();
        }

        audioSourceJniAdapter = new AudioSourceJniAdapter(audioSourceToLink);

        // Settings reach native code as plain values: enums through getValue, the model through
        // getName, and timeouts already in milliseconds from the builder. Language, model, speaker
        // and emotion are dereferenced here, so each must be non-null.
        voiceDialogJni = new VoiceDialogJniImpl(voiceDialogListenerJniAdapter, audioSourceJniAdapter, language.getValue(),
                phraseSpotterModelPath,
                recognizerModel.getName(),
                recognizerInactiveTimeoutMs,
                disableAntimat, url, connectionTimeoutMs,
                vinsRequestTimeoutMs, synthesisChunkTimeoutMs,
                ttsSpeed, ttsSpeaker.getValue(), ttsEmotion.getValue());


    }

    /**
     * Forwards to the engine; after destroy it logs an error and returns without effect.
     */
    public synchronized void startPhraseSpotter() {
        SKLog.logMethod();
        if (voiceDialogJni == null) {
            SKLog.e("Illegal usage: VoiceDialogJni has been destroyed");
            return;
        }
        voiceDialogJni.startPhraseSpotter();
    }

    /**
     * @param vinsRequestJSON request parameters in JSON format.
     */
    public synchronized void startVoiceInput(JSONObject vinsRequestJSON, boolean playEarcorns) {
        SKLog.logMethod();
        if (voiceDialogJni == null) {
            SKLog.e("Illegal usage: VoiceDialogJni has been destroyed");
            return;
        }
        // The flag is stored before the engine starts, so onRecognitionBegin sees it when it
        // chooses between playing the start sound and unmuting input at once.
        this.playEarcorns = playEarcorns;
        voiceDialogJni.startVoiceInput(vinsRequestJSON, playEarcorns);
    }

    /**
     * @param vinsRequestJSON request parameters in JSON format.
     */
    public synchronized void startVinsRequest(JSONObject vinsRequestJSON) {
        SKLog.logMethod();
        if (voiceDialogJni == null) {
            SKLog.e("Illegal usage: VoiceDialogJni has been destroyed");
            return;
        }
        // Sends the JSON request on its own, without voice input and without touching playEarcorns
        // or any sound.
        voiceDialogJni.startVinsRequest(vinsRequestJSON);
    }

    public synchronized void stopRecognition() {
        SKLog.logMethod();
        if (voiceDialogJni == null) {
            SKLog.e("Illegal usage: VoiceDialogJni has been destroyed");
            return;
        }
        voiceDialogJni.stopRecognition();
        // The finish sound plays only if this input asked for sounds and no finish or cancel sound
        // has played yet.
        playFinishSound();
    }

    public synchronized void cancel() {
        SKLog.logMethod();
        if (voiceDialogJni == null) {
            SKLog.e("Illegal usage: VoiceDialogJni has been destroyed");
            return;
        }
        voiceDialogJni.cancel();
        // Plays the cancel sound under the same single-use flag rule as the finish sound.
        playCancelSound();
    }

    public synchronized void destroy() {
        SKLog.logMethod();
        // The null check means a second call, including the one from finalize, does nothing.
        if (voiceDialogJni != null) {
            // A nonzero native handle means the engine still exists, so any running session is
            // cancelled before the engine is torn down.
            if (voiceDialogJni.getNativeHandle() != 0) {
                voiceDialogJni.cancel();
            }
            voiceDialogJni.destroy();
            // Clearing this field makes later public calls, and a pending unmute callback, skip
            // all native work.
            voiceDialogJni = null;

            if (voiceDialogListenerJniAdapter != null) {
                voiceDialogListenerJniAdapter.destroy();
            }
            voiceDialogListenerJniAdapter = null;

            audioSourceJniAdapter = null;

            // Runs only when a live dialog is destroyed, because the whole block is skipped once
            // voiceDialogJni is null.
            AudioHelper.getInstance().releaseAll();
        }
    }

    /**
     * Calls destroy when the object is collected, so the engine is torn down even if the caller
     * never calls destroy. Repeating it does nothing because of destroy's null check.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        destroy();
    }

    public VoiceDialogListener getVoiceDialogListener() {
        return voiceDialogListener;
    }

    public AudioSource getAudioSource() {
        return audioSource;
    }

    public Language getLanguage() {
        return language;
    }

    public String getPhraseSpotterModelPath() {
        return phraseSpotterModelPath;
    }

    public OnlineModel getRecognizerModel() {
        return recognizerModel;
    }

    public long getRecognizerInactiveTimeoutMs() {
        return recognizerInactiveTimeoutMs;
    }

    /**
     * Returns the address from setUniProxyUrl, or the builder's default.
     */
    public String getUniProxyUrl() {
        return url;
    }

    public float getTtsSpeed() {
        return ttsSpeed;
    }

    public Voice getTtsSpeaker() {
        return ttsSpeaker;
    }

    public Emotion getTtsEmotion() {
        return ttsEmotion;
    }

    public boolean isDisableAntimat() {
        return disableAntimat;
    }

    @Override
    public String toString() {
        // After destroy, the three adapter fields show as null. The timeouts are printed in single
        // quotes, like the string fields.
        return "VoiceDialog{" +
                "voiceDialogJni=" + voiceDialogJni +
                ", voiceDialogListenerJniAdapter=" + voiceDialogListenerJniAdapter +
                ", audioSourceJniAdapter=" + audioSourceJniAdapter +
                ", voiceDialogListener=" + voiceDialogListener +
                ", audioSource=" + audioSource +
                ", language=" + language +
                ", phraseSpotterModelPath='" + phraseSpotterModelPath + '\'' +
                ", recognizerModel=" + recognizerModel +
                ", recognizerInactiveTimeoutMs=" + recognizerInactiveTimeoutMs +
                ", disableAntimat=" + disableAntimat +
                ", url='" + url + '\'' +
                ", connectionTimeoutMs='" + connectionTimeoutMs + '\'' +
                ", vinsRequestTimeoutMs='" + vinsRequestTimeoutMs + '\'' +
                ", synthesisChunkTimeoutMs='" + synthesisChunkTimeoutMs + '\'' +
                ", ttsSpeed=" + ttsSpeed +
                ", ttsSpeaker=" + ttsSpeaker +
                ", ttsEmotion=" + ttsEmotion +
                '}';
    }

    /**
     * Runs from onRecognitionBegin. Input stays muted until unmuteVoiceInput is called.
     */
    private void playStartSound() {
        Context context = SpeechKit.getInstance().getContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With sounds on and the music stream audible, the unmute waits until the start sound
        // completes. Example: startVoiceInput(json, true) with music volume 7 plays the sound and
        // defers the unmute. With volume 0, or with sounds off, input is unmuted at once.
        if (playEarcorns && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
            SKLog.d("Play sound");
            // The callback rechecks the flag and the engine once the sound ends, so a cancel, stop
            // or destroy during the sound prevents the unmute.
            AudioHelper.getInstance().playStartSound(context, new UnmuteVoiceDialogCallback(new WeakReference<>(this)));
        } else {
            SKLog.d("Volume equals zero or platform recognizer is used.");
            voiceDialogJni.unmuteVoiceInput();
        }
    }

    private void playCancelSound() {
        SKLog.logMethod();
        if (playEarcorns) {
            // The flag is cleared before playing, so a later stop, cancel or recognition error in
            // the same session plays nothing more.
            playEarcorns = false;
            Context context = SpeechKit.getInstance().getContext();
            AudioHelper.getInstance().playCancelSound(context);
        }
    }

    private void playFinishSound() {
        SKLog.logMethod();
        if (playEarcorns) {
            // Shares its flag with playCancelSound, so a finish sound also stops any later cancel
            // sound in the session.
            playEarcorns = false;
            Context context = SpeechKit.getInstance().getContext();
            AudioHelper.getInstance().playFinishSound(context);
        }
    }

    /**
     * Passes every event to the caller's listener first, along with the dialog argument it
     * received. Only recognition begin, end and error also touch sounds.
     */
    private VoiceDialogListener createEarconsAwareListener(final VoiceDialogListener listener) {
        return new VoiceDialogListener() {
            @Override
            public void onPhraseSpotterBegin(VoiceDialog voiceDialog) {
                listener.onPhraseSpotterBegin(voiceDialog);
            }

            @Override
            public void onPhraseSpotted(VoiceDialog voiceDialog, String phrase) {
                listener.onPhraseSpotted(voiceDialog, phrase);
            }

            @Override
            public void onPhraseSpotterError(VoiceDialog voiceDialog, Error error) {
                listener.onPhraseSpotterError(voiceDialog, error);
            }

            @Override
            public void onRecognitionBegin(VoiceDialog voiceDialog) {
                listener.onRecognitionBegin(voiceDialog);
                // The caller's handler runs before the start sound or the unmute.
                playStartSound();
            }

            @Override
            public void onRecognitionVoice(VoiceDialog voiceDialog, float voicePower, boolean isMax) {
                listener.onRecognitionVoice(voiceDialog, voicePower, isMax);
            }

            @Override
            public void onRecognitionResults(VoiceDialog voiceDialog, Recognition recognition, boolean isPartial) {
                listener.onRecognitionResults(voiceDialog, recognition, isPartial);
            }

            @Override
            public void onRecognitionEnd(VoiceDialog voiceDialog) {
                listener.onRecognitionEnd(voiceDialog);
                // A normal end clears the flag without playing a sound. A later stopRecognition or
                // cancel then plays nothing, and a start sound still playing will not unmute
                // input.
                playEarcorns = false;
            }

            @Override
            public void onRecognitionError(VoiceDialog voiceDialog, Error error) {
                listener.onRecognitionError(voiceDialog, error);
                // An error plays the cancel sound only if sounds are still on for this session.
                playCancelSound();
            }

            @Override
            public void onVinsRequestBegin(VoiceDialog voiceDialog) {
                listener.onVinsRequestBegin(voiceDialog);
            }

            @Override
            public void onVinsResponse(VoiceDialog voiceDialog, VinsResponse response) {
                listener.onVinsResponse(voiceDialog, response);
            }

            @Override
            public void onVinsError(VoiceDialog voiceDialog, Error error) {
                listener.onVinsError(voiceDialog, error);
            }

            @Override
            public void onSayingBegin(VoiceDialog vid) {
                listener.onSayingBegin(vid);
            }

            @Override
            public void onSayingEnd(VoiceDialog vid) {
                listener.onSayingEnd(vid);
            }

            @Override
            public void onSayingError(VoiceDialog vid, Error err) {
                listener.onSayingError(vid, err);
            }

        };
    }

    /**
     * A static class holding a weak reference, so a pending sound does not keep the dialog
     * reachable. If the dialog has been collected, completion does nothing.
     */
    private static class UnmuteVoiceDialogCallback implements AudioHelper.AudioCompletionCallback {

        private final WeakReference<VoiceDialog> voiceDialogRef;

        private UnmuteVoiceDialogCallback(WeakReference<VoiceDialog> voiceDialogRef) {
            this.voiceDialogRef = voiceDialogRef;
        }

        @Override
        public void onCompletion() {
            VoiceDialog voiceDialog = voiceDialogRef.get();
            if (voiceDialog != null) {
                // Locks the dialog like its public methods do, so this check and the unmute cannot
                // interleave with cancel, stopRecognition or destroy.
                synchronized (voiceDialog) {
                    // Skips the unmute if the session's flag was cleared, or the dialog was
                    // destroyed, while the sound played.
                    if (voiceDialog.playEarcorns && voiceDialog.voiceDialogJni != null) {
                        voiceDialog.voiceDialogJni.unmuteVoiceInput();
                    }
                }
            }
        }
    }

    /**
     * Holds settings with defaults and passes them to the private constructor. Setters return the
     * builder for chaining and do not validate their values.
     */
    public static class Builder {
        final private Language language;
        private String phraseSpotterModelPath = "";
        private OnlineModel recognizerModel = OnlineModel.DIALOG;
        /**
         * Default service address, used unless setUniProxyUrl is called.
         */
        private String uniProxyUrl = "wss://voiceservices.yandex.net/uni.ws";
        /**
         * The three network timeouts and the recognizer inactive timeout all default to 5000 ms.
         */
        private long connectionTimeoutMs = 5000;
        private long vinsRequestTimeoutMs = 5000;
        private long synthesisChunkTimeoutMs = 5000;

        /**
         * @see #setTtsSpeed(float)
         */
        private float ttsSpeed = 1f;
        private Emotion ttsEmotion = Emotion.NEUTRAL;
        private Voice ttsSpeaker = Voice.JANE;
        private long recognizerInactiveTimeoutMs = 5000;
        private boolean disableAntimat = false;
        private AudioSource audioSource;
        private VoiceDialogListener voiceDialogListener;

        /**
         * Language and listener have no setters and are fixed here.
         */
        public Builder(Language language, VoiceDialogListener voiceDialogListener) {
            this.language = language;
            this.voiceDialogListener = voiceDialogListener;
        }

        /**
         * VoiceDialog will use a default audio source if null provided
         */
        public Builder setAudioSource(AudioSource audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        /**
         * Phrase spotter model path, empty by default
         */
        public Builder setPhraseSpotterModelPath(String phraseSpotterModelPath) {
            this.phraseSpotterModelPath = phraseSpotterModelPath;
            return this;
        }

        public Builder setRecognizerModel(OnlineModel model) {
            this.recognizerModel = model;
            return this;
        }

        /**
         * Set the recognizer inactive timeout
         */
        public Builder setRecognizerInactiveTimeout(long inactiveTimeout, TimeUnit timeUnit) {
            // TimeUnit.convert truncates toward zero and saturates at Long.MAX_VALUE. For example,
            // 2 seconds becomes 2000 and 1500 microseconds becomes 1. The other timeout setters
            // convert the same way.
            this.recognizerInactiveTimeoutMs = TimeUnit.MILLISECONDS.convert(inactiveTimeout, timeUnit);
            return this;
        }

        /**
         * Set specific url
         */
        public Builder setUniProxyUrl(String url) {
            this.uniProxyUrl = url;
            return this;
        }

        /**
         * Set the connection timeout
         */
        public Builder setConnectionTimeout(long connectionTimeout, TimeUnit timeUnit) {
            this.connectionTimeoutMs = TimeUnit.MILLISECONDS.convert(connectionTimeout, timeUnit);
            return this;
        }

        /**
         * Set the VINS request timeout
         */
        public Builder setVinsRequestTimeout(long vinsRequestTimeout, TimeUnit timeUnit) {
            this.vinsRequestTimeoutMs = TimeUnit.MILLISECONDS.convert(vinsRequestTimeout, timeUnit);
            return this;
        }

        /**
         * Set the synthesis chunk timeout
         */
        public Builder setSynthesisChunkTimeout(long synthesisChunkTimeout, TimeUnit timeUnit) {
            this.synthesisChunkTimeoutMs = TimeUnit.MILLISECONDS.convert(synthesisChunkTimeout, timeUnit);
            return this;
        }

        /**
         * <code>ttsSpeed = 1.F</code> by default, but can set it to
         * change the reading speed.
         *
         * @param ttsSpeed voice speed
         */
        public Builder setTtsSpeed(float ttsSpeed) {
            this.ttsSpeed = ttsSpeed;
            return this;
        }

        /**
         * Voice emotion, {@link Emotion#NEUTRAL} by default.
         */
        public Builder setTtsEmotion(Emotion emotion) {
            this.ttsEmotion = emotion;
            return this;
        }

        /**
         * Voice speaker, {@link Voice#JANE} by default.
         */
        public Builder setTtsSpeaker(Voice speaker) {
            this.ttsSpeaker = speaker;
            return this;
        }

        /**
         * Don't use censor in recognition. Defaults: censor used
         *
         * @param disableAntimat antimat censor
         */
        public Builder setDisableAntimat(boolean disableAntimat) {
            this.disableAntimat = disableAntimat;
            return this;
        }

        /**
         * Each call creates a separate dialog with its own native engine and default audio source,
         * and each one must be destroyed on its own.
         */
        public VoiceDialog build() {
            return new VoiceDialog(voiceDialogListener, audioSource, language,
                    phraseSpotterModelPath,
                    recognizerModel,
                    recognizerInactiveTimeoutMs,
                    disableAntimat,
                    uniProxyUrl,
                    connectionTimeoutMs,
                    vinsRequestTimeoutMs,
                    synthesisChunkTimeoutMs,
                    ttsSpeed, ttsSpeaker, ttsEmotion);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "voiceDialogListener=" + voiceDialogListener +
                    ", audioSource=" + audioSource +
                    ", language=" + language +
                    ", phraseSpotterModelPath='" + phraseSpotterModelPath + '\'' +
                    ", uniProxyUrl='" + uniProxyUrl + '\'' +
                    ", connectionTimeoutMs='" + connectionTimeoutMs + '\'' +
                    ", vinsRequestTimeoutMs='" + vinsRequestTimeoutMs + '\'' +
                    ", synthesisChunkTimeoutMs='" + synthesisChunkTimeoutMs + '\'' +
                    ", ttsSpeed=" + ttsSpeed +
                    ", ttsEmotion=" + ttsEmotion +
                    ", ttsSpeaker=" + ttsSpeaker +
                    ", recognizerModel=" + recognizerModel +
                    ", recognizerInactiveTimeoutMs=" + recognizerInactiveTimeoutMs +
                    ", disableAntimat=" + disableAntimat +
                    '}';
        }
    }
}
