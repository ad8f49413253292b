package api;

/**
 * Receives the errors the library reports (LannoVoFacade.reportError) once the app sets it with
 * LannoVo.setErrorHandler.
 */
public interface ErrorHandler {
    void reportError(Throwable error);
}
