/*
 * Stamps the owner's last successful update time when one of three bar value keys is written with
 * a real value. The first switch maps the key to an index. The second reads the key with its
 * sentinel default and treats any other value as a change. Other keys, and reads that give back
 * the sentinel (such as a removed key), stamp nothing.
 */
package lannovo.settings;

import android.content.SharedPreferences;

final class BarPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final BarPreferences owner;

    BarPreferenceListener(BarPreferences owner) {
        this.owner = owner;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Fails with NullPointerException on a null key, before the string switch.
        key.getClass();
        boolean changed = false;
        int keyIndex;

        switch(key) {
            case "yandex_bar_traffic_value":
                keyIndex = 0;
                break;
            case "yandex_bar_rates_currency":
                keyIndex = 1;
                break;
            case "yandex_bar_weather_value":
                keyIndex = 2;
                break;
            default:
                keyIndex = -1;
                break;
        }

        switch(keyIndex) {
            case 0: {
                if(prefs.getInt(key, -1) != -1) {
                    changed = true;
                }
                break;
            }
            case 1: {
                if(prefs.getString(key, null) != null) {
                    changed = true;
                }
                break;
            }
            case 2: {
                // This key uses a different sentinel from the traffic key: a stored -274 counts as
                // unset here, while a stored -1 counts as a change.
                if(prefs.getInt(key, -274) != -274) {
                    changed = true;
                }
                break;
            }
            default: {
                break;
            }
        }

        if(changed) {
            // Writes a key that the switch above does not match, so this write does not trigger
            // another stamp.
            this.owner.setLastSuccessfulUpdate(System.currentTimeMillis());
        }
    }
}
