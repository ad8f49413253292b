/*
 * Editable snapshot of the informer lines configuration shown in the preview. Each setting keeps
 * its initial value beside a current value; the setters change only the current one, and
 * getChanges compares each pair to report which preference keys differ. The lines are held in a
 * private copy that reaches the base class through loadItems, and lines are compared by identity.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.widget.ElementProvider;
import region.model.Region;
import ru.yandex.lannovo.widget.ext.preferences.WidgetPreviewSettings;

final class InformerLinesPreviewSettings extends WidgetPreviewSettings<List<ElementProvider>> {
    private final ArrayList<List<ElementProvider>> lines;

    private final int initialTransparency;
    private int transparency;

    private final boolean initialTrend;
    private boolean trend;

    private final boolean initialPersonalCollections;
    private boolean personalCollections;

    private final boolean initialSearchLine;
    private boolean searchLine;

    private final boolean regionSupported;

    @Nullable
    private final Region initialRegion;
    @Nullable
    private Region region;

    private final int maxLinesCount;

    @Override
    public final ChangedPrefs getChanges() {
        // Keys are added in a fixed order; the capacity of 2 is only the starting size and grows
        // as needed. "LINES" depends on the base class hasChanged.
        ArrayList<String> changedPrefs = new ArrayList<>(2);
        if (hasChanged()) {
            changedPrefs.add("LINES");
        }

        if (initialTransparency != transparency) {
            changedPrefs.add("TRANSPARENCY");
        }

        if (initialTrend != trend) {
            changedPrefs.add("TREND");
        }

        if (initialPersonalCollections != personalCollections) {
            changedPrefs.add("PERSONAL_COLLECTIONS");
        }

        if (initialSearchLine != searchLine) {
            changedPrefs.add("SEARCHLINE");
        }

        // When both regions are non-null, only their ids are compared; otherwise they match only
        // if both are null. For example, an initial null with a region set afterwards adds
        // "REGION".
        if (!(initialRegion != null && region != null
                ? initialRegion.getId() == region.getId()
                : initialRegion == region)) {
            changedPrefs.add("REGION");
        }

        return new ChangedPrefs(changedPrefs, null);
    }

    InformerLinesPreviewSettings(ArrayList<List<ElementProvider>> lines, int minLinesCount,
                                 int maxLinesCount, int initialTransparency,
                                 boolean initialTrend, boolean initialPersonalCollections,
                                 boolean initialSearchLine, boolean regionSupported,
                                 @Nullable Region initialRegion, int limit) {
        super(lines, maxLinesCount, minLinesCount);
        // Only the outer list is copied: adding or removing lines in the caller's list does not
        // affect this one, but the inner line lists are shared.
        this.lines = new ArrayList<>(lines);

        this.initialTransparency = initialTransparency;
        this.transparency = initialTransparency;

        this.initialTrend = initialTrend;
        this.trend = initialTrend;

        this.initialPersonalCollections = initialPersonalCollections;
        this.personalCollections = initialPersonalCollections;

        this.initialSearchLine = initialSearchLine;
        this.searchLine = initialSearchLine;

        this.regionSupported = regionSupported;
        this.region = initialRegion;

        this.initialRegion = initialRegion;

        // The limit argument, not the maxLinesCount parameter, backs getMaxLinesCount; that
        // parameter goes only to the base class constructor.
        this.maxLinesCount = limit;
    }

    @Override
    protected final List<List<ElementProvider>> loadItems() {
        return lines;
    }

    @Override
    protected final boolean itemsEqual(List<ElementProvider> line1, List<ElementProvider> line2) {
        // Reference equality: two separate lists holding the same elements count as different
        // lines.
        return line1 == line2;
    }

    @Override
    public final boolean isSearchLineShown(Context context) {
        return searchLine;
    }

    @Override
    public final int getThemeId(Context context) {
        return transparency;
    }

    @Override
    public final List<String> getLineElements(Context context, int row) {
        // The base class items are read, not the lines field, so the names follow the current
        // order. A new list is returned on each call, and callers may modify it freely.
        List<ElementProvider> linesList = items.get(row);
        ArrayList<String> names = new ArrayList<>(linesList.size());
        for (ElementProvider provider : linesList) {
            names.add(provider.getId());
        }
        return names;
    }

    public final int getMaxLinesCount() {
        return maxLinesCount;
    }

    @Override
    public final boolean isEnabledFor(Context context) {
        return trend;
    }

    public final boolean isPersonalCollectionsEnabled(Context context) {
        return personalCollections;
    }

    public final boolean isRegionSupported(Context context) {
        return regionSupported;
    }

    public final void setPersonalCollections(boolean personalCollections) {
        this.personalCollections = personalCollections;
    }

    public final void setRegion(@Nullable Region region) {
        this.region = region;
    }

    public final void setSearchLine(boolean searchLine) {
        this.searchLine = searchLine;
    }

    public final void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public final void setTrend(boolean trend) {
        this.trend = trend;
    }
}
