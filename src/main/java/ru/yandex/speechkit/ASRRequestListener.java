/*
 * Callbacks for an ASRRequest: recording begin and end, partial results with an end-of-utterance
 * flag, music results as JSON, voice energy, errors and completion.
 */
package ru.yandex.speechkit;

import org.json.JSONObject;

public interface ASRRequestListener {
    void onRecordingBegin(ASRRequest request);

    void onRecordingEnd(ASRRequest request);

    void onPartialResults(ASRRequest request, Recognition results, boolean endOfUtt);

    void onMusicResults(ASRRequest request, final JSONObject results);

    void onError(ASRRequest request, Error error);

    void onVoice(ASRRequest request, float voiceEnergyLevel, boolean hasVoice);

    void onDone(ASRRequest request);
}
