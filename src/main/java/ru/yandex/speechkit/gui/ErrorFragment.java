/*
 * Shows the recognizer's error screen. It picks a message for the Error passed in the arguments,
 * and reports the error. When a phrase spotter model path is set, it listens for a spoken phrase
 * that returns to the speak screen. Taps on the retry text and on the whole recognizer container
 * go to a shared RetryClickListener. The spotter is built in onCreateView, started in onResume
 * only when record-audio permission is granted, stopped in onPause and dropped in onDestroyView.
 * retryPending is armed each time the view is created, and the first retry click consumes it.
 */
package ru.yandex.speechkit.gui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.yandex.widget.R;

import ru.yandex.speechkit.Error;
import ru.yandex.speechkit.PhraseSpotter;
import ru.yandex.speechkit.PhraseSpotterListener;
import ru.yandex.speechkit.RecognizerUiEvents;
import ru.yandex.speechkit.internal.SKLog;
import settings.SpeechSettings;
import sound.SoundManager;

public final class ErrorFragment extends Fragment {

    /**
     * Sentinel for "no message chosen yet"; SparseIntArray.get returns 0 for codes with no entry,
     * so unmapped codes fall through to the later sources.
     */
    public final static int DEFAULT_VALUE = 0;

    /**
     * Stays null unless a spotter model path is configured; RetryClickListener reads it to stop
     * listening before leaving the screen.
     */
    PhraseSpotter recognizer;

    private final SparseIntArray errorMessages = new ErrorMessages();

    /**
     * Read and cleared by RetryClickListener, so only the first click per created view replaces
     * the screen.
     */
    boolean retryPending;

    /**
     * Static so the anonymous spotter listener can reach it; getView returns null once the view is
     * gone, hence the check.
     */
    static void clearKeepScreenOn(final ErrorFragment fragment) {
        final View view = fragment.getView();
        if (view != null) {
            view.setKeepScreenOn(false);
        }
    }

    @Override
    public final View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.ysk_fragment_error, container, false);

        final TextView errorTextView = root.findViewById(R.id.error_text);
        Error error = null;

        final Bundle arguments = getArguments();
        if (arguments != null) {
            error = (Error) arguments.getSerializable("ERROR_BUNDLE_KEY");
        }

        int textId = DEFAULT_VALUE;

        // Code 8 normally maps to the connection message, but in music recognition mode the
        // music-specific message is used instead.
        if (error != null) {
            if (error.getCode() == 8) {
                if (SpeechSettings.getInstance().isMusicRecognition()) {
                    textId = R.string.ysk_gui_music_error;
                } else {
                    textId = errorMessages.get(error.getCode());
                }
            } else {
                textId = errorMessages.get(error.getCode());
            }
        }

        final Bundle bundle = getArguments();
        // Message fallback order is error-code entry, then a caller-supplied string id, then the
        // default. For example, an error with code 5 has no entry and gets 0, so the bundle id is
        // used if set, otherwise the default text.
        if (textId == DEFAULT_VALUE && bundle != null) {
            textId = bundle.getInt("MESSAGE_STRING_ID_BUNDLE_KEY");
        }

        if (textId == DEFAULT_VALUE) {
            textId = R.string.ysk_gui_default_error;
        }

        final String errorText = getString(textId);
        errorTextView.setText(errorText);

        String spotterModelPath = SpeechSettings.getInstance().getPhraseSpotterModelPath();

        // A phrase heard by the spotter acts like a retry and opens the speak screen; on a spotter
        // error only the keep-screen-on flag is released.
        if (spotterModelPath != null) {
            final PhraseSpotterListener testPhraseSpotterListener = new PhraseSpotterListener() {

                @Override
                public void onTrigger() {
                    // do nothing
                }

                @Override
                public void onPhrase(final String phrase, final int score) {
                    SKLog.logMethod(phrase, score);
                    FragmentReplacer.showFragment(getActivity(), SpeakFragment.newInstance(),
                            SpeakFragment.FRAGMENT_NAME);
                }

                @Override
                public void onError(Error error) {
                    SKLog.logMethod(error.toString());
                    clearKeepScreenOn(ErrorFragment.this);
                }
            };

            recognizer = new PhraseSpotter.PhraseSpotterBuilder(spotterModelPath, testPhraseSpotterListener).build();
            recognizer.prepare();
        }

        if (error != null) {
            // Reported whether the message came from the error code or from a fallback.
            RecognizerUiEvents.reportError(error);
        }

        final RetryClickListener clickListener = new RetryClickListener(this);

        final View retryView = root.findViewById(R.id.retry_text);
        // Armed before the listeners are attached, so the retry text and the container share one
        // guard.
        retryPending = true;
        retryView.setOnClickListener(clickListener);

        // Assumes the host is a RecognizerActivity; its whole container becomes a second retry
        // target.
        final View container2 = ((RecognizerActivity) getActivity()).getRecognizerContainer();
        container2.setOnClickListener(clickListener);

        return root;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (recognizer != null) {
            recognizer.stop();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (SpeechSettings.getInstance().isSoundEnabled()) {
            SoundManager.getInstance().playErrorSound(
                    ((RecognizerActivity) getActivity()).getSessionConfig().getAuxBuffer());
        }

        RecognizerUiEvents.logOpenErrorScreen();

        if (recognizer != null) {
            // Without record-audio permission the spotter stays idle, but the screen is still kept
            // on while a spotter exists.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                recognizer.start();
            }
            View view = getView();
            if (view != null) {
                view.setKeepScreenOn(true);
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Once this is null, a late retry click skips stopping the spotter.
        recognizer = null;
    }

}
