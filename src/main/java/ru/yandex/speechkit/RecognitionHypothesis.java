package ru.yandex.speechkit;

/**
 * One recognized variant of the speech: its normalized text and the recognizer's confidence.
 */
public class RecognitionHypothesis {
    private final String normalized;
    private final float confidence;

    public RecognitionHypothesis(String normalized, float confidence) {
        this.normalized = normalized;
        this.confidence = confidence;
    }

    public String getNormalized() {
        return normalized;
    }

    public float getConfidence() {
        return confidence;
    }

    @Override
    public String toString() {
        return "RecognitionHypothesis{normalized='" + normalized + "', confidence=" + confidence + "}";
    }
}
