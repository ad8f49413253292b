package app.settings;

import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

/**
 * The object returned by l() must implement SearchSettings, because this class and its listeners
 * cast it without checking.
 */
public class SearchSettingsFragment extends androidx.preference.d_2 {

    private TwoStatePreference searchForAppsPreference;
    private TwoStatePreference saveHistoryPreference;

    @Override
    public final void y(Bundle savedInstanceState) {
        super.y(savedInstanceState);
        // The argument is true only on API level 29 and below.
        searchForAppsPreference.g0(Build.VERSION.SDK_INT <= 29);
        searchForAppsPreference.j0(((SearchSettings) l())
                .isSearchForApps());
        saveHistoryPreference.j0(((SearchSettings) l())
                .isSaveHistory());
    }

    @Override
    public final void B0() {
        z0(com.yandex.widget.R.xml.lannovo_search_preferences);

        searchForAppsPreference =
                (TwoStatePreference) a("lannovoSearchSettingsSearchForApps");
        saveHistoryPreference =
                (TwoStatePreference) a("lannovoSearchSettingsSaveSearchHistory");
        searchForAppsPreference.a0(
                new SearchForAppsListener(this));
        saveHistoryPreference.a0(
                new SaveHistoryListener(this));

        Preference clearSearchHistory =
                a("lannovoSearchSettingsClearSearchHistory");
        clearSearchHistory.g0(false);
        clearSearchHistory.b0(new ClearHistoryListener(this));
    }

}
