/*
 * Reports recognition UI events, such as screen changes, button presses, timing marks and selected
 * hypotheses, to the shared event logger. Every method fetches the logger from
 * SpeechKit.SpeechKitHolder.INSTANCE at call time, builds an optional payload map and makes one or
 * two logger calls. The class keeps no state of its own.
 */
package ru.yandex.speechkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.yandex.speechkit.internal.EventLoggerImpl;

/**
 * Логирование событий интерфейса распознавания.
 */
public final class RecognizerUiEvents {
    /**
     * Looked up on each call instead of cached, so whatever logger the holder returns at that
     * moment is used.
     */
    private static EventLoggerImpl getEventLogger() {
        return SpeechKit.SpeechKitHolder.INSTANCE.getEventLogger();
    }

    public static void reportError(Error error) {
        Map<String, Object> payload = new HashMap<>();
        // The error message goes into the payload under text. A null error throws
        // NullPointerException here.
        payload.put("text", error.getMessage());
        String screenName;
        // The error code picks the screen name. Codes 7 and 8 both give ysk_gui_connection_error,
        // 9 gives ysk_gui_no_voice_detected, 4 gives ysk_gui_cant_use_microphone, and any other
        // code gives ysk_gui_unknown_error. For example, code 8 with message m logs screen
        // ysk_gui_connection_error with payload {text: m}.
        switch (error.getCode()) {
            case 7:
            case 8:
                screenName = "ysk_gui_connection_error";
                break;
            case 9:
                screenName = "ysk_gui_no_voice_detected";
                break;
            case 4:
                screenName = "ysk_gui_cant_use_microphone";
                break;
            default:
                screenName = "ysk_gui_unknown_error";
        }
        getEventLogger().setAndLogScreenName(screenName, payload);
    }

    public static void setAnalyzingScreen() {
        getEventLogger().setAndLogScreenName("ysk_gui_analyzing", null);
    }

    public static void logEarconBeforePlay() {
        getEventLogger().logUiTimingsEvent("earconBeforePlay");
    }

    /**
     * Logs the same two events as logRepeatPressed: a repeat-button press followed by a retry
     * timing mark.
     */
    public static void logRetry() {
        getEventLogger().logButtonPressed("ysk_gui_button_repeat_pressed", null);
        getEventLogger().logUiTimingsEvent("retry");
    }

    public static void logHypothesisSelected(final int index, final String hypothesisText) {
        // The payload holds the chosen hypothesis's index and text; a separate selectHypothesis
        // timing mark follows.
        Map<String, Object> payload = new HashMap<>();
        payload.put("hypothesis_index", index);
        payload.put("hypothesis_text", hypothesisText);
        getEventLogger().reportEvent("ysk_gui_hypothesis_selected", payload);
        getEventLogger().logUiTimingsEvent("selectHypothesis");
    }

    public static void logOpenHypothesesScreen() {
        getEventLogger().logUiTimingsEvent("openHypothesesScreen");
    }

    public static void logRepeatPressed() {
        getEventLogger().logButtonPressed("ysk_gui_button_repeat_pressed", null);
        getEventLogger().logUiTimingsEvent("retry");
    }

    public static void logBackPressed() {
        getEventLogger().logButtonPressed("ysk_gui_button_back_pressed", null);
    }

    public static void logCreate() {
        getEventLogger().reportEvent("ysk_gui_create");
    }

    public static void logDestroy() {
        getEventLogger().reportEvent("ysk_gui_destroy");
    }

    public static void logGoToBackground() {
        getEventLogger().reportEvent("ysk_gui_go_to_background");
    }

    public static void logAnimationDialogBeforeDismiss() {
        getEventLogger().logUiTimingsEvent("animationDialogBeforeDismiss");
    }

    public static void logAnimationDialogBeforePresent() {
        getEventLogger().logUiTimingsEvent("animationDialogBeforePresent");
    }

    public static void logAnimationDialogAfterDismiss() {
        getEventLogger().logUiTimingsEvent("animationDialogAfterDismiss");
    }

    public static void logAnimationDialogAfterPresent() {
        getEventLogger().logUiTimingsEvent("animationDialogAfterPresent");
    }

    public static void logCancelPressed() {
        getEventLogger().logButtonPressed("ysk_gui_button_cancel_pressed", null);
    }

    public static void logOpenErrorScreen() {
        getEventLogger().logUiTimingsEvent("openErrorScreen");
    }

    public static void setSpeakScreen() {
        getEventLogger().setAndLogScreenName("ysk_gui_speak", null);
    }

    public static void logRecognizerPartial() {
        getEventLogger().logUiTimingsEvent("onRecognizerPartial");
    }

    public static void logRecognizerStart() {
        getEventLogger().logUiTimingsEvent("recognizerStart");
    }

    public static void logRecognitionDone() {
        getEventLogger().logUiTimingsEvent("onRecognizerRecognitionDone");
    }

    public static void logRecognitionFail() {
        getEventLogger().logUiTimingsEvent("onRecognizerRecognitionFail");
    }

    public static void logReadyPressed() {
        getEventLogger().logButtonPressed("ysk_gui_button_ready_pressed", null);
    }

    public static void setResultFragmentScreen(ArrayList hypothesisList) {
        Map<String, Object> payload = new HashMap<>();
        // The list object itself goes into the payload under hypothesis_list.
        payload.put("hypothesis_list", hypothesisList);
        getEventLogger().setAndLogScreenName("ysk_gui_fragment_result", payload);
    }

    public static void logSpeechBegins() {
        getEventLogger().logUiTimingsEvent("onRecognizerSpeechBegins");
    }

    public static void logSpeechEnds() {
        getEventLogger().logUiTimingsEvent("onRecognizerSpeechEnds");
    }
}
