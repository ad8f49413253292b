package app.settings;

import androidx.preference.Preference;

import java.io.Serializable;

final class SaveHistoryListener implements Preference.d_2 {

    final SearchSettingsFragment fragment;

    SaveHistoryListener(SearchSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean a(Preference preference, Serializable newValue) {
        SearchSettingsFragment fragment;
        fragment = this.fragment;
        ((SearchSettings) fragment.l())
                .setSaveHistory((Boolean) newValue);
        return true;
    }
}
