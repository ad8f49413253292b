package facade;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yandex.suggest.AppIdsProvider;
import com.yandex.suggest.SuggestConfiguration;
import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.SuggestSdk;
import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.apps.AppsSuggestsProviderImpl;
import com.yandex.suggest.apps.AppsSuggestsSourceBuilder;
import com.yandex.suggest.apps.StartWordsAppSearchStrategy;
import com.yandex.suggest.composite.SimpleMixerSuggestsSourceBuilder;
import com.yandex.suggest.helpers.TimeHelper;
import com.yandex.suggest.history.StorageException;
import com.yandex.suggest.history.repository.HistoryRepositoryImpl;
import com.yandex.suggest.history.repository.SimpleHistoryPullingAcceptor;
import com.yandex.suggest.history.source.MigrationSourceBuilder;
import com.yandex.suggest.history.storage.FileHistoryStorage;

import java.util.HashMap;
import java.util.Map;

import app.history.LocalHistoryImpl;
import history.HistoryStore;
import lannovo.storage.SearchHistoryStorage;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.json.SearchHistoryJsonConverter;
import searchpopup.PopupState;

/**
 * The app's search facade: one suggest provider for the popup, a session per initiator, and the
 * search history of the suggest provider. The popup sessions carry no user ids, so the history is
 * the one of the empty identity; the suggest and history requests name the user by the app's ids.
 */
public class DefaultSearchFacade implements SearchFacade {

    static final String REFERER = "android-lannovo-suggest";

    private final Context context;
    private final HistoryStore historyStore;
    private final Map<String, SearchSession> sessions = new HashMap<>();
    private final SuggestProvider[] suggestProviders = new SuggestProvider[2];
    private MigrationSourceBuilder historySource;
    private FileHistoryStorage historyStorage;
    private HistoryRepositoryImpl historyRepository;

    public DefaultSearchFacade(@NonNull Context context, @NonNull HistoryStore historyStore) {
        this.context = context.getApplicationContext();
        this.historyStore = historyStore;
    }

    @Override
    public synchronized SearchSession getSession(String initiator) {
        SearchSession session = sessions.get(initiator);
        if (session == null) {
            session = new SearchSession(initiator);
            sessions.put(initiator, session);
        }
        return session;
    }

    /**
     * The popup's suggests: the search history (with the online suggests it wraps) and, where the
     * state's second flag (the "search for apps" setting) allows it, the installed apps. The two
     * providers share one history source, so its syncs stay one at a time.
     */
    @Override
    public synchronized SuggestProvider getSuggestProvider(PopupState state) {
        final int index = state.getLocationAllowed() ? 1 : 0;
        if (suggestProviders[index] == null) {
            if (historySource == null) {
                historySource = new MigrationSourceBuilder().setHistoryRepository(getHistoryRepository());
                historySource.setMetaStorage(historyStorage);
            }
            final SuggestConfiguration.Builder builder = new SuggestConfiguration.Builder(REFERER);
            builder.setAppIdsProvider(new AppIds());
            builder.setSourceBuilder(state.getLocationAllowed()
                    ? new SimpleMixerSuggestsSourceBuilder(historySource, new AppsSuggestsSourceBuilder(context,
                            new StartWordsAppSearchStrategy(), new AppsSuggestsProviderImpl(context)))
                    : new SimpleMixerSuggestsSourceBuilder(historySource));
            suggestProviders[index] = SuggestSdk.createProvider(builder.build());
        }
        return suggestProviders[index];
    }

    /**
     * The suggest history; on its first use it takes in the app's earlier history (the
     * HistoryStore's "widget_search_history.v1" and the main activity's history), once.
     */
    private synchronized HistoryRepositoryImpl getHistoryRepository() {
        if (historyRepository == null) {
            final LocalHistoryImpl localHistory = new LocalHistoryImpl(
                    new SearchHistoryStorage(historyStore, new SearchHistoryJsonConverter()),
                    () -> UserIdentity.EMPTY, LannoVoFacade.getSearchState(), LannoVoFacade.getPreferences());
            historyStorage = new FileHistoryStorage(context, localHistory);
            historyRepository = new HistoryRepositoryImpl(historyStorage, historyStorage, new SimpleHistoryPullingAcceptor());
        }
        return historyRepository;
    }

    /**
     * Adds the query to the search history that the popup shows, while "save search history" is on.
     */
    @Override
    public void recordQuery(String query) {
        if (TextUtils.isEmpty(query) || !LannoVoFacade.getSearchState().getFlag("save-search-history")) {
            return;
        }
        try {
            getHistoryRepository().addQuery(UserIdentity.EMPTY, query, TimeHelper.now());
        } catch (StorageException e) {
            // the query is simply not remembered
        }
    }

    /** The app's uuid and device id (the clid provider's), read for each request. */
    private static final class AppIds implements AppIdsProvider {
        @Override
        public String getUuid() {
            return LannoVoFacade.getClidProvider().getDeviceUuid();
        }

        @Override
        public String getDeviceId() {
            return LannoVoFacade.getClidProvider().getDeviceId();
        }
    }
}
