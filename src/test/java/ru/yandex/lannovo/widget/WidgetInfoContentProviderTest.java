/*
 * Exercises the widget info content provider through its two paths: infos, for every widget class
 * of this app, and info/<class name>, for one class. Each row carries a class and a count. Between
 * queries the test installs providers and binds widget ids on Robolectric's AppWidgetManager
 * shadow, then reads the answers through the rows helper.
 */
package ru.yandex.lannovo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import ru.yandex.lannovo.widget.ext.WidgetExt;
import ru.yandex.lannovo.widget.ext.WidgetExtSearchLine;

/** Other apps ask the content provider how many of each widget are placed. */
@RunWith(RobolectricTestRunner.class)
public class WidgetInfoContentProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects a cursor into a map from class name to count, reading the columns by name. If a
     * class appeared twice, its last count would win. The cursor is closed here and must not be
     * null, which is why the empty-state query is checked with assertNull instead.
     */
    private static Map<String, Integer> rows(Cursor cursor) {
        Map<String, Integer> rows = new HashMap<>();
        while (cursor.moveToNext()) {
            rows.put(cursor.getString(cursor.getColumnIndex("class")), cursor.getInt(cursor.getColumnIndex("count")));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void answersWithThePlacedWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        Uri base = Uri.parse("content://" + app.getPackageName() + ".widget.info");
        // Nothing installed yet: no rows at all.
        assertNull(app.getContentResolver().query(base.buildUpon().appendPath("infos").build(), null, null, null, null));

        ComponentName ext = new ComponentName(app, WidgetExt.class);
        ComponentName searchLine = new ComponentName(app, WidgetExtSearchLine.class);
        // A provider from another package is installed too but never bound, so the infos answer
        // must leave it out.
        for (ComponentName provider : new ComponentName[]{ext, searchLine, new ComponentName("org.example.other", "org.example.other.Widget")}) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = provider;
            shadowOf(manager).addInstalledProvider(info);
        }
        // Ids 1 and 2 bind WidgetExt and id 3 binds the search line. The infos query therefore
        // gives WidgetExt 2 and WidgetExtSearchLine 1, and no row for the foreign provider.
        shadowOf(manager).bindAppWidgetId(1, ext);
        shadowOf(manager).bindAppWidgetId(2, ext);
        shadowOf(manager).bindAppWidgetId(3, searchLine);

        Map<String, Integer> all = rows(app.getContentResolver().query(base.buildUpon().appendPath("infos").build(), null, null, null, null));
        assertEquals(2, all.size());
        assertEquals(Integer.valueOf(2), all.get(WidgetExt.class.getName()));
        assertEquals(Integer.valueOf(1), all.get(WidgetExtSearchLine.class.getName()));

        // The single-class path takes the fully qualified class name as its last segment and
        // answers with just that class's row.
        Map<String, Integer> one = rows(app.getContentResolver().query(
                base.buildUpon().appendPath("info").appendPath(WidgetExtSearchLine.class.getName()).build(), null, null, null, null));
        assertEquals(Integer.valueOf(1), one.get(WidgetExtSearchLine.class.getName()));
    }
}
