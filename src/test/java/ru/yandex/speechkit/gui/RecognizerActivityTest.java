/*
 * Runs the SDK's RecognizerActivity under Robolectric, with audio from the WAV that SpeechInput
 * writes, and checks what the activity returns. On success that is the recognized text and the
 * language; with no network or a denied audio permission it is result code 1 and an Error extra.
 * setUp initializes SpeechKit with the application before any activity starts. tearDown clears the
 * audio-file property so one test's WAV does not carry into the next.
 */
package ru.yandex.speechkit.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import ru.yandex.speechkit.Error;
import ru.yandex.speechkit.SpeechInput;
import ru.yandex.speechkit.SpeechKit;
import ru.yandex.speechkit.internal.FileAudioRecord;

/** The SDK's recognizer dialog, started from its intent, returns what it recognized. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecognizerActivityTest {
    /**
     * Holds each test's WAV and transcript; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // init runs before every test with that test's application, ahead of start().
        SpeechKit.getInstance().init(app);
    }

    @After
    public void tearDown() {
        System.clearProperty(FileAudioRecord.AUDIO_FILE_PROPERTY);
    }

    private ActivityController<RecognizerActivity> start() {
        // The language extra is passed in here and must come back in the result intent, as
        // returnsTheRecognizedText checks.
        final Intent intent = new Intent(app, RecognizerActivity.class)
                .putExtra("ru.yandex.speechkit.gui.language", "ru-RU");
        return Robolectric.buildActivity(RecognizerActivity.class, intent).setup();
    }

    @Test
    public void returnsTheRecognizedText() throws Exception {
        // Granted before start() so the activity's permission check already passes.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechInput.use(folder.getRoot(), "погода в москве");

        final RecognizerActivity activity = start().get();
        final ShadowActivity shadow = shadowOf(activity);
        // Recognition takes real time, so waitFor advances the looper for up to 15 s until the
        // activity finishes.
        SpeechInput.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The returned text must equal the transcript that SpeechInput was given.
        assertEquals("погода в москве", shadow.getResultIntent().getStringExtra("ru.yandex.speechkit.gui.result"));
        assertEquals("ru-RU", shadow.getResultIntent().getStringExtra("ru.yandex.speechkit.gui.language"));
    }

    @Test
    public void networkErrorIsShownAndReturnedOnBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechInput.use(folder.getRoot(), "погода");
        // A null active network makes ConnectivityManager report the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        final RecognizerActivity activity = start().get();
        // Polls until the error view exists, then checks it shows the connection-error string.
        SpeechInput.waitFor(() -> activity.findViewById(R.id.error_text) != null);
        assertEquals(app.getString(R.string.ysk_gui_connection_error),
                ((TextView) activity.findViewById(R.id.error_text)).getText().toString());

        activity.onBackPressed();
        final ShadowActivity shadow = shadowOf(activity);
        // 1 equals Activity.RESULT_FIRST_USER; pressing back after the error returns the Error as
        // a serializable extra, with code 7 for the missing network.
        assertEquals(1, shadow.getResultCode());
        final Error error = (Error) shadow.getResultIntent().getSerializableExtra("ru.yandex.speechkit.gui.error");
        assertEquals(7, error.getCode());
    }

    @Test
    public void deniedPermissionEndsWithError() {
        // The permission request's answer is delivered by hand below, with request code 100 and
        // PERMISSION_DENIED.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);

        final RecognizerActivity activity = start().get();
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});

        final ShadowActivity shadow = shadowOf(activity);
        assertEquals(1, shadow.getResultCode());
        final Error error = (Error) shadow.getResultIntent().getSerializableExtra("ru.yandex.speechkit.gui.error");
        // A denied permission gives code 102, against 7 for the missing network above.
        assertEquals(102, error.getCode());
    }
}
