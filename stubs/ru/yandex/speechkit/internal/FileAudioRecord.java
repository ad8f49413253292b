package ru.yandex.speechkit.internal;

import android.media.AudioRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for the microphone. When the system property "speechkit.audio.file" names a 16-bit
 * mono PCM WAV file, recording reads that file in real time instead of the device's microphone,
 * then silence after its end. Without the setting it records from the device as AudioRecord does.
 */
public class FileAudioRecord extends AudioRecord {
    public static final String AUDIO_FILE_PROPERTY = "speechkit.audio.file";

    private final int sampleRate;
    private InputStream input;
    private boolean recording;
    private long startedAtMs;
    private long bytesDelivered;

    public FileAudioRecord(int audioSource, int sampleRate, int channelConfig, int audioFormat, int bufferSize) {
        super(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        this.sampleRate = sampleRate;
    }

    /** The audio file named by the setting, or null when the device microphone is used. */
    public static File getAudioFile() {
        final String path = System.getProperty(AUDIO_FILE_PROPERTY);
        return path == null || path.isEmpty() ? null : new File(path);
    }

    @Override
    public void startRecording() {
        final File file = getAudioFile();
        if (file == null) {
            super.startRecording();
            return;
        }
        try {
            input = new FileInputStream(file);
            skipWavHeader(input);
        } catch (IOException e) {
            input = null;
        }
        recording = input != null;
        startedAtMs = System.currentTimeMillis();
        bytesDelivered = 0;
    }

    @Override
    public int getRecordingState() {
        if (getAudioFile() == null) {
            return super.getRecordingState();
        }
        return recording ? RECORDSTATE_RECORDING : RECORDSTATE_STOPPED;
    }

    @Override
    public int read(ByteBuffer buffer, int sizeInBytes) {
        if (getAudioFile() == null) {
            return super.read(buffer, sizeInBytes);
        }
        if (!recording) {
            return ERROR_INVALID_OPERATION;
        }
        // Paced like a microphone: a buffer is ready once its duration has passed.
        final long dueMs = startedAtMs + (bytesDelivered + sizeInBytes) * 1000L / (2L * sampleRate);
        final long waitMs = dueMs - System.currentTimeMillis();
        if (waitMs > 0) {
            try {
                Thread.sleep(waitMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        final byte[] chunk = new byte[sizeInBytes];
        int filled = 0;
        try {
            while (input != null && filled < sizeInBytes) {
                final int n = input.read(chunk, filled, sizeInBytes - filled);
                if (n < 0) {
                    input.close();
                    input = null;
                } else {
                    filled += n;
                }
            }
        } catch (IOException e) {
            return ERROR;
        }
        // After the end of the file the rest of the buffer stays silent.
        final ByteBuffer target = buffer.duplicate();
        target.clear();
        target.put(chunk, 0, Math.min(sizeInBytes, target.remaining()));
        bytesDelivered += sizeInBytes;
        return sizeInBytes;
    }

    @Override
    public void release() {
        recording = false;
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignored) {
            }
            input = null;
        }
        super.release();
    }

    /** Positions the stream at the start of the "data" chunk of a RIFF/WAVE file. */
    private static void skipWavHeader(InputStream in) throws IOException {
        final byte[] riff = readFully(in, 12);
        if (!"RIFF".equals(new String(riff, 0, 4, "US-ASCII"))) {
            throw new IOException("not a WAV file");
        }
        while (true) {
            final byte[] header = readFully(in, 8);
            final String id = new String(header, 0, 4, "US-ASCII");
            final long size = (header[4] & 0xffL) | (header[5] & 0xffL) << 8
                    | (header[6] & 0xffL) << 16 | (header[7] & 0xffL) << 24;
            if ("data".equals(id)) {
                return;
            }
            long toSkip = size + (size & 1);
            while (toSkip > 0) {
                final long skipped = in.skip(toSkip);
                if (skipped <= 0) {
                    throw new IOException("truncated WAV file");
                }
                toSkip -= skipped;
            }
        }
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        final byte[] bytes = new byte[length];
        int filled = 0;
        while (filled < length) {
            final int n = in.read(bytes, filled, length - filled);
            if (n < 0) {
                throw new IOException("truncated WAV file");
            }
            filled += n;
        }
        return bytes;
    }
}
