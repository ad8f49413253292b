package ru.yandex.speechkit.internal;

/**
 * Owns one handle of a native object. destroy() releases it once through destroyHandle and zeroes
 * it; finalize() does the same for an object that was never destroyed.
 */
public abstract class NativeHandleHolder {
    private long nativeHandle;

    public synchronized long getNativeHandle() {
        return nativeHandle;
    }

    protected synchronized void setNativeHandle(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public synchronized void destroy() {
        if (nativeHandle != 0) {
            destroyHandle(nativeHandle);
            nativeHandle = 0;
        }
    }

    protected abstract void destroyHandle(long nativeHandle);

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        destroy();
    }
}
