/*
 * Builds the search settings screen from an XML resource. onCreatePreferences looks up two toggles
 * and a clear-history entry by key and attaches listeners that write changes through to the host.
 * onActivityCreated runs later and copies the host's current values into the toggles. It relies on
 * the fields that onCreatePreferences set.
 */
package app.settings;

import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

/**
 * The object returned by getContext() must implement SearchSettings, because this class and its listeners
 * cast it without checking.
 */
public class SearchSettingsFragment extends androidx.preference.PreferenceFragmentCompat {

    private TwoStatePreference searchForAppsPreference;
    private TwoStatePreference saveHistoryPreference;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The search-for-apps toggle can be changed only on API level 29 or lower; on newer levels
        // it still shows the stored value.
        searchForAppsPreference.setEnabled(Build.VERSION.SDK_INT <= 29);
        searchForAppsPreference.setChecked(((SearchSettings) getContext())
                .isSearchForApps());
        saveHistoryPreference.setChecked(((SearchSettings) getContext())
                .isSaveHistory());
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(com.yandex.widget.R.xml.lannovo_search_preferences);

        // A missing key would leave these fields null and make the listener and later setChecked
        // calls fail.
        searchForAppsPreference =
                (TwoStatePreference) findPreference("lannovoSearchSettingsSearchForApps");
        saveHistoryPreference =
                (TwoStatePreference) findPreference("lannovoSearchSettingsSaveSearchHistory");
        searchForAppsPreference.setOnPreferenceChangeListener(
                new SearchForAppsListener(this));
        saveHistoryPreference.setOnPreferenceChangeListener(
                new SaveHistoryListener(this));

        Preference clearSearchHistory =
                findPreference("lannovoSearchSettingsClearSearchHistory");
        // The clear entry starts disabled, so its click listener only fires if something enables
        // it later.
        clearSearchHistory.setEnabled(false);
        clearSearchHistory.setOnPreferenceClickListener(new ClearHistoryListener(this));
    }

}
