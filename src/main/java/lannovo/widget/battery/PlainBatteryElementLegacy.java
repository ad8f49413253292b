package lannovo.widget.battery;

/**
 * Battery element before the job-scheduler path: a plugged device shows the charging icon.
 */
public final class PlainBatteryElementLegacy extends BatteryElement {
}
