/*
 * Supplies the speech model, device id and uuid that an engine may pass on to its recognizer.
 */
package speech;

public interface RecognitionParams {
    String getSpeechModel();

    String getDeviceId();

    String getUuid();
}
