/*
 * Change handler for the search-for-apps toggle that forwards the new checked value to the
 * fragment's host settings.
 */
package app.settings;

import androidx.preference.Preference;

import java.io.Serializable;

final class SearchForAppsListener implements Preference.OnPreferenceChangeListener {

    final SearchSettingsFragment fragment;

    SearchForAppsListener(SearchSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        SearchSettingsFragment fragment;
        fragment = this.fragment;
        ((SearchSettings) fragment.getContext())
                .setSearchForApps((Boolean) newValue);
        // Returning true lets the preference take the new checked state.
        return true;
    }
}
