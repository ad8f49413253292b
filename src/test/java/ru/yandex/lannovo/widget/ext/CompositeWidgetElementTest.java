/*
 * Verifies that CompositeWidgetElement joins several ElementProvider instances into one line. The
 * id joins the child ids with commas and the title joins the child titles with a comma and a
 * space. createViews builds the line, and applyTo fills each child's own views in list order. Two
 * TextElement instances with real informer layouts and text ids stand in as children. The
 * resulting RemoteViews is inflated into a FrameLayout so the children can be found and read.
 */
package ru.yandex.lannovo.widget.ext;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.yandex.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import app.widget.CompositeWidgetElement;
import app.widget.ElementProvider;

/** Informers that share one widget line are all inflated into that line and all filled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompositeWidgetElementTest {

    /** A line element that shows a fixed text in its own layout, as each informer has its own ids. */
    private static final class TextElement implements ElementProvider {
        /**
         * layoutId selects the child layout that createViews returns, and textId selects the
         * TextView that applyTo writes into.
         */
        private final String id;
        private final int layoutId;
        private final int textId;

        TextElement(String id, int layoutId, int textId) {
            this.id = id;
            this.layoutId = layoutId;
            this.textId = textId;
        }

        @Override public String getId() { return id; }
        @Override public String getTitle(Context context) { return id + " title"; }
        @Override public int getIcon() { return 0; }
        @Override public int getBackgroundColor(Context context) { return 0; }
        /**
         * Only the id and title feed the composite's assertions; icon, background colour and span
         * count are fixed values, with -1 as the span count.
         */
        @Override public int getSpanCount() { return -1; }

        @Override
        public RemoteViews createViews(Context context) {
            // Returns a new RemoteViews of this child's own layout, in this app's package, on
            // every call.
            return new RemoteViews(context.getPackageName(), layoutId);
        }

        @Override
        public void applyTo(int widgetId, Context context, RemoteViews views) {
            // The text combines the element id and the widget id, so Battery with widget 5 gives
            // Battery@5. This shows the widget id reached each child.
            views.setTextViewText(textId, id + "@" + widgetId);
        }
    }

    @Test
    public void sharedLineHoldsEveryElementInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        ElementProvider battery = new TextElement("Battery", R.layout.lannovo_widget_battery_element, R.id.battery_status);
        ElementProvider traffic = new TextElement("Traffic", R.layout.lannovo_widget_traffic_element, R.id.yandex_bar_traffic_value);
        CompositeWidgetElement line = CompositeWidgetElement.create(context,
                new ArrayList<>(Arrays.asList(battery, traffic)), false);
        assertEquals("Battery,Traffic", line.getId());
        assertEquals("Battery title, Traffic title", line.getTitle(context));

        RemoteViews views = line.createViews(context);
        line.applyTo(5, context, views);
        // apply inflates the recorded layout and replays its actions under a throwaway FrameLayout
        // parent, giving real views to search by id.
        View root = views.apply(context, new FrameLayout(context));
        ViewGroup row = root.findViewById(R.id.lannovo_widget_elements_line);

        // Two children in list order, battery first and traffic second, each checked by the text
        // id of its own layout.
        assertEquals(2, row.getChildCount());
        assertEquals("Battery@5", ((TextView) row.getChildAt(0).findViewById(R.id.battery_status)).getText().toString());
        assertEquals("Traffic@5", ((TextView) row.getChildAt(1).findViewById(R.id.yandex_bar_traffic_value)).getText().toString());
    }
}
