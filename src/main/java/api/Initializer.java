package api;

/**
 * Builds the library when it is first needed. The app hands one to LannoVo.initWithTimeout; it
 * runs on the main thread and ends by calling LannoVo.init.
 */
public interface Initializer {
    void initLannoVo();
}
