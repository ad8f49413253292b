package app.settings;

/**
 * Interface that should be provided to {@link SearchSettingsFragment}.
 */

public interface SearchSettings {
    /**
     * Called by the preference listener with each new switch value.
     */
    void setSearchForApps(boolean b);

    void setSaveHistory(boolean b);

    boolean isSaveHistory();

    boolean isSearchForApps();

    void clearSearchHistory();
}
