/*
 * Turns named GUI moments into calls on the event logger fetched from the SpeechKit singleton.
 * Each static method makes one or two calls of four kinds: logUiTimingsEvent for timing marks,
 * logButtonPressed for presses, setAndLogScreenName for screen changes and reportEvent for plain
 * events, some with a map of parameters. Callers only pick the method; the event names, the
 * parameter keys and the mapping from error codes to screen names are all set here.
 */
package ru.yandex.speechkit.gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.yandex.speechkit.SpeechKit;
import ru.yandex.speechkit.internal.EventLoggerImpl;

final class EventLoggerRegister {
    /**
     * Looked up on every call and not cached, so each call uses whatever logger the singleton
     * returns at that moment.
     */
    private static EventLoggerImpl getEventLogger() {
        return SpeechKit.getInstance().getEventLogger();
    }

    public static void onAudioHelperPlayStartSound() {
        getEventLogger().logUiTimingsEvent("earconBeforePlay");
    }

    public static void onResumeErrorFragment() {
        getEventLogger().logUiTimingsEvent("openErrorScreen");
    }

    /**
     * A press of the repeat button is logged first and the retry timing after it; the hypotheses
     * screen's retry does the same pair.
     */
    public static void onErrorFragmentRepeatClick() {
        getEventLogger().logButtonPressed("ysk_gui_button_repeat_pressed", null);
        getEventLogger().logUiTimingsEvent("retry");
    }

    /**
     * The error's message goes under the key text, and the screen name comes from the error's
     * code.
     */
    public static void onErrorFragmentCreateView(ru.yandex.speechkit.Error error) {
        Map<String, Object> params = new HashMap<>();
        params.put("text", error.getMessage());
        getEventLogger().setAndLogScreenName(convertErrorToScreenName(error), params);
    }

    /**
     * Codes 4, 7, 8 and 9 get their own screen names, with 7 and 8 sharing one; any other code
     * falls back to the unknown error name.
     */
    private static String convertErrorToScreenName(ru.yandex.speechkit.Error error) {
        String result;

        switch (error.getCode()) {
            case 4:
                result = "ysk_gui_cant_use_microphone";
                break;
            case 7:
            case 8:
                result = "ysk_gui_connection_error";
                break;
            case 9:
                result = "ysk_gui_no_voice_detected";
                break;
            default:
                result = "ysk_gui_unknown_error";
                break;
        }

        return result;
    }

    public static void onHypothesesFragmentResume() {
        getEventLogger().logUiTimingsEvent("openHypothesesScreen");
    }

    /**
     * Both the index and the text of the chosen hypothesis go into one map for the event, followed
     * by a separate timing mark.
     */
    public static void onHypothesesFragmentCreateView(int hypothesisIndex, String hypothesisText) {
        Map<String, Object> params = new HashMap<>();
        params.put("hypothesis_index", hypothesisIndex);
        params.put("hypothesis_text", hypothesisText);
        getEventLogger().reportEvent("ysk_gui_hypothesis_selected", params);
        getEventLogger().logUiTimingsEvent("selectHypothesis");
    }

    public static void onHypothesesFragmentRetryViewClick() {
        getEventLogger().logButtonPressed("ysk_gui_button_repeat_pressed", null);
        getEventLogger().logUiTimingsEvent("retry");
    }

    public static void onSpeakFragmentRecognizerDialogClick() {
        getEventLogger().logButtonPressed("ysk_gui_button_ready_pressed", null);
    }

    public static void onSpeakFragmentPlaySoundAndStartRecognizer() {
        getEventLogger().logUiTimingsEvent("recognizerStart");
    }

    /**
     * Screen changes here pass null for the parameters.
     */
    public static void onSpeakFragmentInitSpeakUiState() {
        getEventLogger().setAndLogScreenName("ysk_gui_speak", null);
    }

    public static void onSpeakFragmentStartPulsatingAnimator() {
        getEventLogger().setAndLogScreenName("ysk_gui_analyzing", null);
    }

    public static void onSpeakFragmentStartSoundComplete() {
        getEventLogger().logUiTimingsEvent("earconAfterPlay");
    }

    public static void onSpeakFragmentRecognitionDone() {
        getEventLogger().logUiTimingsEvent("onRecognizerRecognitionDone");
    }

    public static void onSpeakFragmentPartialResult() {
        getEventLogger().logUiTimingsEvent("onRecognizerPartial");
    }

    public static void onSpeakFragmentRecognitionError() {
        getEventLogger().logUiTimingsEvent("onRecognizerRecognitionFail");
    }

    public static void onSpeakFragmentSpeechDetected() {
        getEventLogger().logUiTimingsEvent("onRecognizerSpeechBegins");
    }

    public static void onSpeakFragmentSpeechEnds() {
        getEventLogger().logUiTimingsEvent("onRecognizerSpeechEnds");
    }

    public static void onSpeakFragmentUnmuteRecognizer() {
        getEventLogger().logUiTimingsEvent("onRecognizerReadyToRecognize");
    }

    /**
     * The whole list is stored as one value under hypothesis_list, not as one entry per
     * hypothesis.
     */
    public static void onSpeakFragmentShowResult(List<String> result) {
        Map<String, Object> params = new HashMap<>();
        params.put("hypothesis_list", result);
        getEventLogger().setAndLogScreenName("ysk_gui_fragment_result", params);
    }

    /**
     * A touch on the dialog's container is logged as a cancel button press.
     */
    public static void onRecognizerDialogContentTouchContainer() {
        getEventLogger().logButtonPressed("ysk_gui_button_cancel_pressed", null);
    }

    public static void onRecognizerDialogContentAnimationEndAfterPresent() {
        getEventLogger().logUiTimingsEvent("animationDialogAfterPresent");
    }

    public static void onRecognizerDialogContentAnimationEndAfterDismiss() {
        getEventLogger().logUiTimingsEvent("animationDialogAfterDismiss");
    }

    public static void onRecognizerDialogContentAnimateOpening() {
        getEventLogger().logUiTimingsEvent("animationDialogBeforePresent");
    }

    public static void onRecognizerDialogContentAnimateClosing() {
        getEventLogger().logUiTimingsEvent("animationDialogBeforeDismiss");
    }

    /**
     * These calls use the form of reportEvent that takes only a name.
     */
    public static void onRecognizerActivityFragmentCreate() {
        getEventLogger().reportEvent("ysk_gui_create");
    }

    public static void onRecognizerActivityFragmentDestroy() {
        getEventLogger().reportEvent("ysk_gui_destroy");
    }

    /**
     * The back key is logged as a button press, not as a plain event.
     */
    public static void onRecognizerActivityFragmentBackPressed() {
        getEventLogger().logButtonPressed("ysk_gui_button_back_pressed", null);
    }

    public static void onRecognizerActivityFragmentUserLeaveHint() {
        getEventLogger().reportEvent("ysk_gui_go_to_background");
    }
}
