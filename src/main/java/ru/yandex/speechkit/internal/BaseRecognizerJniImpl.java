/*
 * Implements Recognizer by logging each control call and forwarding it to a native function with
 * the holder's handle. It keeps the audio source and listener adapters it was given. cancel can
 * also stop the Java audio source, and destroy also destroys the listener adapter.
 */
package ru.yandex.speechkit.internal;

import ru.yandex.speechkit.Recognizer;

public class BaseRecognizerJniImpl extends NativeHandleHolder implements Recognizer
{
    private final AudioSourceJniAdapter audioSourceAdapter;

    private final RecognizerListenerJniAdapter listenerJniAdapter;

    /**
     * Fixed at construction; when true, cancel also calls stop on the wrapped AudioSource.
     */
    private boolean stopAudioSourceOnCancel;

    public BaseRecognizerJniImpl(AudioSourceJniAdapter audioSourceAdapter, RecognizerListenerJniAdapter listenerJniAdapter, boolean shouldStopAudioSourceOnCancel)
    {
        this.audioSourceAdapter = audioSourceAdapter;
        this.listenerJniAdapter = listenerJniAdapter;
        this.stopAudioSourceOnCancel = shouldStopAudioSourceOnCancel;
    }

    @Override
    public void destroy()
    {
        // The holder's destroy runs before the listener adapter is destroyed; keep this order when
        // adding teardown steps.
        super.destroy();
        listenerJniAdapter.destroy();
    }

    @Override
    protected void destroyHandle(long handle)
    {
        // Cancels before destroying so that any recognition still running on this handle is
        // stopped first.
        native_Cancel(handle);
        native_Destroy(handle);
    }

    @Override
    public void prepare()
    {
        SKLog.logMethod();
        native_Prepare(getNativeHandle());
    }

    @Override
    public void startRecording()
    {
        SKLog.logMethod();
        native_StartRecording(getNativeHandle());
    }

    @Override
    public void stopRecording()
    {
        SKLog.logMethod();
        native_StopRecording(getNativeHandle());
    }

    @Override
    public void cancel()
    {
        SKLog.logMethod();
        // The native cancel runs first; the Java source is stopped afterwards, and only if
        // requested. The teardown in destroyHandle does not stop the source.
        native_Cancel(getNativeHandle());
        if (stopAudioSourceOnCancel) {
            audioSourceAdapter.getAudioSource().stop();
        }
    }

    @Override
    public void mute()
    {
        SKLog.logMethod();
        native_Mute(getNativeHandle());
    }

    @Override
    public void unmute()
    {
        SKLog.logMethod();
        native_Unmute(getNativeHandle());
    }

    private native void native_Prepare(long nativeHandle);
    private native void native_StartRecording(long nativeHandle);
    private native void native_StopRecording(long nativeHandle);
    private native void native_Cancel(long nativeHandle);
    private native void native_Mute(long nativeHandle);
    private native void native_Unmute(long nativeHandle);
    private native void native_Destroy(long nativeHandle);
}
