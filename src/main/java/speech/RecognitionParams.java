package speech;

/**
 * Session settings handed to engines, which may ignore them.
 */
public interface RecognitionParams {
    String getPackageName2();

    String getLanguage();

    String getUuid();
}
