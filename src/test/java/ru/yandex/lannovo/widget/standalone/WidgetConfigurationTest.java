/*
 * Drives the widget's configure activity, its order screen and its search settings screen with
 * real clicks and touch events under Robolectric. It then reads what they stored in "widget_prefs"
 * and the change list they handed to JobScheduler. configure binds widget ID and sizes it; layout
 * measures the window at 480 px so that rows have positions; row finds a list row by its text;
 * drag moves a row by its handle; rows, saved and sent read back the screen, a stored line and the
 * scheduled job's extras. Controllers are paused before saved values are checked, since the tests
 * check them only after pause.
 */
package ru.yandex.lannovo.widget.standalone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.yandex.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import ru.yandex.lannovo.widget.ext.WidgetExt;
import ru.yandex.lannovo.widget.ext.WidgetPreferences;
import ru.yandex.lannovo.widget.ext.preferences.informersorder.InformersOrderConfigurationActivity;
import ru.yandex.lannovo.widget.ext.preferences.search.WidgetSearchSettingsActivity;
import ru.yandex.searchlib.region.ui.RegionsActivity;

/** The widget's settings, from the configure activity the launcher starts for a placed widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigurationTest {

    /**
     * Bound in configure, sent as EXTRA_APPWIDGET_ID and part of every saved line key.
     */
    static final int ID = 5;
    final Application app = RuntimeEnvironment.getApplication();

    /** A widget tall enough for two informer lines, and its configure activity. */
    ActivityController<StandaloneWidgetConfigurationActivity> configure() {
        // Binds ID to the WidgetExt provider so the manager reports a placed widget of this app.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(ID, new ComponentName(app, WidgetExt.class));
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 160);
        // The height option is stored before the activity is built, so it is there when the
        // activity is created.
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(ID, size);
        // setup() takes the activity through create, start and resume; the intent carries the
        // configure action, the explicit class and the widget id.
        return Robolectric.buildActivity(StandaloneWidgetConfigurationActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(app, StandaloneWidgetConfigurationActivity.class.getName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID)).setup();
    }

    /**
     * With idle set, pending main looper tasks run before the layout pass; drag passes false
     * between its move steps and true after the drop.
     */
    static <T extends Activity> T layout(T activity, boolean idle) {
        if (idle) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // 480 px exactly wide and at most 4000 px tall, so the decor view takes its content's
        // height; without this pass getTop, getWidth and the like, which drag and the seek bar
        // math read, would be 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        return activity;
    }

    /** The list row that shows this text. */
    static View row(View view, String text) {
        // On a match, the climb stops at the view whose parent is a RecyclerView, which is the
        // row; the text must sit inside a RecyclerView row, or the climb runs out of the view
        // tree.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        // Depth-first through children in order, so the first match wins; a leaf view that does
        // not match gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void touch(View view, int action, float x, float y) {
        // Down and event time are both 0; x and y are relative to the view the event is dispatched
        // to.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Drags a row by its handle past the far edge of row {@code to} (the looper waits: the drag's scroll re-posts itself). */
    static void drag(Activity activity, RecyclerView list, int from, int to) {
        // from and to are child indexes of rows currently laid out in the list, not adapter
        // positions.
        View row = list.getChildAt(from), handle = row.findViewById(R.id.drag_handle), over = list.getChildAt(to);
        // x is 1 px inside the handle's left edge; y is the handle's centre in list coordinates,
        // its top within the row plus the row's top, so the down lands on the handle.
        float x = handle.getLeft() + 1, y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // Aims 20% into the target row when moving up and 80% when moving down, e.g. moving down
        // onto a 100 px row whose top is at 100 ends at y 180.
        float target = over.getTop() + over.getHeight() * (to < from ? 0.2f : 0.8f);
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Ten equal steps from y to target, each followed by a layout pass so the list sees the
        // new positions.
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + (target - y) * i / 10);
            layout(activity, false);
        }
        touch(list, MotionEvent.ACTION_UP, x, target);
        // This layout idles the looper, so the work the drop posted runs before the caller reads
        // the rows.
        layout(activity, true);
    }

    /** Each row's text and check mark. */
    static String rows(RecyclerView list, int text) {
        // Gives e.g. "Time+;Traffic-;": the text from the given view id (summary on the lines tab,
        // text on the order screen), then + or - from the row's checkbox.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i).findViewById(text)).getText())
                    .append(((Checkable) list.getChildAt(i).findViewById(R.id.checkbox)).isChecked() ? "+;" : "-;");
        }
        return sb.toString();
    }

    String saved(int line) {
        return app.getSharedPreferences("widget_prefs", 0).getString("enabled_elements_" + line + "-" + ID, null);
    }

    PersistableBundle sent() {
        // Returns the extras of the first pending job carrying "changedPrefs", after checking it
        // is for this widget; null if no such job is pending.
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (job.getExtras().containsKey("changedPrefs")) {
                assertEquals(ID, job.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID));
                return job.getExtras();
            }
        }
        return null;
    }

    @Test
    public void settingsTabChangesReachTheWidget() {
        ActivityController<StandaloneWidgetConfigurationActivity> controller = configure();
        StandaloneWidgetConfigurationActivity activity = controller.get();
        // The result is already OK straight after setup, before any setting is changed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(app.getString(R.string.lannovo_widget_settings_title), activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.preferences_tabs);
        assertEquals(app.getString(R.string.lannovo_widget_preferences_screen_common_settings), tabs.getTabAt(1).getText());
        // Tab 1 is the common settings tab; it is selected before layout so the pager lays out its
        // page.
        tabs.getTabAt(1).select();
        View pager = layout(activity, true).findViewById(R.id.preferences_pager);

        row(pager, app.getString(R.string.lannovo_widget_preferences_personal_collections_title)).performClick();
        // Sliding the transparency to 60% shows that value in the seek bar's label.
        View seekBar = row(pager, app.getString(R.string.lannovo_widget_preferences_transparency_title)).findViewById(R.id.seek_bar);
        // x at 60% of the track between the paddings, e.g. width 400 with 20 px each side gives 20
        // + 0.6 * 360 = 236.
        float x60 = seekBar.getPaddingLeft() + 0.6f * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        // The down near the left edge starts the drag; the move to x60 sets the value that the
        // label and the saved transparency show.
        touch(seekBar, MotionEvent.ACTION_DOWN, 10, 10);
        touch(seekBar, MotionEvent.ACTION_MOVE, x60, 10);
        // The label lives in a popup window and is read between the move and the up, while the
        // drag is still in progress.
        assertEquals("60%", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView()).getText().toString());
        touch(seekBar, MotionEvent.ACTION_UP, x60, 10);

        // The region row opens the region screen; the region picked there is shown.
        row(pager, app.getString(R.string.lannovo_region_title)).performClick();
        Intent regions = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegionsActivity.class.getName(), regions.getComponent().getClassName());
        Bundle region = new Bundle();
        // The result bundle uses the keys "region_id" and "region_title" under "manual_region";
        // its title is what the row's summary shows.
        region.putInt("region_id", 2);
        region.putString("region_title", "Saint Petersburg");
        shadowOf(activity).receiveResult(regions, Activity.RESULT_OK, new Intent().putExtra("manual_region", region));
        // Idling lets the delivered result update the region row before its summary is read.
        layout(activity, true);
        assertEquals(app.getString(R.string.lannovo_region_manual_subtitle_mask, "Saint Petersburg"),
                ((TextView) row(pager, app.getString(R.string.lannovo_region_title)).findViewById(android.R.id.summary)).getText().toString());

        // The stored values and the job are checked only after this pause.
        controller.pause();
        assertEquals(60, WidgetPreferences.getTransparency(app, ID));
        assertEquals(false, WidgetPreferences.isPersonalCollectionsEnabled(app, ID));
        // Clicks went personal collections, transparency, region, yet TRANSPARENCY is listed
        // first, so the list follows a fixed order of settings rather than the order of edits.
        assertEquals(Arrays.asList("TRANSPARENCY", "PERSONAL_COLLECTIONS", "REGION"), Arrays.asList(sent().getStringArray("changedPrefs")));

        // The menu item with id eula starts AboutActivity.
        shadowOf(activity).clickMenuItem(R.id.eula);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linesTabAndOrderScreen() {
        ActivityController<StandaloneWidgetConfigurationActivity> controller = configure();
        StandaloneWidgetConfigurationActivity activity = layout(controller.get(), true);
        RecyclerView lines = activity.findViewById(R.id.elements_list);
        // Each line row's summary joins its informers' titles with ", "; both lines start checked.
        assertEquals("Time, Traffic, Battery, Weather+;Euro, US dollar+;", rows(lines, R.id.summary));

        // The second line dragged above the first takes its informers with it.
        drag(activity, lines, 1, 0);
        // The drag moved whole lines: the rates line is now row 0.
        assertEquals("Euro, US dollar+;Time, Traffic, Battery, Weather+;", rows(lines, R.id.summary));
        // Row 1 now holds the former first line; its click starts the order screen, and the intent
        // is kept to build that screen and later to return its result.
        lines.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        controller.pause();
        assertEquals("RatesEUR,RatesUSD", saved(0));
        assertEquals(Arrays.asList("LINES"), Arrays.asList(sent().getStringArray("changedPrefs")));

        // That line's order screen: Weather dragged first, Traffic unchecked.
        ActivityController<InformersOrderConfigurationActivity> order = Robolectric.buildActivity(InformersOrderConfigurationActivity.class, intent).setup();
        RecyclerView elements = layout(order.get(), true).findViewById(R.id.elements_list);
        assertEquals(app.getResources().getStringArray(R.array.lannovo_widget_preferences_line_names)[1], order.get().getTitle());
        // The line's own informers come first and checked, then the rest unchecked.
        assertEquals("Time+;Traffic+;Battery+;Weather+;Euro-;US dollar-;", rows(elements, R.id.text));
        // Weather moves from row 3 to row 0 and the others shift down, which puts Traffic at row 2
        // for the click below.
        drag(order.get(), elements, 3, 0);
        elements.getChildAt(2).findViewById(R.id.checkbox).performClick();
        layout(order.get(), true);
        // Unchecking Traffic moves it below the checked rows.
        assertEquals("Weather+;Time+;Battery+;Traffic-;Euro-;US dollar-;", rows(elements, R.id.text));
        order.get().finish();
        order.pause();
        assertEquals(Activity.RESULT_OK, shadowOf(order.get()).getResultCode());
        assertEquals("Weather,Time,Battery", saved(1));
        assertEquals(Arrays.asList("ELEMENTS"), Arrays.asList(sent().getStringArray("changedPrefs")));
        assertEquals(1, sent().getInt("elementsLineNumber"));

        // The order screen's result is delivered to the configure activity, which on resume shows
        // the edited second line.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        controller.resume();
        assertEquals("Euro, US dollar+;Weather, Time, Battery+;", rows(layout(activity, true).findViewById(R.id.elements_list), R.id.summary));
    }

    @Test
    public void aLineKeepsOneInformer() {
        WidgetPreferences.saveElements(app, Arrays.asList("Weather", "RatesUSD"), 0, ID);
        ActivityController<InformersOrderConfigurationActivity> order = Robolectric.buildActivity(InformersOrderConfigurationActivity.class,
                new Intent().setClassName(app, InformersOrderConfigurationActivity.class.getName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID)).setup();
        RecyclerView elements = layout(order.get(), true).findViewById(R.id.elements_list);
        // Unchecking both leaves the first checked: an empty line would end the widget's lines there.
        elements.getChildAt(1).findViewById(R.id.checkbox).performClick();
        layout(order.get(), true);
        elements.getChildAt(0).findViewById(R.id.checkbox).performClick();
        layout(order.get(), true);
        // The first 20 characters are exactly the two saved informers' entries, "Weather+;" and
        // "US dollar-;", so the rows after them are not compared.
        assertEquals("Weather+;US dollar-;", rows(elements, R.id.text).substring(0, 20));
        order.pause();
        // Only the informer that stayed checked is stored.
        assertEquals("Weather", saved(0));
    }

    @Test
    public void aSavedInformerThatIsGoneChecksNoOther() {
        // "Side.Gone" matches no informer in the list, and it is stored ahead of Weather.
        WidgetPreferences.saveElements(app, Arrays.asList("Side.Gone", "Weather"), 0, ID);
        ActivityController<InformersOrderConfigurationActivity> order = Robolectric.buildActivity(InformersOrderConfigurationActivity.class,
                new Intent().setClassName(app, InformersOrderConfigurationActivity.class.getName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID)).setup();
        RecyclerView elements = layout(order.get(), true).findViewById(R.id.elements_list);
        // The replace removes every unchecked "name-;" entry, leaving the checked rows: only
        // Weather, so the unknown id does not check another informer in its place.
        assertEquals("Weather+;", rows(elements, R.id.text).replaceAll("[^;]*-;", ""));
        order.pause();
        // On save the unknown id is dropped and Weather alone remains.
        assertEquals("Weather", saved(0));
    }

    @Test
    public void searchSettingsFromTheSettingsTab() {
        StandaloneWidgetConfigurationActivity activity = configure().get();
        ((TabLayout) activity.findViewById(R.id.preferences_tabs)).getTabAt(1).select();
        row(layout(activity, true).findViewById(R.id.preferences_pager), app.getString(R.string.lannovo_widget_preferences_search_settings_title)).performClick();
        // The search settings activity is built from the intent the row's click started.
        Activity search = Robolectric.buildActivity(WidgetSearchSettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.lannovo_widget_preferences_search_settings_title), search.getTitle());
        // Clicking the save history row switches the flag off.
        row(layout(search, true).getWindow().getDecorView(), app.getString(R.string.lannovo_pref_save_history)).performClick();
        // Widget searches read this flag (WidgetDeeplinkHandler).
        assertEquals(false, app.getSharedPreferences("widget_search_preferences", 0).getBoolean("save_search_history", true));
    }
}
