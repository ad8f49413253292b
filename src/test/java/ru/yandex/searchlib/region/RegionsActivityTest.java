/*
 * Drives RegionsActivity under Robolectric against a local StandinServer on the port of the app's
 * regions URL. It checks the region list: the bundled defaults before typing, the server's matches
 * after typing, the picked region as the activity's result, an ignored tap on a stale row, and an
 * empty list after each failed search. Each test starts the server in @Before, opens the activity
 * and tears both down in @After. Answers come from a real HTTP server on another thread, so the
 * tests poll with await, which idles the main looper between checks. They also lay the
 * RecyclerView out by hand so its rows get view holders.
 */
package ru.yandex.searchlib.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpHandler;
import com.yandex.widget.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import ru.yandex.searchlib.region.ui.RegionsActivity;
import standin.StandinServer;

/** The region list of RegionsActivity, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegionsActivityTest {

    private StandinServer server;
    private ActivityController<RegionsActivity> controller;

    @Before
    public void startServer() throws Exception {
        // The server must listen on the port the app's regions URL names; Uri.getPort gives -1
        // when the URL has no explicit port.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.lannovo_region_regions_url)).getPort();
        server = StandinServer.start(port);
    }

    @After
    public void stop() {
        if (controller != null) {
            // Non-null only if open() ran; the activity is taken down before the server is
            // stopped.
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    private RegionsActivity open() {
        controller = Robolectric.buildActivity(RegionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegionsActivity.class).putExtra("autodetect", false)).setup();
        return controller.get();
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.lannovo_regions_list);
        // A RecyclerView that was never laid out has no view holders, so
        // findViewHolderForAdapterPosition would return null; a fixed 480x1600 pass binds the
        // first rows. Callers run it again after each change so new items get holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 5 s and does not fail on timeout, so callers assert afterwards; the
        // final idle runs anything posted after the last check.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling delivers results posted back to the main thread, and the sleep gives the
            // network thread real time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(RecyclerView list, int position) {
        // Throws NullPointerException if the position has no view holder, for example before
        // list() has laid the view out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.region_title)).getText().toString();
    }

    @Test
    public void defaultListThenSearchThenPick() throws Exception {
        RegionsActivity activity = open();
        RecyclerView list = list(activity);
        // Before any search the bundled default regions show.
        await(() -> list.getAdapter().getItemCount() > 0);
        String[] defaults = activity.getResources().getStringArray(R.array.lannovo_region_default_titles);
        // The count must equal the number of bundled default titles, and the first row must show
        // the first title.
        assertEquals(defaults.length, list.getAdapter().getItemCount());
        assertEquals(defaults[0], title(list(activity), 0));

        // Typing a name lists the matching regions from the server.
        ((EditText) activity.findViewById(R.id.lannovo_region_query)).setText("peter");
        // The checks below expect exactly one match for "peter": Saint Petersburg with region id
        // 2.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Saint Petersburg", title(list(activity), 0));

        // Picking one returns it as the result.
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The pick comes back as a Bundle under manual_region that holds region_id and
        // region_title.
        Bundle region = shadow.getResultIntent().getBundleExtra("manual_region");
        assertNotNull(region);
        assertEquals(2, region.getInt("region_id"));
        assertEquals("Saint Petersburg", region.getString("region_title"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapWhileTheListChangesPicksNothing() throws Exception {
        RegionsActivity activity = open();
        RecyclerView list = list(activity);
        await(() -> list.getAdapter().getItemCount() > 0);
        // The row is captured while it still has adapter position 0.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // A tap after the list changed and before the next layout, when its rows have no position.
        list.getAdapter().notifyDataSetChanged();
        // After notifyDataSetChanged and before the next layout, the row's holder reports
        // RecyclerView.NO_POSITION (-1), so the click must pick nothing and the activity must not
        // finish.
        row.performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedSearchesShowAnEmptyList() throws Exception {
        // Answers every /regions request with HTTP 500.
        HttpHandler serverError = exchange -> StandinServer.send(exchange, 500, "text/plain", "down");
        // Status and content type are valid but the JSON is cut short, so parsing it must fail.
        HttpHandler malformed = exchange -> StandinServer.send(exchange, 200, "application/json", "{\"results\":[{\"geoid\":");
        RegionsActivity activity = open();
        RecyclerView list = list(activity);
        await(() -> list.getAdapter().getItemCount() > 0);
        EditText query = activity.findViewById(R.id.lannovo_region_query);

        server.put("/regions", serverError);
        // server.put replaces the /regions handler for the requests that follow.
        query.setText("mos");
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());

        // A good answer in between, so each failure below has a list to clear.
        HttpHandler regions = StandinServer.endpoints(server.getData()).get("/regions");
        server.put("/regions", regions);
        query.setText("mosc");
        await(() -> list.getAdapter().getItemCount() > 0);
        // The server's data holds two matches for "mosc".
        assertEquals(2, list.getAdapter().getItemCount());

        server.put("/regions", malformed);
        query.setText("mosco");
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());

        server.put("/regions", regions);
        query.setText("moscow");
        await(() -> list.getAdapter().getItemCount() > 0);
        // Stopped before the next search so that request finds nothing listening; nulling the
        // field keeps @After from stopping it again.
        server.stop();
        server = null;
        // No network: the server is gone.
        query.setText("kaz");
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
