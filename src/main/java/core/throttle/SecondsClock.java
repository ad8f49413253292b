/*
 * Time source giving wall-clock time in whole seconds, truncating milliseconds by integer
 * division.
 */
package core.throttle;

public final class SecondsClock implements TimeSource {

    public final long getCurrentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

}
