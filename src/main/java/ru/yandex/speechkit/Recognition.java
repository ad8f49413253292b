/*
 * Holds one recognition result: the hypotheses array, the biometry and a request id that stays
 * null when the two-argument constructor is used. getBestResultText treats the first hypothesis as
 * the best and returns its normalized text, or "" for an empty array.
 */
package ru.yandex.speechkit;

import java.util.Arrays;

public class Recognition {
    private Biometry biometry;
    private RecognitionHypothesis[] hypotheses;
    private String requestId;

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Recognition{hypotheses=");
        sb.append(Arrays.toString(this.hypotheses));
        sb.append("'biometry=");
        sb.append(this.biometry);
        sb.append("'requestId='");
        sb.append(this.requestId);
        sb.append("'}");
        return sb.toString();
    }

    /**
     * Delegates to the two-argument constructor, then sets the request id.
     */
    public Recognition(RecognitionHypothesis[] hypotheses, String requestId, Biometry biometry) {
        this(hypotheses, biometry);
        this.requestId = requestId;
    }

    public String getBestResultText() {
        RecognitionHypothesis[] hypotheses = this.hypotheses;
        if (hypotheses.length > 0) {
            return hypotheses[0].getNormalized();
        }
        return "";
    }

    public Biometry getBiometry() {
        return this.biometry;
    }

    /**
     * Returns the stored array itself, so changes made by callers show up in later calls.
     */
    public RecognitionHypothesis[] getHypotheses() {
        return this.hypotheses;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public Recognition(RecognitionHypothesis[] hypotheses, Biometry biometry) {
        this.hypotheses = hypotheses;
        this.biometry = biometry;
    }
}
