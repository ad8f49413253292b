/*
 * Change handler for the save-history toggle that passes the new checked value to the fragment's
 * host settings.
 */
package app.settings;

import androidx.preference.Preference;

import java.io.Serializable;

final class SaveHistoryListener implements Preference.OnPreferenceChangeListener {

    final SearchSettingsFragment fragment;

    SaveHistoryListener(SearchSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        SearchSettingsFragment fragment;
        fragment = this.fragment;
        ((SearchSettings) fragment.getContext())
                .setSaveHistory((Boolean) newValue);
        // Returning true accepts the change, so the toggle keeps the new state.
        return true;
    }
}
