/*
 * Drives OrderElementsAdapter.onItemMoved directly on fake informers and reads the result back as
 * a string such as "B+ C+ A+ D-". Rows start selected exactly when they sit in the first three,
 * matching the 3 passed to the adapter. The tests check that selection follows a row's position
 * across that boundary, and that an informer whose getSpanCount is not -1 keeps its row.
 */
package ru.yandex.lannovo.widget.ext.preferences.informersorder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.widget.ElementProvider;

/**
 * Dragging informers in the order screen. The first activeStart rows are the ones the line
 * shows; an informer with a fixed slot keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderDragTest {

    /**
     * The id doubles as the title; fixedSlot is returned from getSpanCount, where -1 marks a free
     * informer and T's 1 is the row it keeps in the second test.
     */
    private static ElementProvider element(final String id, final int fixedSlot) {
        return new ElementProvider() {
            @Override public String getId() { return id; }
            @Override public String getTitle(Context context) { return id; }
            @Override public int getIcon() { return 0; }
            @Override public int getBackgroundColor(Context context) { return 0; }
            @Override public int getSpanCount() { return fixedSlot; }
            @Override public RemoteViews createViews(Context context) { return null; }
            @Override public void applyTo(int widgetId, Context context, RemoteViews views) { }
        };
    }

    /**
     * Wraps each element so that index 0 to 2 start selected and later ones do not; the adapter
     * gets no listener and 3 shown rows.
     */
    private static OrderElementsAdapter adapter(ElementProvider... elements) {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<OrderElement> items = new ArrayList<>();
        for (int i = 0; i < elements.length; i++) {
            items.add(new OrderElement(context, elements[i], i < 3));
        }
        return new OrderElementsAdapter(items, null, 3);
    }

    /**
     * Each item becomes its id followed by + if selected or - if not; the items are joined by
     * spaces, and trim drops the final space.
     */
    private static String order(OrderElementsAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (OrderElement item : adapter.getItems()) {
            sb.append(item.getElement().getId()).append(item.isSelected() ? "+" : "-").append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void dragInsideAndOutOfTheShownRows() {
        OrderElementsAdapter adapter = adapter(element("A", -1), element("B", -1), element("C", -1), element("D", -1));

        // A moves from row 0 to row 2 and B and C shift up one; all three stay inside the first
        // three rows, so all stay selected and D stays hidden.
        adapter.onItemMoved(0, 2);
        assertEquals("B+ C+ A+ D-", order(adapter));

        // Dropped past the shown rows: A is hidden and D, whose place it took, is shown.
        adapter.onItemMoved(2, 3);
        assertEquals("B+ C+ D+ A-", order(adapter));
    }

    @Test
    public void fixedSlotStaysPut() {
        OrderElementsAdapter adapter = adapter(element("A", -1), element("T", 1), element("B", -1), element("C", -1));

        // B is moved onto T's row 1 and then row 1 onto row 0; the expected string is the starting
        // order, so neither move displaces T or lets another informer take row 1.
        adapter.onItemMoved(2, 1);
        adapter.onItemMoved(1, 0);

        assertEquals("A+ T+ B+ C-", order(adapter));
    }
}
