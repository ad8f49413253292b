/*
 * Recognizer listener adapter that also owns a native binding. Because it already extends
 * RecognizerListenerAdapter, it holds an inner NativeHandleHolder whose handle comes from
 * NativeCore.register(this) and is released through NativeCore.release.
 */
package ru.yandex.speechkit.internal;

import java.lang.ref.WeakReference;

import ru.yandex.speechkit.Recognizer;
import ru.yandex.speechkit.RecognizerListener;

public final class RecognizerListenerJniAdapter extends RecognizerListenerAdapter {

    private final NativeHandleHolder nativeHandleHolder;

    public RecognizerListenerJniAdapter(final RecognizerListener listener, final WeakReference<Recognizer> recognizerRef) {
        super(listener, recognizerRef);
        this.nativeHandleHolder = new NativeHandleHolder() {
            @Override
            protected void destroyHandle(long nativeHandle) {
                RecognizerListenerJniAdapter.this.native_ListenerBindingDestroy(nativeHandle);
            }
        };
        this.nativeHandleHolder.setNativeHandle(native_ListenerBindingCreate());
    }

    private long native_ListenerBindingCreate() { return NativeCore.register(this); }

    private void native_ListenerBindingDestroy(long nativeHandle) { NativeCore.release(nativeHandle); }

    public void destroy() {
        this.nativeHandleHolder.destroy();
    }

    @Override
    public void finalize() throws Throwable {
        // Finalization calls destroy as a fallback when the owner has not released the binding.
        super.finalize();
        destroy();
    }

    /**
     * RecognizerJniImpl passes this handle to native code when it creates the recognizer.
     */
    public long getNativeHandle() {
        return this.nativeHandleHolder.getNativeHandle();
    }
}
