/*
 * Preview settings built from a fixed list of ElementProviders for one widget line. Items are
 * compared by id, and getLineElements answers only for that line, with the ids of the checked
 * leading items. getChanges reports the ELEMENTS key plus the line number once anything has
 * changed. The theme, search line and trend answers come from constructor values.
 */
package ru.yandex.lannovo.widget.ext.preferences.informersorder;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.yandex.lannovo.widget.ext.preferences.WidgetPreviewSettings;
import app.widget.ElementProvider;

final class OrderPreviewSettings extends WidgetPreviewSettings
{
    /**
     * Shared by every change report, so each getChanges call that finds a change returns this same
     * list instance.
     */
    private static final ArrayList<String> defaultSelection = new ArrayList<>(1);

    static {
        defaultSelection.add("ELEMENTS");
    }

    private final int line;
    private final ArrayList<ElementProvider> elements;
    private final int transparency;
    private final boolean hasSearchLine;
    private final boolean trendEnabled;

    protected OrderPreviewSettings(@NonNull ArrayList<ElementProvider> elements, int line,
                         int width, int minLines, int transparency,
                         boolean trendEnabled, boolean collectionsEnabled,
                         boolean hasSearchLine, boolean hasAnyLine)
    {
        super(elements, width, minLines);
        // A copy is kept, so later changes to the caller's list do not affect loadItems.
        this.elements = new ArrayList<>(elements);
        this.line = line;
        this.transparency = transparency;
        this.trendEnabled = trendEnabled;
        this.hasSearchLine = hasSearchLine;
    }

    @Override
    protected boolean itemsEqual(Object o1, Object o2) {
        ElementProvider first = (ElementProvider) o1;
        ElementProvider second = (ElementProvider) o2;
        // Providers match by id; two nulls are equal, and null never equals a non-null provider.
        return first != null && second != null ? first.getId().equals(second.getId()) : first == second;
    }

    @Override
    protected List<ElementProvider> loadItems() {
        return elements;
    }

    @Override
    public List<String> getLineElements(Context context, int line) {
        // Other lines are reported empty, since only one line is edited here.
        return line == this.line ? getElementIds() : Collections.<String>emptyList();
    }

    @Override
    public boolean isSearchLineShown(Context context) {
        return hasSearchLine;
    }

    @Override
    public boolean isEnabledFor(Context context) {
        return trendEnabled;
    }

    @Override
    public int getThemeId(Context context) {
        return transparency;
    }

    @Override
    public int getColorScheme(Context context) {
        return 1;
    }

    @Override
    public ChangedPrefs getChanges() {
        if (!hasChanged()) {
            // With no change, an empty key list and no parameters are returned.
            return new ChangedPrefs(new ArrayList<String>(0), null);
        }

        Bundle changedKeyParams = new Bundle(1);
        changedKeyParams.putInt("elementsLineNumber", this.line);

        return new ChangedPrefs(defaultSelection, changedKeyParams);
    }

    /**
     * Ids of the checked leading items (their count is the level, capped by getVisibleCount()), in
     * their current order.
     */
    public ArrayList<String> getElementIds() {
        // Example: with a visible count of 5 and a level of 3, the ids of items 0, 1 and 2 are
        // returned.
        int count = Math.min(getVisibleCount(), getLevel());
        ArrayList<String> result = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            result.add(((ElementProvider) items.get(i)).getId());
        }
        return result;
    }
}
