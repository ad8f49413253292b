/*
 * Checks that InformerLinesPreviewSettings lists in getChanges().getChangedPrefs() only the
 * settings whose values differ from the ones it was built with. Each test builds settings through
 * the helper, edits them through setters or the item list, and reads that list once.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.widget.ElementProvider;
import region.model.Region;

/**
 * The widget settings screen reports (and its caller saves and logs) exactly the settings the
 * user changed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InformerLinesChangesTest {

    /**
     * Two empty informer lines; 40 is the transparency the first test sets back, and the four
     * flags start true so that each setter given false makes a change.
     */
    private static InformerLinesPreviewSettings settings(Region region) {
        ArrayList<List<ElementProvider>> lines = new ArrayList<>();
        lines.add(new ArrayList<ElementProvider>());
        lines.add(new ArrayList<ElementProvider>());
        return new InformerLinesPreviewSettings(lines, 2, 3, 40, true, true, true, true, region, 3);
    }

    @Test
    public void sameRegionAgainIsNoChange() {
        InformerLinesPreviewSettings settings = settings(new Region("Moscow", 213, null));
        // Same name and id 213, but the last field goes from null to a value; the empty list
        // expected below shows that this still counts as the same region.
        settings.setRegion(new Region("Moscow", 213, "Russia"));
        settings.setTransparency(40);

        assertTrue(settings.getChanges().getChangedPrefs().isEmpty());
    }

    @Test
    public void eachEditedSettingIsReported() {
        InformerLinesPreviewSettings settings = settings(new Region("Moscow", 213, null));
        // The list from getItems is edited in place; swapping its two empty lines is enough to
        // report LINES.
        Collections.swap(settings.getItems(), 0, 1);
        settings.setTransparency(70);
        settings.setTrend(false);
        settings.setPersonalCollections(false);
        settings.setSearchLine(false);
        settings.setRegion(null);

        // One name per edited setting; setting the region to null counts as a change from the
        // Moscow region.
        assertEquals(Arrays.asList("LINES", "TRANSPARENCY", "TREND", "PERSONAL_COLLECTIONS", "SEARCHLINE", "REGION"),
                settings.getChanges().getChangedPrefs());
    }
}
