/*
 * Editable widget preview settings: an item list, a visible-count limit and a level. The
 * constructor values are kept, so hasChanged can compare the current state with the items loaded
 * from storage. getColorScheme returns the level.
 */
package ru.yandex.lannovo.widget.ext.preferences;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.lannovo.widget.ext.WidgetSettings;

public abstract class WidgetPreviewSettings<T> implements WidgetSettings {
    protected List<T> items;
    /**
     * Constructor snapshots, unchanged afterwards; hasChanged compares against them.
     */
    private final int initialCount;
    private final int initialLevel;
    private int count, level;

    protected WidgetPreviewSettings(List<T> list, int countRestriction, int level) {
        this.initialCount = countRestriction;
        this.initialLevel = level;
        items = list;
        this.count = initialCount;
        this.level = initialLevel;
    }

    @Override
    public int getColorScheme(Context context) {
        return level;
    }

    /**
     * Never more than the item count; for example, a limit of 4 with 2 items gives 2.
     */
    public final int getVisibleCount() {
        return Math.min(count, items.size());
    }

    public abstract ChangedPrefs getChanges();

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    /**
     * First compares count, level and list sizes. If those match, only the first min(count, saved
     * size) items are compared, so with a count of 3 and 5 items, reordering the last two is not a
     * change.
     */
    protected final boolean hasChanged() {
        List<T> savedItems = loadItems();
        if (count != initialCount || savedItems.size() != items.size() || level != initialLevel) {
            return true;
        }
        int initiallyVisibleCount = Math.min(count, savedItems.size());
        for (int i = 0; i < initiallyVisibleCount; i++) {
            if (!itemsEqual(savedItems.get(i), items.get(i))) {
                return true;
            }
        }
        return false;
    }

    public final List<T> getItems() {
        return items;
    }

    protected abstract List<T> loadItems();
    protected abstract boolean itemsEqual(T v1, T v2);

    /**
     * Names of changed preferences plus optional extras; the activity broadcasts them only when
     * the name list is not empty.
     */
    public static final class ChangedPrefs {
        private final ArrayList<String> changedPrefs;
        @Nullable
        private final Bundle extras;

        public ChangedPrefs(ArrayList<String> changedPrefs, @Nullable Bundle extras) {
            this.changedPrefs = changedPrefs;
            this.extras = extras;
        }

        public final Bundle getExtras() {
            return extras;
        }

        public final ArrayList<String> getChangedPrefs() {
            return changedPrefs;
        }
    }
}
