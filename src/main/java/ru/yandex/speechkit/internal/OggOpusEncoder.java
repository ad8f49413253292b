/*
 * Encodes a whole PCM buffer to Ogg Opus through a native encoder whose handle this class holds.
 * The static encode builds an encoder from the buffer's sound info and calls init. It then fetches
 * the stream header, encodes the data, and returns the header bytes followed by the encoded bytes
 * as one buffer. If init reports an error or either piece is null, it logs and returns null.
 */
package ru.yandex.speechkit.internal;

import java.nio.ByteBuffer;

import ru.yandex.speechkit.Error;
import ru.yandex.speechkit.SoundBuffer;
import ru.yandex.speechkit.SoundInfo;

public final class OggOpusEncoder extends NativeHandleHolder {

    private native long native_create(int channelCount, int sampleRate, int sampleSize, int bitrate, int maxComplexity);

    private native void native_destroy(long nativeHandle);

    private native SoundBuffer native_encodeData(ByteBuffer data, long nativeHandle);

    private native SoundBuffer native_getStreamHeader(long nativeHandle);

    private native Error native_init(long nativeHandle);

    @Override
    protected void destroyHandle(long nativeHandle) {
        native_destroy(nativeHandle);
    }

    public SoundBuffer encodeData(ByteBuffer data) {
        return native_encodeData(data, getNativeHandle());
    }

    public SoundBuffer getStreamHeader() {
        return native_getStreamHeader(getNativeHandle());
    }

    public Error init() {
        return native_init(getNativeHandle());
    }

    public OggOpusEncoder(SoundInfo soundInfo, int bitrate, int maxComplexity) {
        // Channel count, sample rate and sample size come from the SoundInfo; bitrate and
        // complexity pass through unchanged.
        setNativeHandle(native_create(soundInfo.getChannelCount(), soundInfo.getSampleRate(), soundInfo.getSampleSize(), bitrate, maxComplexity));
    }

    public static SoundBuffer encode(SoundBuffer soundBuffer, int bitrate, int maxComplexity) {
        OggOpusEncoder encoder = new OggOpusEncoder(soundBuffer.getSoundInfo(), bitrate, maxComplexity);
        Error error = encoder.init();

        String errorMessage;
        // A non-null Error from init means failure. Its text becomes the logged message, and no
        // header or data is requested.
        if (error != null) {
            errorMessage = error.toString();
        } else {
            SoundBuffer header = encoder.getStreamHeader();
            byte[] oldData = soundBuffer.getData();
            // Native encoding takes a direct buffer, so the array is copied into one of the same
            // length.
            ByteBuffer data = ByteBuffer.allocateDirect(oldData.length);
            data.put(oldData);
            SoundBuffer encoded = encoder.encodeData(data);

            if (header != null && encoded != null) {
                // Example: a 40-byte header and 960 encoded bytes give a 1000-byte array, with the
                // header at offsets 0 to 39 and audio from 40 on. The result takes the header's
                // SoundInfo.
                byte[] newData = new byte[header.getData().length + encoded.getData().length];
                System.arraycopy(header.getData(), 0, newData, 0, header.getData().length);
                System.arraycopy(encoded.getData(), 0, newData, header.getData().length, encoded.getData().length);
                return new SoundBuffer(newData, header.getSoundInfo());
            }

            errorMessage = "Cannot encode data";
        }
        SKLog.e(errorMessage);
        return null;
    }
}
