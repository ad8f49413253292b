/*
 * Tests the SuggestProvider that DefaultSearchFacade builds. setUp starts StandinServer on port
 * 47815 with the routes from SuggestEndpoints, and several tests then replace "/suggest" with a
 * handler of their own that answers an error or a fixed JSON body. texts opens a source for the
 * fixed user and renders each suggest as "type:text", then releases the source. Other tests build
 * sources, remote APIs, statistics senders or image loaders from the provider's parameters. Some
 * checks are asynchronous and poll with a bounded wait. tearDown stops the server after each test.
 */
package com.yandex.suggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.yandex.suggest.composite.SuggestsSource;
import com.yandex.suggest.composite.SuggestsSourceResult;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.network.RequestStatManagerImpl;
import com.yandex.suggest.composite.online.SsdkOnlineRemoteApi;
import com.yandex.suggest.composite.online.SsdkOnlineRemoteApiFactory;
import com.yandex.suggest.image.ImageLoadingException;
import com.yandex.suggest.image.SuggestImage;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderRequest;
import com.yandex.suggest.image.ssdk.SsdkSuggestImageLoaderBuilder;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.model.SuggestHelper;
import com.yandex.suggest.model.TextSuggest;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.statistics.SessionStatistics;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import facade.DefaultSearchFacade;
import history.HistoryStore;
import lannovo.storage.StringTriple;
import ru.yandex.lannovo.json.SearchHistoryJsonConverter;
import searchpopup.PopupState;
import standin.StandinServer;
import standin.SuggestEndpoints;

/**
 * Suggestions through the provider the app's search facade builds, from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestProviderTest {

    private StandinServer server;
    private SuggestEndpoints endpoints;
    private SuggestProvider provider;
    private HistoryStore historyStore;
    private DefaultSearchFacade facade;
    /**
     * Carries only the uuid "uuid-1", the key that endpoints.getHistory reads.
     */
    private final UserIdentity user = new UserIdentity.Builder().setUuid("uuid-1").build();

    @Before
    public void setUp() throws Exception {
        server = StandinServer.start(47815);
        endpoints = new SuggestEndpoints(SuggestEndpoints.defaultFile());
        // Default routes first; a test may put its own "/suggest" handler after this.
        endpoints.endpoints().forEach(server::put);
        // as WidgetApplication builds it and the popup search asks it
        historyStore = new HistoryStore(RuntimeEnvironment.getApplication());
        facade = new DefaultSearchFacade(RuntimeEnvironment.getApplication(), historyStore);
        // The facade and its history store are kept in fields because one test writes to the store
        // and records a query through the facade.
        provider = facade.getSuggestProvider(new PopupState(true, true));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> texts(final String query) throws Exception {
        final SuggestsSource source = ((SuggestProviderInternal) provider).getSuggestsSource(user);
        final List<String> texts = new ArrayList<>();
        // The cursor is the query length, so the caret is at the end: "wea" gives 3. Each call
        // builds and releases its own source, so calls share no source state.
        for (final BaseSuggest suggest : source.requestSuggests(query.length(), query).getContainer().getSuggests()) {
            texts.add(suggest.getType() + ":" + suggest.getText());
        }
        source.release();
        return texts;
    }

    /**
     * Returns the first entry of type 3 in list order, or null if there is none; callers use it to
     * check ordering.
     */
    private static String firstPhrase(final List<String> texts) {
        for (final String text : texts) {
            if (text.startsWith("3:")) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void typedQueryGetsWordsSitesAndPhrasesFromTheServer() throws Exception {
        final List<String> texts = texts("wea");
        assertTrue(texts.toString(), texts.contains("0:weather"));
        assertTrue(texts.toString(), texts.contains("1:Weather forecast"));
        assertTrue(texts.toString(), texts.contains("3:weather tomorrow"));
        assertFalse(texts.toString(), texts.contains("3:news today"));
    }

    @Test
    public void emptyQueryGetsPhrasesWithoutWords() throws Exception {
        // Two checks: the list is not empty, and every entry in it is of type 3.
        final List<String> texts = texts("");
        assertFalse(texts.isEmpty());
        for (final String text : texts) {
            assertTrue(text, text.startsWith("3:"));
        }
    }

    @Test
    public void serverErrorComesWithTheResult() throws Exception {
        // Answers every suggest request with HTTP 500 and a plain-text body.
        server.put("/suggest", exchange -> StandinServer.send(exchange, 500, "text/plain", "down"));
        final SuggestsSource source = ((SuggestProviderInternal) provider).getSuggestsSource(user);
        // The failure arrives in the result, not as an exception: an empty container and an error
        // whose source type is "ONLINE".
        final SuggestsSourceResult result = source.requestSuggests(3, "wea");
        source.release();
        assertTrue(result.getContainer().isEmpty());
        assertEquals("ONLINE", result.getErrors().get(0).getSourceType());
    }

    @Test
    public void aGroupWithNoEntriesKeepsTheRestOfTheAnswer() throws Exception {
        // The body includes a group entry with no items before the suggestions block; the
        // assertion requires the suggestion after it to survive parsing.
        server.put("/suggest", exchange -> StandinServer.send(exchange, 200, "application/json",
                "[\"wea\",\"r1\",[],[\"group\",{\"type\":\"g\"}],{\"suggestions\":[[\"weather today\",1]]}]"));
        final List<String> texts = texts("wea");
        assertTrue(texts.toString(), texts.contains("3:weather today"));
    }

    @Test
    public void aCarouselWithNoMetaKeepsTheRestOfTheAnswer() throws Exception {
        // The carousel entry has a null field and an empty list; the test expects both the
        // carousel (type 20) and the phrase in the result.
        server.put("/suggest", exchange -> StandinServer.send(exchange, 200, "application/json",
                "[\"wea\",\"r1\",[],[\"carousel\",\"Films\",\"films\",0,0,null,[]],{\"suggestions\":[[\"weather today\",1]]}]"));
        final List<String> texts = texts("wea");
        assertTrue(texts.toString(), texts.contains("3:weather today"));
        assertTrue(texts.toString(), texts.contains("20:Films"));
    }

    @Test
    public void earlierHistoryMovesOnceIntoTheHistoryTheFacadeRecordsTo() throws Exception {
        // One entry is seeded under "widget_search_history.v1"; after the read, that key must hold
        // zero entries, so the earlier history moved exactly once.
        historyStore.write("widget_search_history.v1", Collections.singletonList(new StringTriple("old film", "old film", null)),
                new SearchHistoryJsonConverter());
        // "New film" comes back as "new film", as the set comparison below requires.
        facade.recordQuery("New film");
        // as the popup's sessions (personalized) read it
        final SuggestState state = new SuggestState();
        state.setShowSearchHistory(true);
        // The source comes from the vertical config's source builder for the state's vertical, not
        // from getSuggestsSource.
        final SuggestsSource source = ((SuggestProviderInternal) provider).getParameters().getVerticalConfigProvider()
                .getVerticalConfig(state.getVertical()).getSourceBuilder()
                .build(provider, "s", state, new RequestStatManagerImpl(), new FuturesManagerImpl());
        final List<String> texts = new ArrayList<>();
        for (final BaseSuggest suggest : source.requestSuggests(0, "").getContainer().getSuggests()) {
            texts.add(suggest.getText());
        }
        source.release();
        // Sets are compared, so the order of the two entries is not checked.
        assertEquals(new HashSet<>(Arrays.asList("new film", "old film")), new HashSet<>(texts));
        assertEquals(0, historyStore.size("widget_search_history.v1"));
    }

    @Test
    public void historyItemIsSuggestedUntilDeleted() throws Exception {
        final SuggestState state = new SuggestState();
        state.setUserIdentity(user);
        // The state carries the user, so addSuggest and deleteSuggest act for uuid-1.
        final SsdkOnlineRemoteApi api = new SsdkOnlineRemoteApiFactory().create(provider, state);
        final TextSuggest visited = new TextSuggest("weather on mars", 1, SuggestHelper.makeSearchUri("weather on mars"),
                "ONLINE", null, true, true);
        api.addSuggest(visited);
        final List<String> texts = texts("weather o");
        // The user's own query comes before the word list's phrases.
        assertEquals(texts.toString(), "3:weather on mars", firstPhrase(texts));

        api.deleteSuggest(visited);
        assertFalse(texts("weather o").contains("3:weather on mars"));
        // After the delete, the server holds no history for uuid-1.
        assertTrue(endpoints.getHistory("uuid-1").isEmpty());
    }

    @Test
    public void finishedSessionIsCountedByTheServer() throws Exception {
        final SuggestProviderInternal.Parameters parameters = ((SuggestProviderInternal) provider).getParameters();
        final SuggestState state = new SuggestState();
        state.setUserIdentity(user);
        final SessionStatistics statistics = parameters.sessionStatisticsFactory.create(state);
        // Two input changes at cursors 3 and 7, then the session ends with "keyboard".
        statistics.onQueryChanged(3, "wea");
        statistics.onQueryChanged(7, "weather");
        statistics.onSessionEnd("keyboard");
        parameters.statisticsSenderFactory.create(parameters).sendStatistics(statistics);

        // Sending is asynchronous: poll up to 50 times at 100 ms until the server has logged a
        // statistics request.
        for (int i = 0; i < 50 && endpoints.getStatistics().isEmpty(); i++) {
            Thread.sleep(100);
        }
        final String path = endpoints.getStatistics().toString();
        // The logged request is checked as text with contains, so the order of other parameters
        // doesn't matter.
        assertTrue(path, path.contains("user_input=weather"));
        assertTrue(path, path.contains("[[add,p0,0],[add,p0,"));
        assertTrue(path, path.contains(",[submit,p0,"));
    }

    @Test
    public void siteSuggestGetsItsIconFromTheServer() throws Exception {
        NavigationSuggest site = null;
        final SuggestsSource source = ((SuggestProviderInternal) provider).getSuggestsSource(user);
        // The last NavigationSuggest in the list is kept; if there is none, site stays null when
        // passed to loadImage.
        for (final BaseSuggest suggest : source.requestSuggests(3, "wea").getContainer().getSuggests()) {
            if (suggest instanceof NavigationSuggest) {
                site = (NavigationSuggest) suggest;
            }
        }
        source.release();
        // as the suggest list builds its loader
        final SuggestImageLoader loader = new SsdkSuggestImageLoaderBuilder(RuntimeEnvironment.getApplication(),
                new SuggestViewConfiguration.Builder().setDefaultTheme().build(), (SuggestProviderInternal) provider)
                .withFaviconLoader().build();
        final SuggestImage[] image = new SuggestImage[1];
        final ImageLoadingException[] error = new ImageLoadingException[1];
        // The anonymous listener can capture only effectively final locals, so the outcome goes
        // into one-slot arrays.
        loader.loadImage(site).execute(new SuggestImageLoaderRequest.Listener() {
            @Override
            public void onImageLoaded(final SuggestImage loaded) {
                image[0] = loaded;
            }

            @Override
            public void onImageLoadingError(final ImageLoadingException exception) {
                error[0] = exception;
            }
        });
        // Each round sleeps and then runs the main looper's queued work, up to 50 rounds, and
        // stops once either callback has fired.
        for (int i = 0; i < 50 && image[0] == null && error[0] == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The error text is the failure message, so a load failure shows its cause.
        assertNull(String.valueOf(error[0]), error[0]);
        assertTrue(image[0].getDrawable() instanceof BitmapDrawable);
    }
}
