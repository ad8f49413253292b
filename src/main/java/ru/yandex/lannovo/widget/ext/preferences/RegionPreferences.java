/*
 * Reads the saved region from private shared preferences.
 */
package ru.yandex.lannovo.widget.ext.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import region.model.Region;

/**
 * Читает сохранённый регион из SharedPreferences.
 */
public final class RegionPreferences {
    /**
     * Returns null when the stored id is -1, including when it was never saved, or when the title
     * is missing. The subtitle may be null.
     */
    public static Region loadRegion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("lannovo_region_preferences", Context.MODE_PRIVATE);
        int id = sharedPreferences.getInt("region_id", -1);
        if (id == -1) {
            return null;
        }

        String title = sharedPreferences.getString("region_title", null);
        if (title == null) {
            return null;
        }
        String subtitle = sharedPreferences.getString("region_subtitle", null);

        return new Region(title, id, subtitle);
    }

}
