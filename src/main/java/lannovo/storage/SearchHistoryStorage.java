/*
 * Clears, checks and reads a stored search history under one fixed key, and reports setting
 * toggles as events. The two untyped fields mean different things per call: the history methods
 * cast store to HistoryStore and extra to a JSON converter, while the reporting path casts store
 * to EventReporter and extra to a String.
 */
package lannovo.storage;

import java.io.IOException;
import java.util.List;

import history.HistoryStore;

import ru.yandex.lannovo.json.SearchHistoryJsonConverter;

import widget.events.EventParams;
import widget.events.EventReporter;

public final class SearchHistoryStorage {
    private final Object store;
    private final Object extra;

    public SearchHistoryStorage(Object store, Object extra) {

        this.store = store;
        this.extra = extra;
    }

    /**
     * A removal error is swallowed, so a failed clear leaves the history in place and the caller
     * is not told.
     */
    public void clearHistory() {
        try {
            ((HistoryStore) store).remove("widget_search_history.v1");
        } catch (IOException e) {
            // ignore
        }
    }

    public boolean hasHistory() {
        return ((HistoryStore) store).size("widget_search_history.v1") != 0;
    }

    /**
     * Returns null, not an empty list, when reading throws, so callers must handle null.
     */
    public List getHistory() {
        try {
            //noinspection ConstantConditions
            return (List) ((HistoryStore) store).read("widget_search_history.v1", (SearchHistoryJsonConverter) extra);
        } catch (IOException ignored) {
            return null;
        }
    }

    public void setSaveHistory(boolean saveSearchHistory) {
        reportSettingChange("save_history", saveSearchHistory);
    }

    public void setAppsSearch(boolean enabled) {
        reportSettingChange("apps_search", enabled);
    }

    private void reportSettingChange(final String changed, boolean newValue) {
        EventReporter reporter = (EventReporter) store;
        // Builds exactly three params; for example setAppsSearch(true) sends kind=extra,
        // changed=apps_search, value=true.
        EventParams params = EventReporter.createParams(3);
        params.put("kind", (String) extra);
        params.put("changed", changed);
        params.put("value", newValue);
        reporter.reportEvent("lannovo_search_settings_changed", params);
    }
}
