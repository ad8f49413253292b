/*
 * Runs the voice recognition pipeline without the activity. It uses a RecognitionSession from
 * YandexEngineProvider with fixed ids, a VoiceSearchPresenter attached to a VoiceSearchLayout
 * inflated from the activity's layout, and a layout listener that stores the final text or error
 * reason in fields. recognize() starts a presenter, waits until either field is set and then
 * releases it. The tests compare those fields with the text the layout shows. One test instead
 * calls the session's RecognizerListener methods directly, to fix the order in which events
 * arrive.
 */
package ru.yandex.lannovo.search.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yandex.widget.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.voice.VoiceSearchPresenter;
import ru.yandex.android.search.voice.ui.VoiceSearchLayout;
import ru.yandex.speechkit.Recognition;
import ru.yandex.speechkit.RecognitionHypothesis;
import ru.yandex.speechkit.RecognizerListener;
import ru.yandex.speechkit.SpeechInput;
import ru.yandex.speechkit.SpeechKit;
import ru.yandex.speechkit.internal.FileAudioRecord;
import speech.RecognitionParams;
import speech.RecognitionSession;
import speech.YandexEngineProvider;

/**
 * What the voice search popup runs once the microphone is allowed: the SpeechKit session of
 * YandexEngineProvider, VoiceSearchPresenter and the views of VoiceSearchLayout, from the speech
 * heard to the recognized query or the error shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceSearchFlowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private VoiceSearchLayout layout;
    /**
     * These are set only by the layout's listener. JUnit makes a new instance per test, so both
     * start as null, and recognize() waits for one of them.
     */
    private String result;
    private String error;

    @Before
    public void setUp() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // SpeechKit is initialised with the application before any session is created, and
        // RECORD_AUDIO is granted up front for recording.
        SpeechKit.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A plain Activity only supplies a themed context to inflate the voice layout; the
        // inflated root is never attached to the activity.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final View root = LayoutInflater.from(activity).inflate(R.layout.lannovo_searchui_voice_search_activity, null);
        layout = root.findViewById(R.id.voice_search_layout);
        // The listener is the only way results leave the layout, so the tests observe the flow
        // through these two fields.
        layout.setRecognitionListener(new VoiceSearchLayout.RecognitionListener() {
            @Override
            public void onVoiceResult(String text) {
                result = text;
            }

            @Override
            public void onVoiceError(String reason) {
                error = reason;
            }
        });
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so clearing this one stops a value from one test leaking
        // into the next.
        System.clearProperty(FileAudioRecord.AUDIO_FILE_PROPERTY);
    }

    /**
     * Each call builds a new session for Russian speech, with no speech model and fixed device id
     * and uuid strings.
     */
    private RecognitionSession newSession() {
        return YandexEngineProvider.getInstance().createSession(
                layout.getContext(), "ru-RU", new RecognitionParams() {
                    @Override
                    public String getSpeechModel() {
                        return null;
                    }

                    @Override
                    public String getDeviceId() {
                        return "device-1";
                    }

                    @Override
                    public String getUuid() {
                        return "uuid-1";
                    }
                });
    }

    private void recognize() throws InterruptedException {
        // The view is attached before recognition starts so the layout receives every event.
        // release runs after the wait, whether a result or an error arrived.
        final VoiceSearchPresenter presenter = new VoiceSearchPresenter(newSession());
        presenter.attachView(layout);
        presenter.startRecognition();
        // This returns once either callback has fired; each test then checks that the other field
        // stayed null where that matters.
        SpeechInput.waitFor(() -> result != null || error != null);
        presenter.release();
    }

    private String shown(int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    @Test
    public void speechBecomesTheQuery() throws Exception {
        SpeechInput.use(folder.getRoot(), "погода в москве");
        recognize();
        assertEquals("погода в москве", result);
        // The final text must also be left in the partial result view, not only passed to the
        // listener.
        assertEquals("погода в москве", shown(R.id.partial_result_text));
        assertNull(error);
    }

    @Test
    public void resultAfterRecordingEndsBecomesTheQuery() throws Exception {
        // The 20 s recording timeout ends recording before the result, in NativeCore's order:
        // recording begins, final text, recording done, then recognition done.
        SpeechInput.use(folder.getRoot(), null);
        // With null input, the only text that can reach the listener is the hypothesis sent by
        // hand below.
        final RecognitionSession session = newSession();
        final VoiceSearchPresenter presenter = new VoiceSearchPresenter(session);
        presenter.attachView(layout);
        presenter.startRecognition();
        // The session itself implements RecognizerListener. Calling it directly delivers the
        // events in a fixed order on the test thread, which is why the result can be asserted
        // right after release with no waiting.
        final RecognizerListener events = (RecognizerListener) session;
        events.onRecordingBegin(null);
        // true marks the hypothesis as the end of the utterance. The presenter must keep it as the
        // result even though recording finishes before recognition does.
        events.onPartialResults(null, new Recognition(
                new RecognitionHypothesis[]{new RecognitionHypothesis("погода", 1f)}, null), true);
        events.onRecordingDone(null);
        events.onRecognitionDone(null);
        presenter.release();
        assertEquals("погода", result);
        assertNull(error);
    }

    @Test
    public void silenceShowsNoMatch() throws Exception {
        SpeechInput.use(folder.getRoot(), null);
        recognize();
        // not_recognized is the reason string passed to onVoiceError for silence, and the layout
        // must map it to the no-match text.
        assertEquals("not_recognized", error);
        assertEquals(layout.getContext().getString(R.string.lannovo_ysk_gui_no_match), shown(R.id.error_text));
        assertNull(result);
    }

    @Test
    public void recognizerNetworkErrorShowsConnectionError() throws Exception {
        SpeechInput.use(folder.getRoot(), "погода");
        final ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Application.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, and the resulting recognizer
        // failure must reach the listener as network and show the connection error text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        recognize();
        assertEquals("network", error);
        assertEquals(layout.getContext().getString(R.string.lannovo_ysk_gui_connection_error), shown(R.id.error_text));
    }
}
