/*
 * Tests the history-backed suggest source. setUp starts StandinServer on port 47815 with the
 * routes from SuggestEndpoints, builds a provider with constant app ids, and wraps file storage in
 * a MigrationSourceBuilder. The test adds a query and reads it back as an empty-query suggest. It
 * then waits until the server holds the query under the uuid, passes the query to process, and
 * checks it is gone locally. tearDown releases the source and stops the server, so each test
 * starts fresh.
 */
package com.yandex.suggest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yandex.suggest.composite.SuggestsSource;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.history.repository.HistoryRepositoryImpl;
import com.yandex.suggest.history.repository.SimpleHistoryPullingAcceptor;
import com.yandex.suggest.history.source.MigrationSourceBuilder;
import com.yandex.suggest.history.storage.FileHistoryStorage;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.SuggestHelper;
import com.yandex.suggest.model.TextSuggest;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.StandinServer;
import standin.SuggestEndpoints;

/**
 * The search history kept on the device and synchronised with the stand-in server, which
 * knows the user by the app's ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchHistoryTest {

    private StandinServer server;
    private SuggestEndpoints endpoints;
    private SuggestsSource source;

    @Before
    public void setUp() throws Exception {
        server = StandinServer.start(47815);
        endpoints = new SuggestEndpoints(SuggestEndpoints.defaultFile());
        // Registers every default route so the provider's requests get answers.
        endpoints.endpoints().forEach(server::put);
        final SuggestConfiguration.Builder configuration = new SuggestConfiguration.Builder("test");
        // "uuid-1" is the key that endpoints.getHistory reads below, so the two must match.
        configuration.setAppIdsProvider(new AppIdsProvider.ConstAppIdsProvider("uuid-1", "device-1"));
        final SuggestProvider provider = SuggestSdk.createProvider(configuration.build());

        // The same storage object is passed twice to HistoryRepositoryImpl and again as meta
        // storage.
        final FileHistoryStorage storage = new FileHistoryStorage(RuntimeEnvironment.getApplication(), null);
        final MigrationSourceBuilder builder = new MigrationSourceBuilder()
                .setHistoryRepository(new HistoryRepositoryImpl(storage, storage, new SimpleHistoryPullingAcceptor()));
        builder.setMetaStorage(storage);
        // the session names no user, as the popup's: the requests name the app's ids
        final SuggestState state = new SuggestState();
        state.setShowSearchHistory(true);
        state.setWriteSearchHistory(true);
        // The source built here is released in tearDown.
        source = builder.build(provider, "session-1", state, new RequestStatManagerImpl(), new FuturesManagerImpl());
    }

    @After
    public void tearDown() {
        source.release();
        server.stop();
    }

    private List<String> history() throws Exception {
        final List<String> texts = new ArrayList<>();
        // Requests with cursor 0 and empty text, which returns the history entries; their texts
        // keep the returned order.
        for (final BaseSuggest suggest : source.requestSuggests(0, "").getContainer().getSuggests()) {
            texts.add(suggest.getText());
        }
        return texts;
    }

    @Test
    public void queryIsKeptSyncedAndDeleted() throws Exception {
        final TextSuggest query = new TextSuggest("weather on mars", 1,
                SuggestHelper.makeSearchUri("weather on mars"), "ONLINE", "Pers", true, true);
        source.add(query);
        assertTrue(history().contains("weather on mars"));

        // Syncing is asynchronous: this polls up to 50 times at 100 ms, about 5 s, and stops as
        // soon as the server holds any entry for uuid-1.
        for (int i = 0; i < 50 && endpoints.getHistory("uuid-1").isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The server's current history is the failure message, so a timeout shows what did arrive.
        assertTrue(endpoints.getHistory("uuid-1").toString(),
                endpoints.getHistory("uuid-1").contains("weather on mars"));

        // The same suggest object that was added is passed here; the assertion below expects it
        // removed from the local history.
        source.process(query);
        assertFalse(history().contains("weather on mars"));
    }
}
