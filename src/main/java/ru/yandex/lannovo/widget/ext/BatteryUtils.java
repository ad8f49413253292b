/*
 * Battery helpers shared by the widget: the alarm periods used by the update scheduler, and a
 * snapshot type parsed from a battery-changed intent. isLowBattery compares a snapshot's
 * percentage with the system's low-battery warning level. That level is read from framework
 * resources on first use and then cached.
 */
package ru.yandex.lannovo.widget.ext;

import android.content.Intent;
import android.content.res.Resources;
import android.os.BatteryManager;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public final class BatteryUtils {

    public static final int DEFAULT_LEVEL = 0;

    /**
     * Periods in milliseconds: 120000 normally, 60000 while charging and 300000 when the battery
     * is low.
     */
    public static final long NORMAL_INTERVAL = TimeUnit.MINUTES.toMillis(2);
    public static final long CHARGING_INTERVAL = TimeUnit.MINUTES.toMillis(1);
    public static final long LOW_BATTERY_INTERVAL = TimeUnit.MINUTES.toMillis(5);

    @NonNull
    private static final Object LOCK = new Object();
    /**
     * -1 means the system threshold has not been read yet.
     */
    private static volatile int lowBatteryLevel = -1;

    public static boolean isLowBattery(@NonNull final BatteryStatus status) {
        // Double-checked locking: the volatile field is tested again under LOCK, so concurrent
        // first callers read the resource only once.
        if (lowBatteryLevel == -1) {
            synchronized (LOCK) {
                if (lowBatteryLevel == -1) {
                    lowBatteryLevel = getLowBatteryLevel();
                }
            }
        }
        final int level = status.level;
        // Strictly below the threshold; with a threshold of 15, level 15 is not low and level 14
        // is.
        return level < lowBatteryLevel;
    }

    @SuppressWarnings({"ConstantConditions", "deprecation"})
    private static int getLowBatteryLevel() {
        try {
            final Resources res = Resources.getSystem();
            final int resId = res.getIdentifier("config_lowBatteryWarningLevel",
                "integer", "android");
            if (resId != 0) {
                return res.getInteger(resId);
            }
        } catch (final Exception e) {
            // ignored
        }
        return 15;
    }

    public static final class BatteryStatus {

        /**
         * Level 0 and not plugged. It is returned for a null intent or missing extras, so an
         * unreadable battery state reads as 0 percent.
         */
        private static final BatteryStatus EMPTY = new BatteryStatus(DEFAULT_LEVEL, false);

        final int level;
        final boolean plugged;

        @NonNull
        public static BatteryStatus fromIntent(final Intent intent) {
            if (intent == null) {
                return EMPTY;
            }
            final int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (rawLevel == -1 || scale == -1) {
                return EMPTY;
            }
            // Converts the reading to a floored percentage; for example, level 37 with scale 50
            // gives 74.
            final int level = (int)Math.floor(((float)rawLevel / (float)scale) * 100);
            // EXTRA_PLUGGED is 0 when the device is on battery and non-zero for any power source,
            // so a missing extra counts as unplugged.
            final int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, DEFAULT_LEVEL);
            return new BatteryStatus(level, plugged != 0);
        }

        private BatteryStatus(final int level, final boolean plugged) {
            this.level = level;
            this.plugged = plugged;
        }

        public final int getLevel() {
            return level;
        }

        public final boolean isPlugged() {
            return plugged;
        }
    }
}
