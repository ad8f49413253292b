/*
 * Wraps a natively built recognition request behind the ASRRequest interface. The constructor
 * first creates JNI adapters for the audio source and the listener. It then passes their native
 * handles and the settings to the supplied builder, and stores the handle the builder returns.
 * Every control method is synchronized and calls native code only while the handle is nonzero;
 * otherwise it logs an error and does nothing.
 */
package ru.yandex.speechkit.internal;

import android.os.Handler;

import java.lang.ref.WeakReference;

import ru.yandex.speechkit.ASRRequest;
import ru.yandex.speechkit.ASRRequestListener;
import ru.yandex.speechkit.ASRRequestSettings;
import ru.yandex.speechkit.AudioSource;

final class ASRRequestJniAdapter extends NativeHandleHolder implements ASRRequest {
    /**
     * Lets the creator decide how the native request is made: build receives the two adapter
     * handles and the settings, and must return the new request's handle.
     */
    public interface NativeASRRequestBuilder {
        long build(long audioSource, long listener, ASRRequestSettings settings);
    }

    private final ASRRequestSettings settings;
    private final AudioSourceJniAdapter audioSource;
    private final ASRRequestListenerJniAdapter listener;

    ASRRequestJniAdapter(final NativeASRRequestBuilder builder, final ASRRequestSettings settings, final AudioSource source, final ASRRequestListener listener) {
        this.settings = settings;

        audioSource = new AudioSourceJniAdapter(source);

        // The listener adapter gets only a weak reference to this request, so queued callbacks do
        // not keep it alive. new Handler() binds to the constructing thread's Looper, so that
        // thread needs one, and every callback is delivered there.
        this.listener = new ASRRequestListenerJniAdapter(listener, new Handler(), new WeakReference<ASRRequest>(this));

        // Both adapters must exist before this call because their handles are arguments to build;
        // if the builder returns zero, every later control call becomes a logged no-op.
        setNativeHandle(
                builder.build(
                        audioSource.getNativeHandle(),
                        this.listener.getNativeHandle(),
                        settings
                )
        );
    }

    public final ASRRequestSettings getSettings() {
        return settings;
    }

    @Override
    public synchronized final void prepare() {
        if (isNativeHandleValidLocked()) {
            native_Prepare(getNativeHandle());
        }
    }

    @Override
    public synchronized final void start() {
        if (isNativeHandleValidLocked()) {
            native_Start(getNativeHandle());
        }
    }

    @Override
    public synchronized final void cancel() {
        if (isNativeHandleValidLocked()) {
            native_Cancel(getNativeHandle());
        }
    }

    @Override
    public synchronized final void stopRecording() {
        if (isNativeHandleValidLocked()) {
            native_StopRecording(getNativeHandle());
        }
    }

    @Override
    public synchronized final void mute() {
        if (isNativeHandleValidLocked()) {
            native_Mute(getNativeHandle());
        }
    }

    @Override
    public synchronized final void unmute() {
        if (isNativeHandleValidLocked()) {
            native_Unmute(getNativeHandle());
        }
    }

    @Override
    public synchronized final void destroy() {
        // Checking first means a second destroy only logs an error and never reaches super.destroy
        // again.
        if (isNativeHandleValidLocked()) {
            super.destroy();
        }
    }

    @Override
    final protected void destroyHandle(long handle) {
        native_Destroy(handle);
    }

    /**
     * The Locked suffix marks that the caller holds this object's monitor; every caller here is a
     * synchronized method. A handle of zero is treated as unusable.
     */
    private boolean isNativeHandleValidLocked() {
        final boolean valid = getNativeHandle() != 0;
        if (!valid) {
            SKLog.e("Illegal usage: ASRRequest has been destroyed");
        }
        return valid;
    }

    private native void native_Cancel(long handle);
    private native void native_Destroy(long handle);
    private native void native_Mute(long handle);
    private native void native_Prepare(long handle);
    private native void native_Start(long handle);
    private native void native_StopRecording(long handle);
    private native void native_Unmute(long handle);
}
