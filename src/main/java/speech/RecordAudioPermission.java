/*
 * Holds the shared pair of Android's record-audio permission and the string resource explaining
 * why it is requested.
 */
package speech;

import android.Manifest;
import android.util.Pair;

import com.yandex.widget.R;

abstract class RecordAudioPermission implements SpeechEngine {

    protected static final Pair<String, Integer> RECORD_AUDIO_PERMISSION =
            new Pair<>(Manifest.permission.RECORD_AUDIO, R.string.lannovo_record_audio_permission_rationale);

}
