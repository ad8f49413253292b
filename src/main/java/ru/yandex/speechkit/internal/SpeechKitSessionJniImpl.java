/*
 * Owns a native session created from an API key and creates recognition requests bound to it.
 * createASRRequest refuses to run once the handle is zero. It gives ASRRequestJniAdapter a builder
 * that flattens the session handle and the ASRRequestSettings fields into one native call. Request
 * creation and destroy are both synchronized on the session, so a request cannot be built while
 * the session is being destroyed.
 */
package ru.yandex.speechkit.internal;

import ru.yandex.speechkit.ASRRequest;
import ru.yandex.speechkit.ASRRequestListener;
import ru.yandex.speechkit.ASRRequestSettings;
import ru.yandex.speechkit.AudioSource;
import ru.yandex.speechkit.SpeechKitSession;

public final class SpeechKitSessionJniImpl extends NativeHandleHolder implements SpeechKitSession {

    /**
     * The key goes straight to native_Create; the returned handle is the only state this class
     * keeps.
     */
    public SpeechKitSessionJniImpl(String apiKey) {
        setNativeHandle(native_Create(apiKey));
    }

    @Override
    public final synchronized ASRRequest createASRRequest(ASRRequestSettings settings, AudioSource source, ASRRequestListener listener) {
        // A zero handle means the session is unusable; unlike destroy, this method throws instead
        // of logging.
        if (getNativeHandle() == 0) {
            throw new IllegalStateException("SpeechKitSession has been destroyed");
        }

        // The anonymous builder runs inside the ASRRequestJniAdapter constructor, still under this
        // method's lock, after the audio source and listener adapters have created their handles.
        return new ASRRequestJniAdapter(new ASRRequestJniAdapter.NativeASRRequestBuilder() {
            @Override
            public long build(long audioSource, long listener, ASRRequestSettings settings) {
                // Arguments must match the parameter order of native_CreateASRRequest exactly.
                // Language, model and sound format are passed as strings from getValue or getName.
                // Adding a setting means changing this call and the native signature together.
                return native_CreateASRRequest(
                        getNativeHandle(),
                        audioSource,
                        listener,
                        settings.getLanguage().getValue(),
                        settings.getOnlineModel().getName(),
                        settings.isFinishAfterFirstUtterance(),
                        settings.getRecordingTimeoutMs(),
                        settings.getInactiveTimeoutMs(),
                        settings.getSoundCacheLength(),
                        settings.isWaitForConnection(),
                        settings.getSoundFormat().getValue(),
                        settings.getEncodingBitrate(),
                        settings.getEncodingComplexity(),
                        settings.isDisableAntimat(),
                        settings.isVadEnabled(),
                        settings.getSilenceBetweenUtterancesMs(),
                        settings.isEnablePunctuation(),
                        settings.getNewEnergyWeight(),
                        settings.getReachabilityTimeoutMs(),
                        settings.isEnableMusicRecognition(),
                        settings.getMusicRecognitionTimeoutSec()
                );
            }
        }, settings, source, listener);
    }

    @Override
    public final synchronized void destroy() {
        // A repeated destroy only logs an error, so destroying twice is tolerated.
        if (getNativeHandle() == 0) {
            SKLog.e("Invalid usage, SpeechKitSession has been destroyed");
        } else {
            super.destroy();
        }
    }

    @Override
    final protected void destroyHandle(long handle) {
        native_Destroy(handle);
    }

    private native long native_Create(String apiKey);

    /**
     * Units follow the parameter names: milliseconds for the recording, inactivity, pause and
     * reachability timeouts, and seconds for the music recognition timeout.
     */
    private native long native_CreateASRRequest(long handle, long audioSource, long listener, String language, String onlineModel, boolean finishAfterFirstUtterance, long recordingTimeoutMs, long inactiveTimeoutMs, int soundCacheLength, boolean waitForConnection, String soundFormat, int encodingBitrate, int encodingComplexity, boolean disableAntimat, boolean vadEnabled, long silenceBetweenUtterancesMs, boolean enablePunctuation, float newEnergyWeight, long reachabilityTimeoutMs, boolean enableMusicRecognition, long musicRecognitionTimeoutSec);

    private native void native_Destroy(long handle);
}
