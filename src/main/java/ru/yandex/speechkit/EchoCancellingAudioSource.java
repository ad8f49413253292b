/*
 * Wraps a microphone source in a native echo canceller: the microphone goes into a JNI adapter,
 * and the native object is created around that adapter's handle. Each Java listener maps to one
 * native listener adapter kept in a map, so subscribe and unsubscribe reach native code through a
 * stable handle. Reference audio to cancel arrives through appendCancellationBuffer, while buffer
 * duration and sound info come from the wrapped microphone. destroyHandle frees the native object
 * before the adapter whose handle it was built from.
 */
package ru.yandex.speechkit;

import java.nio.ByteBuffer;
import java.util.HashMap;

import ru.yandex.speechkit.internal.AudioSourceJniAdapter;
import ru.yandex.speechkit.internal.NativeHandleHolder;
import ru.yandex.speechkit.internal.NativeToJavaAudioSourceListenerAdapter;
import ru.yandex.speechkit.internal.SKLog;

public final class EchoCancellingAudioSource extends NativeHandleHolder implements AudioSource {

    /**
     * Keyed by listener, this keeps each native adapter strongly reachable while its listener is
     * registered.
     */
    private final HashMap listenerAdapters;
    private final AudioSourceJniAdapter audioSourceAdapter;

    private native void native_AppendCancellationBuffer(long j, int i, int i2, int i3, ByteBuffer byteBuffer);

    private native long native_Create(long j);

    private native void native_Destroy(long j);

    private native void native_Subscribe(long j, long j2);

    private native void native_Unsubsribe(long j, long j2);

    /**
     * Native creation needs the adapter's handle, so the adapter is built first.
     */
    public EchoCancellingAudioSource(MicrophoneAudioSource microphoneAudioSource) {
        HashMap hashMap = new HashMap();
        this.listenerAdapters = hashMap;
        this.audioSourceAdapter = new AudioSourceJniAdapter(microphoneAudioSource);
        setNativeHandle(native_Create(this.audioSourceAdapter.getNativeHandle()));
    }

    @Override // ru.yandex.speechkit.AudioSource
    public final void addListener(AudioSourceListener audioSourceListener) {
        if (!this.listenerAdapters.containsKey(audioSourceListener)) {
            this.listenerAdapters.put(audioSourceListener, new NativeToJavaAudioSourceListenerAdapter(audioSourceListener, this));
        }
        native_Subscribe(getNativeHandle(), ((NativeToJavaAudioSourceListenerAdapter) this.listenerAdapters.get(audioSourceListener)).getNativeHandle());
    }

    @Override // ru.yandex.speechkit.AudioSource
    public final int getBufferDurationMs() {
        return this.audioSourceAdapter.getAudioSource().getBufferDurationMs();
    }

    @Override // ru.yandex.speechkit.AudioSource
    public final SoundInfo getSoundInfo() {
        return this.audioSourceAdapter.getAudioSource().getSoundInfo();
    }

    /**
     * Unsubscribes natively only when an adapter is known, so an unknown listener causes no native
     * call; the map entry is dropped either way.
     */
    @Override // ru.yandex.speechkit.AudioSource
    public final void removeListener(AudioSourceListener audioSourceListener) {
        NativeToJavaAudioSourceListenerAdapter nativeToJavaAudioSourceListenerAdapter = (NativeToJavaAudioSourceListenerAdapter) this.listenerAdapters.get(audioSourceListener);
        if (nativeToJavaAudioSourceListenerAdapter != null) {
            native_Unsubsribe(getNativeHandle(), nativeToJavaAudioSourceListenerAdapter.getNativeHandle());
        }
        this.listenerAdapters.remove(audioSourceListener);
    }

    @Override // ru.yandex.speechkit.internal.NativeHandleHolder
    protected final void destroyHandle(long j) {
        native_Destroy(j);
        this.audioSourceAdapter.destroy();
    }

    /**
     * Only direct ByteBuffers, which native code can address without copying, are accepted, and
     * heap buffers throw. Audio must also be mono PCM with 2-byte samples: stereo or 1-byte input,
     * for example, is logged as an error and ignored without throwing. The sample rate is passed
     * on unchecked.
     */
    public final void appendCancellationBuffer(ByteBuffer byteBuffer, SoundInfo soundInfo) throws Exception {
        if (!byteBuffer.isDirect()) {
            throw new Exception("Direct buffer is accepted only");
        } else if (soundInfo.getChannelCount() == 1 && soundInfo.getSampleSize() == 2 && soundInfo.getFormat().equals(SoundFormat.PCM)) {
            native_AppendCancellationBuffer(getNativeHandle(), soundInfo.getChannelCount(), soundInfo.getSampleRate(), soundInfo.getSampleSize(), byteBuffer);
        } else {
            SKLog.e("Failed to append cancellation buffer with sound info: " + soundInfo);
        }
    }
}
