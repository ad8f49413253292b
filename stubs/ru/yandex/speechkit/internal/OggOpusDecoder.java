package ru.yandex.speechkit.internal;

import ru.yandex.speechkit.SoundBuffer;
import ru.yandex.speechkit.SoundFormat;
import ru.yandex.speechkit.SoundInfo;

/**
 * Stand-in for the native Ogg decoder of the dialog's earcons. It reads the Ogg container (the
 * codec's sample rate and the final granule position) and returns that much 16-bit mono PCM as
 * a quiet tone, so each earcon keeps its length; decoding the compressed audio is left out.
 */
public final class OggOpusDecoder {
    private OggOpusDecoder() {
    }

    public static SoundBuffer decode(byte[] data) {
        if (data == null || data.length < 27 || data[0] != 'O' || data[1] != 'g' || data[2] != 'g' || data[3] != 'S') {
            return null;
        }
        int codecRate = 0;
        long lastGranule = 0;
        int offset = 0;
        boolean first = true;
        while (offset + 27 <= data.length && data[offset] == 'O' && data[offset + 1] == 'g') {
            long granule = 0;
            for (int i = 7; i >= 0; i--) {
                granule = (granule << 8) | (data[offset + 6 + i] & 0xff);
            }
            final int segments = data[offset + 26] & 0xff;
            int bodyLength = 0;
            for (int i = 0; i < segments && offset + 27 + i < data.length; i++) {
                bodyLength += data[offset + 27 + i] & 0xff;
            }
            final int body = offset + 27 + segments;
            if (first && body + 16 <= data.length) {
                if (new String(data, body, 8, java.nio.charset.StandardCharsets.US_ASCII).equals("OpusHead")) {
                    codecRate = 48000;
                } else if (data[body] == 1 && new String(data, body + 1, 6, java.nio.charset.StandardCharsets.US_ASCII).equals("vorbis")) {
                    codecRate = (data[body + 12] & 0xff) | (data[body + 13] & 0xff) << 8
                            | (data[body + 14] & 0xff) << 16 | (data[body + 15] & 0xff) << 24;
                }
                first = false;
            }
            if (granule > 0) {
                lastGranule = granule;
            }
            offset = body + bodyLength;
        }
        if (codecRate <= 0) {
            return null;
        }
        final int sampleRate = 16000;
        // Unlike a real decoder, which returns the decoded audio at full length, this stub returns
        // an 880 Hz sine at 16 kHz capped at five seconds (80000 samples), so a 3-second Opus
        // stream (granule 144000 at 48000) gives 48000 samples.
        final int samples = (int) Math.min(sampleRate * 5L, lastGranule * sampleRate / codecRate);
        final byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            final short value = (short) (2000 * Math.sin(2 * Math.PI * 880 * i / sampleRate));
            pcm[2 * i] = (byte) value;
            pcm[2 * i + 1] = (byte) (value >> 8);
        }
        return new SoundBuffer(pcm, new SoundInfo(SoundFormat.PCM, 1, sampleRate, 2));
    }
}
