/*
 * Click handler for the clear-history preference that asks the fragment's host to clear search
 * history.
 */
package app.settings;

import androidx.preference.Preference;

final class ClearHistoryListener implements Preference.OnPreferenceClickListener {

    final SearchSettingsFragment fragment;

    ClearHistoryListener(SearchSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SearchSettings) fragment.getContext())
                .clearSearchHistory();
        // Returning true marks the click as handled.
        return true;
    }
}
