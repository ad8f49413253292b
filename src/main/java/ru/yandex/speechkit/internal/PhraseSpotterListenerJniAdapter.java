/*
 * Bridges native phrase spotter events to a PhraseSpotterListener. It registers itself with
 * NativeCore for a handle, which destroyHandle releases. Each event is posted to a Handler bound
 * to the constructing thread's Looper. The listener is called only while the weakly referenced
 * PhraseSpotter is still reachable, but energy statistics are updated whether or not the listener
 * is called.
 */
package ru.yandex.speechkit.internal;

import android.os.Handler;

import java.lang.ref.WeakReference;

import ru.yandex.speechkit.Error;
import ru.yandex.speechkit.PhraseSpotter;
import ru.yandex.speechkit.PhraseSpotterListener;

public final class PhraseSpotterListenerJniAdapter extends NativeHandleHolder {

    private final Handler handler;

    /**
     * Held strongly; only the spotter reference decides whether events are delivered.
     */
    private final PhraseSpotterListener phraseSpotterListener;

    private final WeakReference<PhraseSpotter> phraseSpotterRef;

    public PhraseSpotterListenerJniAdapter(PhraseSpotterListener phraseSpotterListener,
                                           WeakReference<PhraseSpotter> phraseSpotterRef) {
        this.phraseSpotterListener = phraseSpotterListener;
        this.phraseSpotterRef = phraseSpotterRef;
        // new Handler() attaches to the current thread's Looper, so the adapter must be built on a
        // thread that has one, and every callback then runs on that thread.
        this.handler = new Handler();
        setNativeHandle(native_listenerBindingCreate());
    }

    /**
     * The handle identifies this Java object to NativeCore; releasing it drops that registration.
     */
    private long native_listenerBindingCreate() { return NativeCore.register(this); }

    private void native_listenerBindingDestroy(long nativeHandle) { NativeCore.release(nativeHandle); }

    private void onPhraseSpottedInternal(final String phrase, final int confidence) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (PhraseSpotterListenerJniAdapter.this.phraseSpotterRef.get() != null) {
                    // phrase and confidence were captured when the event was posted, so delivery
                    // carries the values from that moment.
                    PhraseSpotterListenerJniAdapter.this.phraseSpotterListener.onPhrase(phrase, confidence);
                }
            }
        });
    }

    private void onPhraseSpotterErrorInternal(final Error error) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (PhraseSpotterListenerJniAdapter.this.phraseSpotterRef.get() != null) {
                    PhraseSpotterListenerJniAdapter.this.phraseSpotterListener.onError(error);
                }
                // Runs even when the spotter is gone, so the stopped count follows every error
                // event.
                EnergyStats.getInstance().onPhraseSpotterStopped();
            }
        });
    }

    private void onPhraseSpotterStartedInternal() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (PhraseSpotterListenerJniAdapter.this.phraseSpotterRef.get() != null) {
                    PhraseSpotterListenerJniAdapter.this.phraseSpotterListener.onTrigger();
                }
                EnergyStats.getInstance().onPhraseSpotterStarted();
            }
        });
    }

    @Override
    protected void destroyHandle(long nativeHandle) {
        native_listenerBindingDestroy(nativeHandle);
    }
}
