/*
 * Rounded battery element that always shows the unplugged rounded icon for the level bucket,
 * whatever the plug state.
 */
package lannovo.widget.battery;

import android.annotation.TargetApi;
import android.os.Build;

import ru.yandex.lannovo.widget.ext.BatteryUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class RoundedBatteryElementV21 extends RoundedBatteryElementBase {

    @Override
    protected final int getIconResource(BatteryUtils.BatteryStatus status, int index) {
        return ROUNDED_ICONS[index];
    }
}
