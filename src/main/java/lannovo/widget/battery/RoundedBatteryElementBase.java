/*
 * Battery element variant with rounded-corner icons and layout. applyTo and the threshold lookup
 * are inherited unchanged, so only the icon tables and the layout resource differ. The layout is
 * final here, while subclasses can still override the icon choice.
 */
package lannovo.widget.battery;

import com.yandex.widget.R;

import ru.yandex.lannovo.widget.ext.BatteryUtils;

abstract class RoundedBatteryElementBase extends BatteryElement {
    /**
     * Unplugged rounded icons, indexed by the same bucket as LEVEL_THRESHOLDS, so this table must
     * keep 13 entries in the same order.
     */
    protected static final int[] ROUNDED_ICONS = {
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_empty,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_5,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_10,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_15,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_20,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_30,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_40,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_50,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_60,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_70,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_80,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_90,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_100,
    };

    /**
     * Charging rounded icons, aligned entry for entry with ROUNDED_ICONS and LEVEL_THRESHOLDS.
     */
    static final int[] ROUNDED_CHARGING_ICONS = {
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_empty_charging,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_5_charging,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_10_charging,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_15_charging,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_20_charging,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_30_charging,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_40_charging,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_50_charging,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_60_charging,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_70_charging,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_80_charging,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_90_charging,
            R.drawable.lannovo_widget_rounded_corners_design_informer_battery_100_charging,
    };

    /**
     * Same plug-state choice as the parent, but over the rounded tables; e.g. a plugged device at
     * 50% gets the rounded 50 charging icon from index 7.
     */
    @Override
    protected int getIconResource(BatteryUtils.BatteryStatus status, int index) {
        return status.isPlugged() ? ROUNDED_CHARGING_ICONS[index] : ROUNDED_ICONS[index];
    }

    /**
     * Final, so every rounded variant uses this layout, which must still contain the view ids that
     * applyTo sets.
     */
    @Override
    protected final int getLayoutResource() {
        return R.layout.lannovo_widget_rounded_corners_design_battery_element;
    }
}
