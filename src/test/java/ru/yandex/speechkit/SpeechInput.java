/*
 * Builds a mono 16-bit PCM WAV with one 300 Hz tone per word, writes the transcript beside it, and
 * sets the system property named by FileAudioRecord.AUDIO_FILE_PROPERTY to the WAV's path. waitFor
 * then advances the main looper alongside real time while a test waits. RecognizerActivityTest
 * calls use before starting the activity and clears the property in tearDown.
 */
package ru.yandex.speechkit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ru.yandex.speechkit.internal.FileAudioRecord;

/** Test input for the microphone stand-in: a 16 kHz WAV of loud words and its transcript. */
public final class SpeechInput {
    private SpeechInput() {
    }

    /** One 400 ms tone per word of the transcript, 300 ms apart; null gives only silence. */
    public static File use(File dir, String transcript) throws IOException {
        final String[] words = transcript == null ? new String[0] : transcript.split(" ");
        final int rate = 16000;
        // Each word takes 700 ms (400 ms of tone plus a 300 ms gap), and 300 ms of silence comes
        // after the last. Three words give 16000*2400/1000 = 38400 samples, or 76800 bytes; null
        // gives 300 ms, or 4800 samples.
        final int samples = rate * (words.length * 700 + 300) / 1000;
        final ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            final int ms = i * 1000 / rate;
            // ms % 700 < 400 keeps the first 400 ms of each 700 ms slot, and ms / 700 <
            // words.length stops tones after the last word; with three words, ms 750 is voiced
            // (word 1) and ms 1200 is silent.
            final boolean voiced = ms % 700 < 400 && ms / 700 < words.length;
            // An amplitude of 8000 keeps the sine well inside the signed 16-bit range.
            pcm.putShort((short) (voiced ? 8000 * Math.sin(2 * Math.PI * 300 * i / rate) : 0));
        }
        final File wav = new File(dir, "speech.wav");
        final ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte RIFF header: the RIFF size is 36 plus the data bytes, format 1 is PCM, there
        // is one channel, the byte rate is rate*2 = 32000 and the block align is 2 for 16-bit
        // mono.
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(header.array());
            out.write(pcm.array());
        }
        if (transcript != null) {
            Files.write(new File(dir, "speech.txt").toPath(), transcript.getBytes(StandardCharsets.UTF_8));
        }
        // The property is set only after both files are fully written.
        System.setProperty(FileAudioRecord.AUDIO_FILE_PROPERTY, wav.getPath());
        return wav;
    }

    /** Runs the main looper in step with real time until the condition holds or 15 s pass. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
