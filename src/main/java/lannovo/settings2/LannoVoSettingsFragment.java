package lannovo.settings2;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import java.io.Serializable;

import app.prefs.Switchable;
import app.prefs.Togglable;
import informers.ClidChecker;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.lannovo.LannoVoFacade;
import ru.yandex.lannovo.LannoVoHelper;
import ru.yandex.lannovo.notification.NotificationPreferences;
import ru.yandex.lannovo.notification.NotificationUtils;
import ru.yandex.lannovo.settings.BarSearchSettingsActivity;
import searchpopup.SearchUi;

/**
 * Preferences mirror NotificationPreferences. An accepted change sets settingsChanged, which I()
 * turns into a single forced sync.
 */
public class LannoVoSettingsFragment extends PreferenceFragmentCompat {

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
  public final void B0() {
    // Each key looked up below must exist in these resources, and the cast ones must be
    // TwoStatePreference, or the calls below throw.
    z0(com.yandex.widget.R.xml.lannovo_preferences_general);
    z0(com.yandex.widget.R.xml.lannovo_preferences_notification_bar);
    z0(com.yandex.widget.R.xml.lannovo_preferences_about);

    Preference version = findPreference("version");
    version.d0(q().getString(com.yandex.widget.R.string.lannovo_about_version_summary,
        t(com.yandex.widget.R.string.lannovo_version_name),
        t(com.yandex.widget.R.string.lannovo_build_number),
        t(com.yandex.widget.R.string.lannovo_build_date)));
    notificationPref = (TwoStatePreference) findPreference("notificationCheckBox");
    lockscreenPref = (TwoStatePreference) findPreference("notificationOnLockscreenCheckBox");
    weatherPref = (TwoStatePreference) findPreference("weatherCheckBox");
    trafficPref = (TwoStatePreference) findPreference("jamsCheckBox");
    currencyPref = (TwoStatePreference) findPreference("ratesCheckBox");
    trendPref = (TwoStatePreference) findPreference("trendCheckBox");
    Preference barSearchSettingsPreference = findPreference("lannovoBarSearchSettings");
    barSearchSettingsPreference.setIntent(new Intent(l(), BarSearchSettingsActivity.class));

    // The bar counts as available only when the request factory builder is a SearchUi.
    boolean barAvailable = LannoVoFacade.getRequestFactoryBuilder() instanceof SearchUi;

    PreferenceGroup barSearchSettings = (PreferenceGroup) findPreference("lannovoBarSettingsGeneralGroup");
    // The group takes barAvailable only while its n0() is below 2. The settings entry always takes
    // it.
    if (barSearchSettings.n0() < 2) {
      barSearchSettings.g0(barAvailable);
    }
    barSearchSettingsPreference.g0(barAvailable);
  }

  @Override
  public final void y(Bundle savedInstanceState) {
    // This uses the preference fields assigned in B0. If they are still null, every call below
    // throws NullPointerException.
    super.y(savedInstanceState);
    settings = LannoVoFacade.getNotifications();
    userSettings = LannoVoFacade.getTrendChecker();
    Switchable addresses = LannoVoFacade.getTrendCondition();
    ClidPrefixTable clid = LannoVoFacade.getClidInfo();

    notificationPref.j0(settings.isNotificationEnabled());
    lockscreenPref.j0(settings.isLockNotificationEnabled());
    weatherPref.j0(settings.isEnabledFor("weather"));
    trafficPref.j0(settings.isEnabledFor("traffic"));
    currencyPref.j0(settings.isEnabledFor("currency"));
    trendPref.j0(userSettings.isOn());

    // One listener serves every key and dispatches on the key string.
    PreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(settings, clid);
    notificationPref.a0(preferenceChangeListener);
    // Unlike the informers, lockscreen is always passed true and always gets the listener.
    lockscreenPref.g0(true);
    lockscreenPref.a0(preferenceChangeListener);

    ClidChecker clidChecker = LannoVoFacade.getClidChecker();

    // An informer the clid checker rejects gets null in place of the shared listener.
    boolean weatherAvailable = clidChecker.isEnabledFor("weather");
    weatherPref.g0(weatherAvailable);
    weatherPref.a0(weatherAvailable ? preferenceChangeListener : null);

    boolean trafficAvailable = clidChecker.isEnabledFor("traffic");
    trafficPref.g0(trafficAvailable);
    trafficPref.a0(trafficAvailable ? preferenceChangeListener : null);

    boolean currencyAvailable = clidChecker.isEnabledFor("currency");
    currencyPref.g0(currencyAvailable);
    currencyPref.a0(currencyAvailable ? preferenceChangeListener : null);

    // Trend availability comes from the trend condition, not from the clid checker.
    boolean showBehindWifi = addresses.isEnabled();
    trendPref.g0(showBehindWifi);
    trendPref.a0(showBehindWifi ? preferenceChangeListener : null);
  }

  @Override
  public final void I() {
    // Sync runs only after an accepted change since the last call. Clearing the flag keeps a later
    // call from syncing again.
    if (settingsChanged) {
      LannoVoFacade.syncForced();
      settingsChanged = false;
    }
    super.I();
  }

  private final class PreferenceChangeListener implements Preference.d_2 {
    private final NotificationPreferences manager;
    private final ClidPrefixTable clid;

    PreferenceChangeListener(NotificationPreferences manager, ClidPrefixTable clid) {
      this.manager = manager;
      this.clid = clid;
    }

    @Override
    public final boolean a(Preference preference, Serializable newValue) {
      // Anything other than a Boolean from a preference whose v() is true is rejected with false.
      if (!preference.v() || newValue == null || !(newValue instanceof Boolean)) {
        return false;
      }

      Boolean value = (Boolean) newValue;
      boolean refreshInformers = false;

      // Each case commits its own editor before the refresh and showDefault below.
      switch (preference.j()) {
        case "notificationCheckBox":
          NotificationPreferences.PreferencesEditor bar = manager.edit();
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
          // Only switching an informer on triggers the refresh. Switching it off does not.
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

      // Notification and lockscreen changes never set this flag.
      if (refreshInformers) {
        LannoVoFacade.getClidState().getProvider().getUpdater().update();
        LannoVoHelper.getRuntime().refresh();
      }
      NotificationUtils.showDefault(preference.e());
      // Set only for accepted changes. I() reads it.
      settingsChanged = true;
      return true;
    }
  }
}
