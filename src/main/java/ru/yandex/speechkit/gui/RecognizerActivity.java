package ru.yandex.speechkit.gui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.yandex.widget.R;

import java.util.Locale;

import ru.yandex.speechkit.AudioProcessingMode;
import ru.yandex.speechkit.Error;
import ru.yandex.speechkit.Language;
import ru.yandex.speechkit.OnlineModel;
import ru.yandex.speechkit.Recognition;
import ru.yandex.speechkit.RecognizerUiEvents;
import ru.yandex.speechkit.Track;
import ru.yandex.speechkit.internal.SKLog;
import settings.SpeechSettings;
import sound.SoundManager;

/**
 * Hosts the speech recognition dialog. onCreate copies the intent extras into the process-wide
 * SpeechSettings singleton and creates the RecognizerDialog controller. Each resume shows the
 * dialog once RECORD_AUDIO is granted, asking for the permission first if needed. The dialog's
 * fragments then end the session through finishWithResult, finishWithError or finishWithCancel.
 * Each of these sets an activity result carrying the current language and has the controller
 * confirm or cancel, which finishes the activity. The isFinishing() guard in each finish path
 * keeps a later call from overwriting a result that has already been set.
 */
public final class RecognizerActivity extends FragmentActivity {

    /**
     * Built with builder defaults only, so the auxiliary sound is the error sound.
     */
    private final AudioBuffers sessionConfig;
    private RecognizerDialog controller;
    private Recognition recognition;
    private Track track;
    private String embeddedModelPath;


    public RecognizerActivity() {
        sessionConfig = new AudioBuffers.Builder().build();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Stretches the window to the full display size again, because the display size changes on
        // rotation.
        DisplayMetrics dmx = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmx);
        getWindow().setLayout(dmx.widthPixels, dmx.heightPixels);

        controller.reposition();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragments are looked up by tag and refreshed only while attached, since either may not
        // be on screen yet.
        HypothesesFragment hypothesesFragment = (HypothesesFragment) fragmentManager.findFragmentByTag("ru.yandex.speechkit.gui.r");

        if (hypothesesFragment != null && hypothesesFragment.isAdded()) {
            hypothesesFragment.updateTouchListeners();
        }

        DefaultSpeakFragment speakFragment = (DefaultSpeakFragment) getSupportFragmentManager().findFragmentByTag(SpeakFragment.FRAGMENT_NAME);
        if (speakFragment != null && speakFragment.isAdded()) {
            speakFragment.updateLayoutSizes();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ysk_activity_recognizer_dialog);

        DisplayMetrics dmx = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmx);
        // Sizes the window to the display's pixel size so the dialog layout can cover the whole
        // screen.
        getWindow().setLayout(dmx.widthPixels, dmx.heightPixels);

        Intent intent = getIntent();
        // Without an intent the activity finishes at once and controller stays unset.
        if (intent == null) {
            finish();
        } else {
            if (intent.getBooleanExtra("ru.yandex.speechkit.gui.night_theme", false)) {
                setTheme(R.style.YSKTheme_RecognizerActivity_Night);
            }


            SpeechSettings speechSettings = SpeechSettings.getInstance();
            speechSettings.init(this);

            Language language;
            // A missing or empty language extra falls back to the system locale joined as
            // language-country, for example en and US give "en-US".
            if (TextUtils.isEmpty(intent.getStringExtra("ru.yandex.speechkit.gui.language"))) {
                Locale systemLocale = getResources().getConfiguration().locale;
                language = new Language(systemLocale.getLanguage() + "-" + systemLocale.getCountry());
            } else {
                language = new Language(intent.getStringExtra("ru.yandex.speechkit.gui.language"));
            }
            // Every setting below is written to the shared singleton that later finish paths read
            // back. When an extra is absent, show_hypotheses, show_partial_results and
            // enable_punctuation default to true, the other flags to false, and the audio
            // processing mode to 0.
            speechSettings.setLanguage(language);
            speechSettings.setModel(new OnlineModel(intent.getStringExtra("ru.yandex.speechkit.gui.model")));
            speechSettings.setShowHypotheses(intent.getBooleanExtra("ru.yandex.speechkit.gui.show_hypotheses", true));
            speechSettings.setShowPartialResults(intent.getBooleanExtra("ru.yandex.speechkit.gui.show_partial_results", true));
            speechSettings.setRetryActivationModel(intent.getStringExtra("ru.yandex.speechkit.gui.retry_activation_model"));
            speechSettings.setCapitalizationEnabled(intent.getBooleanExtra("ru.yandex.speechkit.gui.enable_capitalization", false));
            speechSettings.setPunctuationEnabled(intent.getBooleanExtra("ru.yandex.speechkit.gui.enable_punctuation", true));
            speechSettings.setBiometryRequested(intent.getBooleanExtra("ru.yandex.speechkit.gui.request_biometry", false));
            speechSettings.setCustomGrammar(intent.getStringExtra("ru.yandex.speechkit.gui.custom_grammar"));
            speechSettings.setAudioProcessingMode(new AudioProcessingMode(intent.getIntExtra("ru.yandex.speechkit.gui.audio_processing_mode", 0)));
            speechSettings.setPlatformRecognizerAllowed(intent.getBooleanExtra("ru.yandex.speechkit.gui.allow_platform_recognizer", false));
            speechSettings.setMusicRecognitionEnabled(intent.getBooleanExtra("ru.yandex.speechkit.gui.enable_music_recognition", false));
            speechSettings.setRecognizeMusicOnly(intent.getBooleanExtra("ru.yandex.speechkit.gui.recognize_music_only", false));
            speechSettings.setOAuthToken(intent.getStringExtra("ru.yandex.speechkit.gui.oauthtoken"));
            speechSettings.setUniproxyUrl(intent.getStringExtra("ru.yandex.speechkit.gui.uniproxyurl"));
            RecognizerUiEvents.logCreate();

            embeddedModelPath = intent.getStringExtra("ru.yandex.speechkit.gui.embedded_model_path");

            controller = new RecognizerDialog(this, new DialogCallbacks() {
                @Override
                public Activity getActivity() {
                    return RecognizerActivity.this;
                }
            });
        }
    }

    @Override
    protected final void onPostResume() {
        super.onPostResume();

        // Runs on every resume, so the permission check repeats each time the activity comes back
        // to the foreground.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            controller.show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runtime permission requests exist only from API 23; request code 100 must match
                // the case handled in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 100);
            } else {
                // Below API 23 a missing permission cannot be requested at runtime, so the session
                // ends with error 4.
                finishWithError(new Error(4, "Record audio permission were not granted."));
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // The request covers one permission, so success means exactly one result that is
                // granted.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    controller.show();
                } else {
                    // shouldShowRequestPermissionRationale is false after the user has chosen not
                    // to be asked again. That case gets error 102; an ordinary denial gets error
                    // 4.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                        finishWithError(new Error(4, "Record audio permission were not granted."));
                    } else {
                        finishWithError(new Error(102, "Record audio permission were not granted. And won't."));
                    }

                    // Called in addition to the finishWithError call above, so the activity ends
                    // on denial even though controller.cancel may run its own closing.
                    finish();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    final void finishWithCancel() {
        SKLog.logMethod();

        // A visible error fragment whose arguments carry an Error turns the cancel into an error
        // result, so the caller learns the real cause.
        FragmentManager fragmentManager = getSupportFragmentManager();
        ErrorFragment errorFragment = (ErrorFragment)fragmentManager.
                findFragmentByTag("ru.yandex.speechkit.gui.h");
        if (errorFragment != null && errorFragment.isAdded()) {
            Error error = getErrorFromFragment(errorFragment);
            if (null != error) {
                finishWithError(error);
                return;
            }
        }

        DefaultSpeakFragment speakFragment = (DefaultSpeakFragment)getSupportFragmentManager().findFragmentByTag(SpeakFragment.FRAGMENT_NAME);
        if (speakFragment != null && speakFragment.isAdded()) {
            // Releases the recognizer held by the speak fragment before the dialog closes.
            speakFragment.releaseRecognizer();
        }

        final boolean isFinishing = isFinishing();
        SKLog.d("finishWithCancel: isFinishing(): " + isFinishing);

        // Skipped once finishing has begun, so an earlier result is not replaced; 0 is
        // RESULT_CANCELED.
        if (!isFinishing) {
            Intent intent = new Intent();
            intent.putExtra("ru.yandex.speechkit.gui.language", SpeechSettings.getInstance().getLanguage().getValue());

            setResult(0, intent);
            // Reached from both onBackPressed and onPause, so leaving the activity also cancels
            // the session.
            controller.cancel();
        }
    }

    final void finishWithResult(String result) {
        final boolean isFinishing = isFinishing();
        SKLog.d("finishWithResult: " + result + ", isFinishing(): " + isFinishing);

        if (!isFinishing) {
            SpeechSettings speechSettings = SpeechSettings.getInstance();

            Intent intent = new Intent();
            intent.putExtra("ru.yandex.speechkit.gui.result", result);
            intent.putExtra("ru.yandex.speechkit.gui.language", speechSettings.getLanguage().getValue());

            // Biometry and request id are added only when setRecognition has stored a recognition;
            // otherwise the extras are left out.
            if (SpeechSettings.getInstance().isBiometryRequested()) {
                if (recognition != null) {
                    intent.putExtra("ru.yandex.speechkit.biometry_results", recognition.getBiometry());
                }
            }

            // Both branches add the request id; only music recognition also adds the track, which
            // is null if setTrack was never called.
            if (speechSettings.isMusicRecognitionEnabled()) {
                if (recognition != null) {
                    intent.putExtra("ru.yandex.speechkit.gui.request_id", recognition.getRequestId());
                }
                intent.putExtra("ru.yandex.speechkit.gui.track", track);
            } else {
                if (recognition != null) {
                    intent.putExtra("ru.yandex.speechkit.gui.request_id", recognition.getRequestId());
                }
            }

            setResult(Activity.RESULT_OK, intent);
            // Result is set before confirm so it is in place when the activity finishes.
            controller.confirm();
        }
    }

    /**
     * Returns null when the fragment has no arguments or none stored under ERROR_BUNDLE_KEY.
     */
    private Error getErrorFromFragment(ErrorFragment errorFragment) {
        Bundle errorBundle = errorFragment.getArguments();
        if (errorBundle != null) {
            return (Error)errorBundle.getSerializable(
                    "ERROR_BUNDLE_KEY");
        }
        return null;
    }

    final ViewGroup getRecognizerContainer() {
        return controller.getContentContainer();
    }

    @Override
    public final void onBackPressed() {
        RecognizerUiEvents.logBackPressed();
        finishWithCancel();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();

        // Releases the shared sound manager when the activity is destroyed.
        SoundManager.getInstance().release();

        RecognizerUiEvents.logDestroy();
    }

    @Override
    protected final void onPause() {
        super.onPause();

        finishWithCancel();
    }

    @Override
    protected final void onUserLeaveHint() {
        super.onUserLeaveHint();

        RecognizerUiEvents.logGoToBackground();
    }

    public final AudioBuffers getSessionConfig() {
        return sessionConfig;
    }

    final String getEmbeddedModelPath() {
        return embeddedModelPath;
    }

    final boolean isRecognizerReady() {
        // Reports the controller's closing state rather than a separate ready flag.
        return controller.isClosing();
    }

    final void finishWithError(Error error) {
        final boolean isFinishing = isFinishing();
        SKLog.d("finishWithError: " + error.toString() + ", isFinishing(): " + isFinishing);

        if (!isFinishing) {
            Intent intent = new Intent();
            intent.putExtra("ru.yandex.speechkit.gui.error", error);
            intent.putExtra("ru.yandex.speechkit.gui.language", SpeechSettings.getInstance().getLanguage().getValue());

            // 1 equals RESULT_FIRST_USER, the code callers see for errors, as distinct from 0 for
            // cancel and RESULT_OK for success.
            setResult(1, intent);
            controller.cancel();
        }
    }

    /**
     * Stored for finishWithResult, which reads biometry and request id from it.
     */
    final void setRecognition(Recognition recognition) {
        this.recognition = recognition;
    }

    final void setTrack(Track track) {
        this.track = track;
    }

    /**
     * Lets the dialog reach its host activity, to finish it once the closing animation ends.
     */
    interface DialogCallbacks extends EmptyMarker {
        Activity getActivity();
    }
}
