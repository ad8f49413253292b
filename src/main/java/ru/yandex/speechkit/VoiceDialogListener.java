/*
 * Callbacks a VoiceDialog raises at each stage: phrase spotting, recognition with voice power and
 * results, the VINS request and response, and speaking. Each stage has its own error event. Every
 * method takes the dialog as its first argument.
 */
package ru.yandex.speechkit;

public interface VoiceDialogListener {
    void onPhraseSpotterBegin(VoiceDialog voiceDialog);

    void onPhraseSpotted(VoiceDialog voiceDialog, String phrase);

    void onPhraseSpotterError(VoiceDialog voiceDialog, Error error);

    void onRecognitionBegin(VoiceDialog voiceDialog);

    void onRecognitionVoice(VoiceDialog voiceDialog, float voicePower, boolean isMax);

    void onRecognitionResults(VoiceDialog voiceDialog, Recognition recognition, boolean isFinal);

    void onRecognitionEnd(VoiceDialog voiceDialog);

    void onRecognitionError(VoiceDialog voiceDialog, Error error);

    void onVinsRequestBegin(VoiceDialog voiceDialog);

    void onVinsResponse(VoiceDialog voiceDialog, VinsResponse response);

    void onVinsError(VoiceDialog voiceDialog, Error error);

    void onSayingBegin(VoiceDialog voiceDialog);

    void onSayingEnd(VoiceDialog voiceDialog);

    void onSayingError(VoiceDialog voiceDialog, Error error);
}
