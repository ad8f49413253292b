package ru.yandex.lannovo.widget.ext;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * How many informer lines a widget shows for its height. A widget too small for its lines
 * keeps one line, a tall one gets every line its layout has, an unknown height keeps the saved
 * count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRowsTest {

    @Test
    public void rowsFollowTheWidgetHeight() {
        Context context = RuntimeEnvironment.getApplication();

        // 2 lines need 110dp: a 100dp widget is too small for them and keeps the minimum.
        assertEquals(1, WidgetUtils.calcRows(context, 100, 3, 4, 1, false));
        // 150dp fits 3 lines but not 4.
        assertEquals(3, WidgetUtils.calcRows(context, 160, 3, 4, 1, false));
        assertEquals(4, WidgetUtils.calcRows(context, 400, 3, 4, 1, false));
        // Rounded design lines are taller: 150dp is not enough for its 3 lines (160dp).
        assertEquals(2, WidgetUtils.calcRows(context, 150, 3, 4, 1, true));
        // No height in the options: the saved count stays.
        assertEquals(3, WidgetUtils.calcRows(context, -1, 3, 4, 1, false));
    }
}
