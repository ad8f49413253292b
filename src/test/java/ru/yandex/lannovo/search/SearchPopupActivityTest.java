package ru.yandex.lannovo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yandex.suggest.adapter.BaseSingleViewHolder;
import com.yandex.suggest.richview.adapters.recycler.BaseSuggestViewHolderContainer;
import com.yandex.widget.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.deeplink.LannovoLink;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.common.clid.AppEntryPoint;
import searchpopup.PopupSearchUi;
import standin.StandinServer;
import standin.SuggestEndpoints;
import com.yandex.widget.PhoneBrowser;

/**
 * The popup search, through its own intent (PopupSearchUi.startPopupSearch, as the search line starts
 * it): typing shows the stand-in server's suggestions and a tap opens the search link for that
 * query, its click record reaching the stand-in counter; an unknown query shows no list; a site suggest opens its address; a submitted query
 * comes back in the history of an empty popup and can be deleted, as can a trend query that the
 * bar searched at once, unless "save search history" is off. Suggest requests name the
 * app's uuid and device id; an app suggest's link for an app that is gone opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPopupActivityTest {

    private StandinServer server;

    @Before
    public void setUp() throws Exception {
        server = StandinServer.start(47815);
        PhoneBrowser.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SearchPopupActivity open() {
        final Bundle extras = new Bundle();
        extras.putString("initiator", "widget");
        PopupSearchUi.getInstance().startPopupSearch(RuntimeEnvironment.getApplication(), AppEntryPoint.DEFAULT_WIDGET, null, extras);
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchPopupActivity.class.getName(), intent.getComponent().getClassName());
        final SearchPopupActivity activity = Robolectric.buildActivity(SearchPopupActivity.class, intent).setup().get();
        activity.onWindowFocusChanged(true);
        return activity;
    }

    /** Types the query and waits for the list the server's answer gives; returns the row titles. */
    private List<String> type(final SearchPopupActivity activity, final String query) throws InterruptedException {
        final EditText edit = activity.findViewById(R.id.edit_query);
        edit.setText(query);
        edit.setSelection(query.length());
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rows(activity);
    }

    /** The titles of the rows the popup's list shows now. */
    private static List<String> rows(final SearchPopupActivity activity) {
        final RecyclerView list = activity.findViewById(R.id.suggest_richview_main_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        final List<String> titles = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            final TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.suggest_richview_title);
            titles.add(title == null ? "" : String.valueOf(title.getText()));
        }
        return titles;
    }

    private Intent tap(final SearchPopupActivity activity, final int row) {
        final RecyclerView list = activity.findViewById(R.id.suggest_richview_main_recycler_view);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void typedQueryShowsSuggestionsAndTapOpensSearch() throws Exception {
        final SuggestEndpoints endpoints = new SuggestEndpoints(SuggestEndpoints.defaultFile());
        final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        endpoints.endpoints().forEach((path, handler) -> server.put(path, exchange -> {
            requests.add(exchange.getRequestURI().toString());
            handler.handle(exchange);
        }));
        final SearchPopupActivity activity = open();
        final List<String> titles = type(activity, "weat");
        // the suggest server knows the user by the app's ids
        final String ids = "uuid=" + LannoVoFacade.getClidProvider().getDeviceUuid() + "&deviceid=" + LannoVoFacade.getClidProvider().getDeviceId();
        assertTrue(requests.toString(), new ArrayList<>(requests).stream().anyMatch(request -> request.startsWith("/suggest?part=weat") && request.contains(ids)));
        assertEquals("weather", titles.get(0)); // the word row completes the typed word
        final int row = titles.indexOf("weather in moscow");
        assertTrue(titles.toString(), row >= 0);

        final Intent link = tap(activity, row);
        assertEquals("lannovo://searchui/search", link.getData().buildUpon().clearQuery().build().toString());
        assertEquals("weather in moscow", link.getData().getQueryParameter("query"));
        assertTrue(activity.isFinishing());
        // The tap ends the suggest session, and its click record reaches the stand-in counter.
        for (int i = 0; i < 50 && endpoints.getStatistics().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(endpoints.getStatistics().toString(), endpoints.getStatistics().toString().contains("click_by_mouse"));

        // The link goes through the app's own LaunchActivity to the search page.
        Robolectric.buildActivity(ru.yandex.searchlib.LaunchActivity.class, link).setup();
        final Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(String.valueOf(page.getData()), String.valueOf(page.getData()).contains("weather"));
    }

    @Test
    public void unknownQueryShowsNoList() throws Exception {
        final SearchPopupActivity activity = open();
        assertTrue(type(activity, "zzzqqq").isEmpty());
    }

    @Test
    public void siteSuggestOpensItsAddress() throws Exception {
        final SearchPopupActivity activity = open();
        final List<String> titles = type(activity, "mail");
        assertEquals("Example mail", titles.get(0));

        final Intent link = tap(activity, 0);
        assertEquals("nav", link.getData().getLastPathSegment());
        assertTrue(link.getData().getQueryParameter("url").contains("mail.example.org"));

        Robolectric.buildActivity(ru.yandex.searchlib.LaunchActivity.class, link).setup();
        assertEquals("mail.example.org", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getHost());
    }

    @Test
    public void submittedQueryComesBackAsHistoryAndCanBeDeleted() throws Exception {
        SearchPopupActivity activity = open();
        final EditText edit = activity.findViewById(R.id.edit_query);
        type(activity, "weekend plans");
        activity.onEditorAction(edit, EditorInfo.IME_ACTION_SEARCH, null);
        assertEquals("weekend plans", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getQueryParameter("query"));
        Thread.sleep(300);

        // the history shows in the list of a new, still empty popup
        activity = open();
        List<String> titles = type(activity, "");
        final int row = titles.indexOf("weekend plans");
        assertTrue(titles.toString(), row >= 0);

        final RecyclerView list = activity.findViewById(R.id.suggest_richview_main_recycler_view);
        final BaseSuggestViewHolderContainer container = (BaseSuggestViewHolderContainer) list.findViewHolderForAdapterPosition(row);
        ((BaseSingleViewHolder) container.getHolder()).deleteSuggest(row, 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // the list drops that row and keeps the others
        final List<String> left = rows(activity);
        titles.remove(row);
        assertEquals(titles, left);

        titles = type(open(), "");
        assertFalse(titles.toString(), titles.contains("weekend plans"));
    }

    @Test
    public void trendSearchFromTheBarIsKeptInHistory() throws Exception {
        Robolectric.buildActivity(ru.yandex.searchlib.LaunchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("lannovo://notification/search?source=search_button&trend_query=cinema%20tonight"))).setup();
        final Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cinema tonight", link.getData().getQueryParameter("query"));

        final SearchPopupActivity activity = open();
        final List<String> titles = type(activity, "");
        assertTrue(titles.toString(), titles.contains("cinema tonight"));
        // a tapped history row searches as history
        assertEquals("history", tap(activity, titles.indexOf("cinema tonight")).getData().getQueryParameter("from"));

        // with "save search history" off in the bar's search settings, a trend search is not kept
        LannoVoFacade.getSearchState().setFlag("save-search-history", false);
        try {
            Robolectric.buildActivity(ru.yandex.searchlib.LaunchActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("lannovo://notification/search?source=search_button&trend_query=opera%20tomorrow"))).setup();
            assertEquals("opera tomorrow", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getQueryParameter("query"));
            assertFalse(type(open(), "").contains("opera tomorrow"));
        } finally {
            LannoVoFacade.getSearchState().setFlag("save-search-history", true);
        }
    }

    @Test
    public void installedAppsAreSuggestedOnlyWhereTheSettingAllowsThem() throws Exception {
        final ComponentName stars = new ComponentName("org.example.stars", "org.example.stars.Main");
        final ActivityInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(stars);
        info.nonLocalizedLabel = "Zeta Stars";
        final IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(stars, launcher);
        assertTrue(type(open(), "zeta").contains("Zeta Stars"));

        // the widget's search line passes its settings, and above Android 10 app search is off
        Robolectric.buildActivity(ru.yandex.searchlib.LaunchActivity.class,
                LannovoLink.searchUi(42).buildIntent(RuntimeEnvironment.getApplication())).setup();
        final Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final SearchPopupActivity activity = Robolectric.buildActivity(SearchPopupActivity.class, popup).setup().get();
        activity.onWindowFocusChanged(true);
        assertFalse(type(activity, "zeta").contains("Zeta Stars"));
    }

    @Test
    public void anAppLinkForAnAppThatIsGoneOpensNothing() {
        Robolectric.buildActivity(ru.yandex.searchlib.LaunchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("lannovo://searchui/app?initiator=widget&package=org.example.gone"))).setup();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
