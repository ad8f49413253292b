/*
 * Shows a voice recognition dialog and returns the recognized text to the caller under the
 * "result" extra. createIntent passes the language tag through to the speech engine. onCreate
 * first marks the result as canceled, then builds a controller around an engine from the LannoVo
 * factory, and closes at once if no engine can be made. Recognition follows the visible lifecycle:
 * onResume attaches the layout and starts listening, and onPause detaches and releases the
 * controller. Only a final result ends the screen with RESULT_OK.
 */
package ru.yandex.searchlib.lamesearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.a.d;
import android.view.View;

import ru.yandex.android.search.voice.ui.VoiceSearchController;
import ru.yandex.android.search.voice.ui.VoiceSearchControllerImpl;
import ru.yandex.android.search.voice.ui.VoiceSearchLayout;
import ru.yandex.searchlib.ResourceIds;
import ru.yandex.searchlib.LannoVo;
import ru.yandex.searchlib.speech.SpeechEngine;
import ru.yandex.searchlib.speech.SpeechEngineFactory;
import ru.yandex.searchlib.util.Logger;
import ru.yandex.searchlib.util.ViewFinder;

public class VoiceSearchActivity extends d implements VoiceSearchLayout.RecognitionListener {
    /**
     * Stays null when no engine is available. In that case onCreate calls finish() before the
     * lifecycle reaches onResume or onPause, which use it.
     */
    VoiceSearchController controller;
    private VoiceSearchLayout voiceLayout;

    public static Intent createIntent(Context context, String languageTag) {
        return new Intent(context, VoiceSearchActivity.class)
                .putExtra("languageTag", languageTag);
    }

    @Override
    public final void onPartialResult(String message) {
    }

    @Override
    public final void onResult(String query) {
        // This is the only path that reports success. Tapping outside, pressing back or a missing
        // engine all leave the RESULT_CANCELED set in onCreate.
        setResult(RESULT_OK, new Intent().putExtra("result", query));
        finish();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        SpeechEngine speechEngine = null;
        final SpeechEngineFactory speechEngineFactory = LannoVo.getSpeechEngineFactory(this);
        // The factory may be null or report itself unavailable. Either case falls through to the
        // error branch with speechEngine still null.
        if (speechEngineFactory != null && speechEngineFactory.isAvailable(this)) {
            speechEngine = speechEngineFactory.createEngine(VoiceSearchActivity.this,
                    getIntent().getStringExtra("languageTag"), Logger.getDefault());
        }
        if (speechEngine != null) {
            controller = new VoiceSearchControllerImpl(speechEngine);
        } else {
            Logger.error("VoiceSearchActivity", "Speech engine is not available");
            finish();
            return;
        }
        setContentView(ResourceIds.layout.lannovo_audio_search_dialog);
        // A tap on the root area around the dialog closes the screen with RESULT_CANCELED.
        ViewFinder.find(this, ResourceIds.id.voice_search_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        voiceLayout = (VoiceSearchLayout) ViewFinder.find(this, ResourceIds.id.voice_search_layout);
        // swallow clicks so they do not reach the root, which closes the dialog
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The retry button restarts recognition through the controller without recreating the
        // activity.
        voiceLayout.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.retry();
            }
        });
        voiceLayout.setRecognitionListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Detach comes before release, so the layout is unhooked before the controller lets go of
        // its resources. Each later onResume starts a new recognition.
        controller.detach();
        controller.release();
    }

    @Override
    protected void onResume() {
        super.onResume();

        controller.attach(voiceLayout);
        controller.startRecognition();
    }
}
