/*
 * start begins recognition and sends events to the given listener. release ends the session.
 */
package speech;

public interface RecognitionSession {
    /**
     * Has no methods. The adapters cast it to VoiceSearchPresenter.
     */
    interface SessionListener {
    }

    void start(final SessionListener listener);

    void release();
}
