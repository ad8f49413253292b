package app.settings;

import androidx.preference.Preference;

final class ClearHistoryListener implements Preference.e_2 {

    final SearchSettingsFragment fragment;

    ClearHistoryListener(SearchSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Preference preference) {
        ((SearchSettings) fragment.l())
                .clearSearchHistory();
    }
}
