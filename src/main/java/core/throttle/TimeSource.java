package core.throttle;

/**
 * The current time in whole seconds.
 */
public interface TimeSource {
    long getCurrentTimeSeconds();
}
