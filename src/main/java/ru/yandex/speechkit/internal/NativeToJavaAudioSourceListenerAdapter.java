/*
 * Relays audio source events to a Java listener. Each public event method wraps its work in a
 * ListenerNotification, and notifyListener resolves the weakly held listener and source, running
 * the notification only while both are still reachable. The adapter owns a native handle that is
 * created at construction and released through destroyHandle. Callbacks run on the calling thread;
 * nothing here switches threads.
 */
package ru.yandex.speechkit.internal;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import ru.yandex.speechkit.AudioSource;
import ru.yandex.speechkit.AudioSourceListener;
import ru.yandex.speechkit.Error;

public final class NativeToJavaAudioSourceListenerAdapter extends NativeHandleHolder {

    /**
     * Single-method callback, so each event method supplies only the listener call while the
     * reachability check stays in notifyListener.
     */
    private interface ListenerNotification {
        void call(AudioSourceListener listener, AudioSource audioSource);
    }

    /**
     * Weak references keep this adapter from holding the listener or source alive. Once either is
     * collected, every later event is silently dropped.
     */
    private final WeakReference<AudioSourceListener> weakListener;

    private final WeakReference<AudioSource> weakSource;

    public NativeToJavaAudioSourceListenerAdapter(AudioSourceListener audioSourceListener, AudioSource audioSource) {
        this.weakListener = new WeakReference<>(audioSourceListener);
        this.weakSource = new WeakReference<>(audioSource);
        // The native object is created last, after both references are set.
        setNativeHandle(native_Create());
    }

    private native long native_Create();

    private native void native_Destroy(long nativeHandle);

    private void notifyListener(ListenerNotification notification) {
        AudioSourceListener listener = weakListener.get();
        AudioSource source = weakSource.get();

        if (listener == null || source == null) {
            return;
        }

        notification.call(listener, source);
    }

    @Override
    protected void destroyHandle(long nativeHandle) {
        native_Destroy(nativeHandle);
    }

    public void onAudioSourceData(byte[] data) {
        // Empty chunks are skipped entirely, so the listener never receives a zero-length buffer.
        if (data.length > 0) {
            // Copies the array into a new direct buffer for each chunk, so the listener never
            // shares the caller's array.
            final ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
            buffer.put(data);
            this.notifyListener(new ListenerNotification() {
                @Override
                public void call(AudioSourceListener listener, AudioSource audioSource) {
                    // Only data delivery is guarded: an exception thrown by the listener here is
                    // logged and swallowed. Exceptions from the error, started and stopped
                    // callbacks propagate to the caller.
                    try {
                        listener.onAudioSourceData(audioSource, buffer);
                    } catch (Exception e) {
                        SKLog.e("Failed to deliver audio data to the listener: " + e);
                    }
                }
            });
        }
    }

    public void onAudioSourceError(final Error error) {
        this.notifyListener(new ListenerNotification() {
            @Override
            public void call(AudioSourceListener listener, AudioSource audioSource) {
                listener.onAudioSourceError(audioSource, error);
            }
        });
    }

    public void onAudioSourceStarted() {
        this.notifyListener(new ListenerNotification() {
            @Override
            public void call(AudioSourceListener listener, AudioSource audioSource) {
                listener.onAudioSourceStarted(audioSource);
            }
        });
    }

    public void onAudioSourceStopped() {
        this.notifyListener(new ListenerNotification() {
            @Override
            public void call(AudioSourceListener listener, AudioSource audioSource) {
                listener.onAudioSourceStopped(audioSource);
            }
        });
    }
}
