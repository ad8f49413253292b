package sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import ru.yandex.speechkit.SoundBuffer;
import ru.yandex.speechkit.SoundInfo;

/**
 * Plays the dialog's earcons: one PCM sound at a time, the next one replacing the one playing.
 */
public final class SoundManager {
    private static final SoundManager INSTANCE = new SoundManager();

    private AudioTrack track;

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    public synchronized void play(SoundBuffer sound) {
        release();
        final SoundInfo info = sound == null ? null : sound.getSoundInfo();
        final byte[] data = sound == null ? null : sound.getData();
        // A sound that could not be loaded has no data and plays nothing.
        if (info == null || data == null || data.length == 0) {
            return;
        }
        final int channels = info.getChannelCount() == 2
                ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        track = new AudioTrack(AudioManager.STREAM_MUSIC, info.getSampleRate(), channels,
                AudioFormat.ENCODING_PCM_16BIT, data.length, AudioTrack.MODE_STATIC);
        track.write(data, 0, data.length);
        track.play();
    }

    public void playErrorSound(SoundBuffer sound) {
        play(sound);
    }

    public synchronized void release() {
        if (track != null) {
            track.release();
            track = null;
        }
    }
}
