/*
 * Shows the settings screen for the notification bar and its informers, and writes the user's
 * choices back. onCreatePreferences builds the screen from three XML resources and keeps the
 * two-state preferences. onActivityCreated then fills their checked states from the stored
 * settings and attaches one shared change listener to each preference whose feature is available.
 * The listener stores each accepted change, may trigger a sync and refresh, and marks the fragment
 * as changed.
 */
package lannovo.settings2;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import app.prefs.Switchable;
import app.prefs.Togglable;
import lannovo.trends.WidgetElementType;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.searchlib.LannoVoHelper;
import ru.yandex.lannovo.notification.NotificationPreferences;
import ru.yandex.lannovo.notification.NotificationUtils;
import ru.yandex.lannovo.settings.BarSearchSettingsActivity;
import searchpopup.SearchUi;

/**
 * Preferences mirror NotificationPreferences. An accepted change sets settingsChanged, which onPause()
 * turns into a single forced sync.
 */
public class LannoVoSettingsFragment extends PreferenceFragmentCompat {

  /**
   * Set in onActivityCreated, as is userSettings.
   */
  private NotificationPreferences settings;
  private TwoStatePreference notificationPref;
  private TwoStatePreference lockscreenPref;
  private TwoStatePreference weatherPref;
  private TwoStatePreference trafficPref;
  private TwoStatePreference currencyPref;
  private TwoStatePreference trendPref;
  private Togglable userSettings;
  boolean settingsChanged = false;

  @Override
  public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    // The three resources are added in this order, which sets their order on the screen.
    addPreferencesFromResource(com.yandex.widget.R.xml.lannovo_preferences_general);
    addPreferencesFromResource(com.yandex.widget.R.xml.lannovo_preferences_notification_bar);
    addPreferencesFromResource(com.yandex.widget.R.xml.lannovo_preferences_about);

    Preference version = findPreference("version");
    // The summary is the version string resource formatted with the version name, build number and
    // build date, in that order.
    version.setSummary(getResources().getString(com.yandex.widget.R.string.lannovo_about_version_summary,
        getString(com.yandex.widget.R.string.lannovo_version_name),
        getString(com.yandex.widget.R.string.lannovo_build_number),
        getString(com.yandex.widget.R.string.lannovo_build_date)));
    // Each key must name a two-state preference in the XML. A missing key leaves the field null,
    // and any other preference type throws ClassCastException here.
    notificationPref = (TwoStatePreference) findPreference("notificationCheckBox");
    lockscreenPref = (TwoStatePreference) findPreference("notificationOnLockscreenCheckBox");
    weatherPref = (TwoStatePreference) findPreference("weatherCheckBox");
    trafficPref = (TwoStatePreference) findPreference("jamsCheckBox");
    currencyPref = (TwoStatePreference) findPreference("ratesCheckBox");
    trendPref = (TwoStatePreference) findPreference("trendCheckBox");
    Preference barSearchSettingsPreference = findPreference("lannovoBarSearchSettings");
    barSearchSettingsPreference.setIntent(new Intent(getContext(), BarSearchSettingsActivity.class));

    // The bar settings are usable only when the request factory builder is a SearchUi.
    boolean barAvailable = LannoVoFacade.getRequestFactoryBuilder() instanceof SearchUi;

    PreferenceGroup barSearchSettings = (PreferenceGroup) findPreference("lannovoBarSettingsGeneralGroup");
    // A group with fewer than two entries is disabled as a whole when the bar is unavailable. With
    // two or more entries, only the bar search entry is disabled, so the others stay usable.
    if (barSearchSettings.getPreferenceCount() < 2) {
      barSearchSettings.setEnabled(barAvailable);
    }
    barSearchSettingsPreference.setEnabled(barAvailable);
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    // This uses the preference fields assigned in onCreatePreferences. If they are still null, every call below
    // throws NullPointerException.
    super.onActivityCreated(savedInstanceState);
    settings = LannoVoFacade.getNotifications();
    userSettings = LannoVoFacade.getTrendToggle();
    Switchable addresses = LannoVoFacade.getTrendCondition();
    ClidPrefixTable clid = LannoVoFacade.getClidPrefixTable();

    // Checked states come from the stored settings before any listener is attached. The trend box
    // reads the trend toggle, not NotificationPreferences.
    notificationPref.setChecked(settings.isNotificationEnabled());
    lockscreenPref.setChecked(settings.isLockNotificationEnabled());
    weatherPref.setChecked(settings.isEnabledFor("weather"));
    trafficPref.setChecked(settings.isEnabledFor("traffic"));
    currencyPref.setChecked(settings.isEnabledFor("currency"));
    trendPref.setChecked(userSettings.isOn());

    // One listener serves every preference and dispatches on the preference key.
    PreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(settings, clid);
    notificationPref.setOnPreferenceChangeListener(preferenceChangeListener);
    lockscreenPref.setEnabled(true);
    lockscreenPref.setOnPreferenceChangeListener(preferenceChangeListener);

    WidgetElementType clidChecker = LannoVoFacade.getClidChecker();

    // Each informer box is enabled only when the clid checker allows that informer, and a disabled
    // box gets a null listener instead of the shared one. Traffic and currency repeat this
    // pattern.
    boolean weatherAvailable = clidChecker.isEnabledFor("weather");
    weatherPref.setEnabled(weatherAvailable);
    weatherPref.setOnPreferenceChangeListener(weatherAvailable ? preferenceChangeListener : null);

    boolean trafficAvailable = clidChecker.isEnabledFor("traffic");
    trafficPref.setEnabled(trafficAvailable);
    trafficPref.setOnPreferenceChangeListener(trafficAvailable ? preferenceChangeListener : null);

    boolean currencyAvailable = clidChecker.isEnabledFor("currency");
    currencyPref.setEnabled(currencyAvailable);
    currencyPref.setOnPreferenceChangeListener(currencyAvailable ? preferenceChangeListener : null);

    // The trend box follows the trend condition rather than the clid checker.
    boolean showBehindWifi = addresses.isEnabled();
    trendPref.setEnabled(showBehindWifi);
    trendPref.setOnPreferenceChangeListener(showBehindWifi ? preferenceChangeListener : null);
  }

  @Override
  public final void onPause() {
    // The flag is reset, so a later pause with no new change skips the sync. This runs before
    // super.onPause().
    if (settingsChanged) {
      LannoVoFacade.syncForced();
      settingsChanged = false;
    }
    super.onPause();
  }

  private final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    private final NotificationPreferences manager;
    private final ClidPrefixTable clid;

    PreferenceChangeListener(NotificationPreferences manager, ClidPrefixTable clid) {
      this.manager = manager;
      this.clid = clid;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
      // Returning false rejects the change, so the preference keeps its old state. This happens
      // for a disabled preference and for a value that is not a Boolean.
      if (!preference.isEnabled() || newValue == null || !(newValue instanceof Boolean)) {
        return false;
      }

      Boolean value = (Boolean) newValue;
      boolean refreshInformers = false;

      switch (preference.getKey()) {
        case "notificationCheckBox":
          NotificationPreferences.PreferencesEditor bar = manager.edit();
          // Turning the bar on passes status code 5 under key 1, and turning it off passes 6.
          bar.setBarState(clid, value, 2);
          int status = value ? 5 : 6;
          bar.putStatusCode(1, status);
          bar.commit();
          break;
        case "notificationOnLockscreenCheckBox":
          NotificationPreferences.PreferencesEditor lock = manager.edit();
          lock.putLockNotificationEnabled(value);
          lock.commit();
          break;
        case "weatherCheckBox":
          NotificationPreferences.PreferencesEditor weather = manager.edit();
          weather.putInformerEnabled("weather", value);
          weather.commit();
          // Only switching an informer on triggers a sync and refresh. Switching it off just
          // stores the value.
          refreshInformers = value;
          break;
        case "jamsCheckBox":
          NotificationPreferences.PreferencesEditor jams = manager.edit();
          jams.putInformerEnabled("traffic", value);
          jams.commit();
          refreshInformers = value;
          break;
        case "ratesCheckBox":
          NotificationPreferences.PreferencesEditor rates = manager.edit();
          rates.putInformerEnabled("currency", value);
          rates.commit();
          refreshInformers = value;
          break;
        case "trendCheckBox":
          NotificationPreferences.PreferencesEditor trend = manager.edit();
          // The trend box is stored as an informer named "trend", although its initial state was
          // read from the trend toggle.
          trend.putInformerEnabled("trend", value);
          trend.commit();
          refreshInformers = value;
          break;
        default:
          // If we have hit the case, that means that some settings were not declared.
          // You should add a case for processing this type of settings or
          // explicitly write down that there is no need to handle them.
          return false;
      }

      // For example, enabling weather commits, then syncs and refreshes the runtime, while
      // disabling it commits and skips both steps.
      if (refreshInformers) {
        LannoVoFacade.sync();
        LannoVoHelper.getRuntime().refresh();
      }
      // Every accepted change reaches this call, whether or not the informers were refreshed.
      NotificationUtils.showDefault(preference.getContext());
      // Set only for accepted changes. onPause() reads it.
      settingsChanged = true;
      return true;
    }
  }
}
