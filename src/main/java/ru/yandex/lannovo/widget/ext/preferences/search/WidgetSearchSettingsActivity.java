/*
 * Backs the widget's search settings screen: onCreate builds the history storage, shows the
 * toolbar and places a SearchSettingsFragment in the container, and the SearchSettings methods
 * read and write two flags in the private "widget_search_preferences" file. Each setter first
 * persists its flag with apply and then passes the same value to the storage, so the file and the
 * storage get the same value. Getters read straight from the file on each call, with true as the
 * default for both flags.
 */
package ru.yandex.lannovo.widget.ext.preferences.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.yandex.widget.R;

import app.settings.SearchSettings;
import app.settings.SearchSettingsFragment;

import app.util2.ToolbarSetup;
import app.util2.ViewUtils2;

import ru.yandex.searchlib.LannoVoFacade;

import lannovo.storage.SearchHistoryStorage;

public class WidgetSearchSettingsActivity extends AppCompatActivity implements SearchSettings {

    private SearchHistoryStorage storage;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils2.lockPortraitIfNeeded(this);
        // storage is only created here, so the setters must not run before onCreate, or storage is
        // still null.
        storage = new SearchHistoryStorage(LannoVoFacade.getStatistics(),
                "widget");
        setContentView(R.layout.lannovo_widget_preferences_search_preferences);
        ToolbarSetup.setupToolbar(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.show();

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // replace puts a fresh fragment in the container on every onCreate, including after a
        // configuration change.
        t.replace(R.id.fragment_container, new SearchSettingsFragment(), null);
        t.commit();
    }

    @Override
    public final boolean isSaveHistory() {
        return getSharedPreferences("widget_search_preferences", Context.MODE_PRIVATE)
            .getBoolean("save_search_history", true);
    }

    @Override
    public final void setSaveHistory(boolean save) {
        SharedPreferences preferences = getSharedPreferences("widget_search_preferences",
                Context.MODE_PRIVATE);
        preferences.edit().putBoolean("save_search_history", save).apply();
        storage.setSaveHistory(save);
    }

    @Override
    public final boolean isSearchForApps() {
        return getSharedPreferences("widget_search_preferences", Context.MODE_PRIVATE)
            .getBoolean("search_for_apps", true);
    }

    @Override
    public final void setSearchForApps(boolean searchForApps) {
        SharedPreferences preferences = getSharedPreferences("widget_search_preferences",
                Context.MODE_PRIVATE);
        preferences.edit().putBoolean("search_for_apps", searchForApps).apply();
        storage.setAppsSearch(searchForApps);
    }

    @Override
    public void clearSearchHistory() {

    }
}
