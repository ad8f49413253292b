/*
 * Carries the delivery mode read by BaseLauncherStrategy: 0 starts an activity, and any other
 * value broadcasts.
 */
package app.widget.pin;

abstract class LaunchModeStrategy extends BaseLauncherStrategy {
    
    public final int mode;

    public LaunchModeStrategy(int mode) {
        this.mode = mode;
    }
}
