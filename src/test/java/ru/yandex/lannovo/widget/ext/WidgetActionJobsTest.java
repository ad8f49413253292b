/*
 * Checks that IntentBundles turns widget action intents into ActionDescriptor jobs and back
 * without loss. roundTrip maps an intent to a descriptor with fromIntent, then rebuilds an intent
 * from the job id and extras alone with toIntent. The tests check that each routed action has a
 * distinct job id and that an unrouted action yields null. They also check that widget ids, option
 * bundles, string lists and arrays survive, while non-int option entries are dropped.
 */
package ru.yandex.lannovo.widget.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import lannovo.widget.actions.ActionDescriptor;
import lannovo.widget.actions.IntentBundles;

/** A widget action that goes to WidgetJobService comes back from its job as the same action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetActionJobsTest {

    /**
     * Only the job id and the extras cross the job, so the action has to be recovered from the job
     * id. That works only if every action has its own id.
     */
    private static Intent roundTrip(Intent intent) {
        ActionDescriptor job = IntentBundles.fromIntent(intent);
        // The action serves as the failure message, so a null descriptor names the action that has
        // no job.
        assertNotNull(intent.getAction(), job);
        return IntentBundles.toIntent(job.getJobId(), job.getExtras());
    }

    @Test
    public void everyRoutedActionHasItsOwnJob() {
        String[] actions = {"UPDATE_INFORMERS_STARTED", "UPDATE_SPECIFIC_INFORMERS", "LINES_CHANGED",
                "UPDATE_TIME", "UPDATE_BATTERY", "UPDATE_INFORMERS", "REQUEST_UPDATE_INFORMERS",
                "APPWIDGET_UPDATE", "APPWIDGET_UPDATE_OPTIONS", "PREFS_CHANGED",
                "CANCEL_INFORMERS_UPDATE", "LOCATION_PERMISSION_GRANTED"};
        // Collected as a set: if two actions shared a job id, the set would end up smaller than
        // the action count checked below.
        Set<Integer> jobIds = new HashSet<>();
        for (String name : actions) {
            Intent intent = new Intent("ru.yandex.lannovo.widget." + name);
            jobIds.add(IntentBundles.fromIntent(intent).getJobId());
            assertEquals(intent.getAction(), roundTrip(intent).getAction());
        }
        assertEquals(actions.length, jobIds.size());
        // An action outside the routed list maps to no job at all.
        assertNull(IntentBundles.fromIntent(new Intent("ru.yandex.lannovo.widget.STOP_TROBER_SPINNING")));
    }

    @Test
    public void widgetExtrasSurviveTheJob() {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110);
        // The options bundle keeps its int entries and drops the string entry: 110 comes back as
        // 110, and not_an_int comes back as null.
        options.putString("not_an_int", "dropped");
        Intent resized = roundTrip(new Intent("ru.yandex.lannovo.widget.APPWIDGET_UPDATE_OPTIONS")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)
                .putExtra("widgetOptions", options));
        assertEquals(7, resized.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        Bundle restored = resized.getBundleExtra("widgetOptions");
        assertEquals(110, restored.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT));
        assertNull(restored.get("not_an_int"));

        // PREFS_CHANGED keeps its list of changed pref names in order, along with the line number,
        // here 2.
        Intent prefs = roundTrip(new Intent("ru.yandex.lannovo.widget.PREFS_CHANGED")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3)
                .putStringArrayListExtra("changedPrefs", new ArrayList<>(Arrays.asList("ELEMENTS", "REGION")))
                .putExtra("elementsLineNumber", 2));
        assertEquals(Arrays.asList("ELEMENTS", "REGION"), prefs.getStringArrayListExtra("changedPrefs"));
        assertEquals(2, prefs.getIntExtra("elementsLineNumber", 0));

        // Arrays survive as well: int widget ids 4 and 5, and string element names.
        Intent news = roundTrip(new Intent("ru.yandex.lannovo.widget.UPDATE_SPECIFIC_INFORMERS")
                .putExtra("appWidgetIds", new int[]{4, 5})
                .putExtra("elementsToUpdate", new String[]{"Side.LastNews"}));
        assertArrayEquals(new int[]{4, 5}, news.getIntArrayExtra("appWidgetIds"));
        assertArrayEquals(new String[]{"Side.LastNews"}, news.getStringArrayExtra("elementsToUpdate"));
    }
}
