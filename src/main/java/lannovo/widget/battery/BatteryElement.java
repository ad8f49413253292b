/*
 * Battery informer element: it reads the current battery state, shows the level as text with a
 * matching icon, and sets a click link. applyTo does the work. It takes the sticky battery
 * broadcast, maps the level onto LEVEL_THRESHOLDS to get a bucket index, and asks getIconResource
 * for the drawable at that index. Subclasses pick the icon tables and layout by overriding
 * getIconResource and getLayoutResource, while the id, title and preview values are final here.
 */
package lannovo.widget.battery;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.yandex.widget.R;

import java.util.Arrays;

import app.deeplink.LannovoLink;

import app.widget.ElementProvider;

import ru.yandex.lannovo.widget.ext.BatteryUtils;

public abstract class BatteryElement implements ElementProvider {

    /**
     * Icons for the unplugged state, one per entry of LEVEL_THRESHOLDS at the same index; all
     * three tables must keep 13 aligned entries, or applyTo can index past the end.
     */
    protected static final int[] BATTERY_ICONS = {
            R.drawable.lannovo_widget_informer_battery_empty_low,
            R.drawable.lannovo_widget_informer_battery_5_low,
            R.drawable.lannovo_widget_informer_battery_10_low,
            R.drawable.lannovo_widget_informer_battery_15_low,
            R.drawable.lannovo_widget_informer_battery_20,
            R.drawable.lannovo_widget_informer_battery_30,
            R.drawable.lannovo_widget_informer_battery_40,
            R.drawable.lannovo_widget_informer_battery_50,
            R.drawable.lannovo_widget_informer_battery_60,
            R.drawable.lannovo_widget_informer_battery_70,
            R.drawable.lannovo_widget_informer_battery_80,
            R.drawable.lannovo_widget_informer_battery_90,
            R.drawable.lannovo_widget_informer_battery_100,
    };

    /**
     * Lower bounds of each icon bucket in ascending order, as Arrays.binarySearch requires; e.g.
     * any level from 45 to 54 falls in bucket 7.
     */
    static final int[] LEVEL_THRESHOLDS = {
            0, 3, 8, 12, 16, 25, 35, 45, 55, 65, 75, 85, 95
    };

    /**
     * Charging counterparts of BATTERY_ICONS, chosen when the status reports the device as
     * plugged.
     */
    static final int[] CHARGING_ICONS = {
            R.drawable.lannovo_widget_informer_battery_empty_charging,
            R.drawable.lannovo_widget_informer_battery_5_charging,
            R.drawable.lannovo_widget_informer_battery_10_charging,
            R.drawable.lannovo_widget_informer_battery_15_charging,
            R.drawable.lannovo_widget_informer_battery_20_charging,
            R.drawable.lannovo_widget_informer_battery_30_charging,
            R.drawable.lannovo_widget_informer_battery_40_charging,
            R.drawable.lannovo_widget_informer_battery_50_charging,
            R.drawable.lannovo_widget_informer_battery_60_charging,
            R.drawable.lannovo_widget_informer_battery_70_charging,
            R.drawable.lannovo_widget_informer_battery_80_charging,
            R.drawable.lannovo_widget_informer_battery_90_charging,
            R.drawable.lannovo_widget_informer_battery_100_charging,
    };

    protected BatteryElement() {
    }

    @Override
    public final String getId() {
        return "Battery";
    }

    @Override
    public final String getTitle(Context context) {
        return context.getString(R.string.lannovo_widget_preferences_element_battery_title);
    }

    @Override
    public final int getIcon() {
        return R.drawable.lannovo_widget_informer_battery_100;
    }

    @Override
    public final int getBackgroundColor(Context context) {
        return ContextCompat.getColor(context,
                R.color.lannovo_widget_preview_element_battery_background);
    }

    @Override
    public final int getSpanCount() {
        return -1;
    }

    @Override
    public final RemoteViews createViews(Context context) {
        return new RemoteViews(context.getPackageName(), getLayoutResource());
    }

    @Override
    public final void applyTo(int widgetId, Context context, RemoteViews views) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED
        // broadcast, so there is nothing to unregister afterwards.
        Intent intent = context.getApplicationContext().registerReceiver(null, filter);
        final BatteryUtils.BatteryStatus status = BatteryUtils.BatteryStatus.fromIntent(intent);

        int level = status.getLevel();
        // A level of -1 is shown as a question mark instead of -1%.
        views.setTextViewText(R.id.battery_status, level != -1 ? ("" + level + '%') : "?");

        // An exact hit on a threshold returns that threshold's index directly.
        int index = Arrays.binarySearch(LEVEL_THRESHOLDS, status.getLevel());
        if (index < 0) {
            // A miss returns -(insertion point)-1, so -index-2 is the bucket just below; e.g.
            // level 50 gives -9 and then 7, the 50 icon, while level 100 gives -14 and then 12.
            index = -index - 2;
            // Level -1 falls before every threshold and would give -1, so it is clamped to the
            // empty icon at 0.
            index = Math.max(0, index);
        }
        views.setImageViewResource(R.id.battery_image, getIconResource(status, index));

        // The click target is the whole battery_widget view; FLAG_UPDATE_CURRENT keeps an existing
        // matching PendingIntent and replaces its extras.
        LannovoLink lannovoLink = LannovoLink.informer(widgetId, "battery");
        PendingIntent pendingIntent = lannovoLink.toPendingIntent(context,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.battery_widget, pendingIntent);
    }

    /**
     * Default choice between the charging and unplugged tables by plug state; index must lie
     * between 0 and 12.
     */
    protected int getIconResource(BatteryUtils.BatteryStatus status, int index) {
        return status.isPlugged() ? CHARGING_ICONS[index] : BATTERY_ICONS[index];
    }

    /**
     * Subclasses may swap the layout, which must contain the battery_status, battery_image and
     * battery_widget views that applyTo sets.
     */
    protected int getLayoutResource() {
        return R.layout.lannovo_widget_battery_element;
    }
}
