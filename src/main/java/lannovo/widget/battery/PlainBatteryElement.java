/*
 * Battery element that keeps the default layout but always shows the unplugged icon for the level,
 * ignoring whether the device is charging.
 */
package lannovo.widget.battery;

import android.annotation.TargetApi;
import android.os.Build;

import ru.yandex.lannovo.widget.ext.BatteryUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class PlainBatteryElement extends BatteryElement {

    @Override
    protected final int getIconResource(BatteryUtils.BatteryStatus status, int index) {
        return BATTERY_ICONS[index];
    }
}
