package facade;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestConfiguration;
import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.SuggestSdk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import history.HistoryStore;
import lannovo.storage.StringTriple;
import ru.yandex.lannovo.json.SearchHistoryJsonConverter;
import searchpopup.PopupState;

/**
 * The app's search facade: one suggest provider for the popup, a session per initiator, and the
 * search history kept in the HistoryStore under the key the search settings read.
 */
public class DefaultSearchFacade implements SearchFacade {

    static final String HISTORY_KEY = "widget_search_history.v1";
    static final String REFERER = "android-lannovo-suggest";
    private static final int MAX_HISTORY = 50;

    private final Context context;
    private final HistoryStore historyStore;
    private final Map<String, SearchSession> sessions = new HashMap<>();
    private SuggestProvider suggestProvider;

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
     * One provider serves every popup; the state's wifi and location flags are read by the
     * provider's own request parameters.
     */
    @Override
    public synchronized SuggestProvider getSuggestProvider(PopupState state) {
        if (suggestProvider == null) {
            suggestProvider = SuggestSdk.createProvider(new SuggestConfiguration.Builder(REFERER).build());
        }
        return suggestProvider;
    }

    /**
     * Puts the query first in the history, without repeats, keeping the newest MAX_HISTORY.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void recordQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        final SearchHistoryJsonConverter converter = new SearchHistoryJsonConverter();
        synchronized (historyStore) {
            try {
                List<StringTriple> stored = (List<StringTriple>) historyStore.read(HISTORY_KEY, converter);
                final List<StringTriple> history = new ArrayList<>();
                history.add(new StringTriple(query, query, null));
                if (stored != null) {
                    for (StringTriple item : stored) {
                        if (history.size() >= MAX_HISTORY) {
                            break;
                        }
                        if (!query.equals(item.second)) {
                            history.add(item);
                        }
                    }
                }
                historyStore.write(HISTORY_KEY, history, converter);
            } catch (IOException e) {
                // the query is simply not remembered
            }
        }
    }
}
