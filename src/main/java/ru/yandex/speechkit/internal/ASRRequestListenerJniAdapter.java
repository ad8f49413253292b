/*
 * Receives recognition events and replays each one as a call on the user's ASRRequestListener, on
 * the Handler's thread. Every event method captures its arguments and posts a Runnable. Inside the
 * Runnable it resolves the weak request reference and drops the event if the request has been
 * collected. The native counterpart is created in the constructor and released through
 * destroyHandle. Music results arrive as a JSON string and are parsed on the handler thread.
 */
package ru.yandex.speechkit.internal;

import android.os.Handler;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import ru.yandex.speechkit.ASRRequest;
import ru.yandex.speechkit.ASRRequestListener;
import ru.yandex.speechkit.Recognition;

final class ASRRequestListenerJniAdapter extends NativeHandleHolder {
    private final ASRRequestListener listener;
    /**
     * Held weakly so that pending events do not keep the request reachable; once the reference is
     * cleared, events are silently discarded.
     */
    private final WeakReference<ASRRequest> asrRequestRef;
    private final Handler handler;

    ASRRequestListenerJniAdapter(ASRRequestListener listener, Handler handler, WeakReference<ASRRequest> asrRequestRef) {
        this.listener = listener;
        this.asrRequestRef = asrRequestRef;
        this.handler = handler;
        setNativeHandle(native_Create());
    }

    /**
     * Posting rather than calling directly moves delivery from the calling thread to the handler's
     * thread, and events are delivered in the order they were posted.
     */
    final void onRecordingBegin() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ASRRequest request = asrRequestRef.get();
                if (request != null) {
                    listener.onRecordingBegin(request);
                }
            }
        });
    }

    final void onRecordingEnd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ASRRequest request = asrRequestRef.get();
                if (request != null) {
                    listener.onRecordingEnd(request);
                }
            }
        });
    }

    /**
     * power and hasSpeech are captured as final copies, so the Runnable sees this call's values
     * even though it runs later.
     */
    final void onVoice(final float power, final boolean hasSpeech) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ASRRequest request = asrRequestRef.get();
                if (request != null) {
                    listener.onVoice(request, power, hasSpeech);
                }
            }
        });
    }

    /**
     * The same Recognition object is passed through without copying; endOfUtterance is captured
     * with it.
     */
    final void onPartialResults(final Recognition results, final boolean endOfUtterance) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ASRRequest request = asrRequestRef.get();
                if (request != null) {
                    listener.onPartialResults(request, results, endOfUtterance);
                }
            }
        });
    }

    final void onDone() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ASRRequest request = asrRequestRef.get();
                if (request != null) {
                    listener.onDone(request);
                }
            }
        });
    }

    final void onError(final ru.yandex.speechkit.Error error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ASRRequest request = asrRequestRef.get();
                if (request != null) {
                    listener.onError(request, error);
                }
            }
        });
    }

    /**
     * Parsing happens inside the Runnable, so a malformed string is reported through onError on
     * the handler thread instead of throwing to the caller. For example, a result of "oops" yields
     * an error whose message is "Wrong response oops".
     */
    final void onMusicResults(final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ASRRequest request = asrRequestRef.get();
                if (request != null) {
                    try {
                        listener.onMusicResults(request, new JSONObject(result));
                    } catch (JSONException e) {
                        listener.onError(request, new ru.yandex.speechkit.Error(8, "Wrong response " + result));
                    }
                }
            }
        });
    }

    @Override
    final protected void destroyHandle(long handle) {
        native_Destroy(handle);
    }

    private native long native_Create();

    private native void native_Destroy(long handle);
}
