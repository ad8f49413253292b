package lannovo.widget.battery;

/**
 * Rounded-corner battery element before the job-scheduler path: a plugged device shows the rounded
 * charging icon.
 */
public final class RoundedBatteryElementLegacy extends RoundedBatteryElementBase {
}
