/*
 * Settings screen that hosts SearchSettingsFragment and serves as its SearchSettings. Each setter
 * writes the flag to the preferences manager and also passes the same value to a
 * SearchHistoryStorage labelled "bar". The getters read only the preferences. Both stores are
 * assigned in onCreate, before the fragment is added.
 */
package ru.yandex.lannovo.settings;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.yandex.widget.R;

import lannovo.settings2.SettingsActivity;

import app.settings.SearchSettings;
import app.settings.SearchSettingsFragment;
import app.prefs.DefaultPreferencesManager;
import lannovo.storage.SearchHistoryStorage;

import ru.yandex.searchlib.LannoVoFacade;

public class BarSearchSettingsActivity extends SettingsActivity implements SearchSettings {
    private DefaultPreferencesManager prefs;
    private SearchHistoryStorage searchSettings;

    @Override
    public final void clearSearchHistory() {
    }

    @Override
    public final void setSearchForApps(final boolean value) {
        // Uses the same key that isSearchForApps reads, so the getter reflects this write.
        prefs.setFlag("search-for-apps", value);
        searchSettings.setAppsSearch(value);
    }

    @Override
    public final void setSaveHistory(final boolean value) {
        // Uses the same key that isSaveHistory reads, so the getter reflects this write.
        prefs.setFlag("save-search-history", value);
        searchSettings.setSaveHistory(value);
    }

    @Override
    public final boolean isSearchForApps() {
        return prefs.getFlag("search-for-apps");
    }

    @Override
    public final boolean isSaveHistory() {
        return prefs.getFlag("save-search-history");
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = LannoVoFacade.getSearchState();
        // SearchHistoryStorage only receives mirrored values; the getters never read from it.
        searchSettings = new SearchHistoryStorage(LannoVoFacade.getStatistics(), "bar");

        final SearchSettingsFragment fragment = new SearchSettingsFragment();
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Using replace keeps exactly one settings fragment in the container.
        fragmentTransaction.replace(R.id.settings_fragment_container, fragment, null);
        fragmentTransaction.commit();
    }
}
