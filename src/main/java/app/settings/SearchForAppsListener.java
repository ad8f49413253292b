package app.settings;

import androidx.preference.Preference;

import java.io.Serializable;

final class SearchForAppsListener implements Preference.d_2 {

    final SearchSettingsFragment fragment;

    SearchForAppsListener(SearchSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean a(Preference preference, Serializable newValue) {
        SearchSettingsFragment fragment;
        fragment = this.fragment;
        ((SearchSettings) fragment.l())
                .setSearchForApps((Boolean) newValue);
        return true;
    }
}
