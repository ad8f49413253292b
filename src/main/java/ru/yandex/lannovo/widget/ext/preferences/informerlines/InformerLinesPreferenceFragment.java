/*
 * Preference screen for the widget's common settings: search line, search settings, trend,
 * personal collections, transparency and region. After the activity is created it finds each
 * preference by key, wires listeners that forward new values to an InformerLinesPresenter, and
 * binds that presenter, which pushes the initial state back through the public setters. The region
 * row opens a region picker, and the picker's result for request code 312 is turned into a Region
 * and returned to the presenter.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.yandex.widget.R;

import java.io.Serializable;

import region.model.Region;
import ru.yandex.searchlib.preferences.LannoVoSeekBarPreference;
import ru.yandex.searchlib.region.ui.RegionsActivity;
import ru.yandex.lannovo.widget.ext.preferences.search.WidgetSearchSettingsActivity;
import app.pkginfo.ArrayUtils;

public class InformerLinesPreferenceFragment extends androidx.preference.PreferenceFragmentCompat implements InformerLinesView {

    /**
     * Created in onActivityCreated and released in onDestroy.
     */
    InformerLinesPresenter presenter;
    private TwoStatePreference searchLinePref;
    private Preference searchSettingsPref;
    private TwoStatePreference trendPref;
    private TwoStatePreference personalCollectionsPref;
    private LannoVoSeekBarPreference transparencyPref;

    private Preference regionPref;
    /**
     * Null means region is unavailable: the picker does not open and the subtitle stays empty.
     */
    private ArrayUtils regionInfo;

    /**
     * Tab entry that supplies the common settings title and a new InformerLinesPreferenceFragment
     * on each call.
     */
    static final class CommonSettingsFactory implements InformerLinesTab {
        @Override
        public int getTitleResId() {
            return R.string.lannovo_widget_preferences_screen_common_settings;
        }

        @Override
        public Fragment createFragment() {
            return new InformerLinesPreferenceFragment();
        }
    }

    /**
     * Does nothing until setRegionInfo has supplied a non-null value. The name is sent as
     * auto_region, together with the autodetect flag.
     */
    public final void openRegionPicker(final String name, final boolean auto) {
        if (regionInfo == null) {
            return;
        }

            final Intent openRegionsPicker = new Intent(getActivity(), RegionsActivity.class)
                    .putExtra("autodetect", auto)
                    .putExtra("auto_region", name);
            // onActivityResult handles results for this request code 312.
            startActivityForResult(openRegionsPicker, 312, null);
    }

    public final void setRegionSubtitle(final String regionTitle, final boolean auto) {
        final String subtitle;
        // A null title or missing region info clears the summary. Otherwise the title is inserted
        // into the auto mask or the manual mask.
        if (regionTitle == null || regionInfo == null) {
            subtitle = null;
        } else {
            final Resources r = getResources();
            subtitle = auto
                    ? r.getString(R.string.lannovo_region_auto_subtitle_mask, regionTitle)
                    : r.getString(R.string.lannovo_region_manual_subtitle_mask, regionTitle);
        }
        // regionPref has to be found already, so this only works after onActivityCreated.
        regionPref.setSummary(subtitle);
    }

    public final void setRegionInfo(final ArrayUtils regionInfo) {
        this.regionInfo = regionInfo;

        // The title is set only for non-null info; passing null keeps the previous title.
        if (regionInfo != null) {
            final String title = getResources().getString(R.string.lannovo_region_title);
            regionPref.setTitle(title);
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // When regionInfo is null, a 312 result falls through to the superclass instead.
        if (requestCode == 312 && regionInfo != null) {
            if (resultCode == Activity.RESULT_OK) {
                // data is read without a null check, so a RESULT_OK reply has to carry an intent.
                final boolean auto = data.getBooleanExtra("autodetect", false);
                final Bundle manualRegion = data.getBundleExtra("manual_region");
                int regionId;
                String regionTitle;
                final Region region;
                // A manual region needs a nonzero region_id and a non-null region_title. Example:
                // id 0 with any title gives null, which the presenter treats as having no manual
                // region.
                if (manualRegion != null && (regionId = manualRegion.getInt("region_id")) != 0
                        && (regionTitle = manualRegion.getString("region_title")) != null) {
                    final String regionSubtitle = manualRegion.getString("region_subtitle");
                    region = new Region(regionTitle, regionId, regionSubtitle);
                } else {
                    region = null;
                }
                presenter.onRegionChosen(auto, region);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are loaded from the XML resource here, and onCreatePreferences is left
        // empty.
        addPreferencesFromResource(R.xml.lannovo_widget_common_preferences);
    }

    @Override
    public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
    }

    public final void setPersonalCollectionsChecked(final boolean checked) {
        personalCollectionsPref.setChecked(checked);
    }

    public final void setPersonalCollectionsEnabled(final boolean enabled) {
        personalCollectionsPref.setEnabled(enabled);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releasing the presenter drops its view reference and clears its settings presenter.
        presenter.release();
    }

    public final void setRegionEnabled(final boolean enabled) {
        regionPref.setEnabled(enabled);
    }

    public final void setSearchLineChecked(final boolean checked) {
        searchLinePref.setChecked(checked);
    }

    public final void setSearchLineEnabledState(final boolean enabled) {
        searchLinePref.setEnabled(enabled);
    }

    public final void setSearchSettingsEnabled(final boolean enabled) {
        searchSettingsPref.setEnabled(enabled);
    }

    public final void setTransparencyValue(final int current) {
        transparencyPref.setValue(current);
    }

    public final void setTrendChecked(final boolean checked) {
        trendPref.setChecked(checked);
    }

    public final void setTrendEnabled(final boolean enabled) {
        trendPref.setEnabled(enabled);
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each lookup is cast to the preference type the code expects. A key with no preference
        // gives null, and the call that follows throws.
        searchLinePref = (TwoStatePreference) findPreference("lannovoSearchLineCheckBox");
        searchLinePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // A null value is refused, which leaves the checkbox unchanged. Otherwise the
                // value is cast to Boolean.
                if (newValue == null) {
                    return false;
                }
                presenter.setSearchLineEnabled((Boolean) newValue);
                return true;
            }
        });

        searchSettingsPref = findPreference("lannovoWidgetSearchSettings");
        // Tapping this row starts the search settings activity through the attached intent.
        searchSettingsPref.setIntent(new Intent(requireContext(), WidgetSearchSettingsActivity.class));

        trendPref = (TwoStatePreference) findPreference("lannovoTrendCheckBox");
        trendPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                if (newValue == null) {
                    return false;
                }
                presenter.setTrend((Boolean) newValue);
                return true;
            }
        });

        personalCollectionsPref = (TwoStatePreference) findPreference("lannovoPersonalCollectionsCheckBox");
        personalCollectionsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                if (newValue == null) {
                    return false;
                }
                presenter.setPersonalCollections((Boolean) newValue);
                return true;
            }
        });

        transparencyPref = (LannoVoSeekBarPreference) findPreference("lannovoWidgetTransparencyPreference");
        transparencyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                if (newValue == null) {
                    return false;
                }
                // The seek bar value is cast to Integer before it is handed to the presenter.
                presenter.setTransparency((Integer) newValue);
                return true;
            }
        });

        regionPref = findPreference("lannovoRegionSettings");
        regionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // Asks the presenter to open the region picker with the current auto-mode title.
                presenter.updateRegionSubtitle();
                return true;
            }
        });

        // The presenter is bound only after every preference field is set, because bind calls the
        // setters right away.
        presenter = new InformerLinesPresenter();

        // The host must be an InformerLinesActivity. It fills all three constructor roles of the
        // new InformerLinesPresenter2.
        final InformerLinesActivity activity = (InformerLinesActivity) getActivity();
        presenter.bind(this, new ru.yandex.lannovo.widget.ext.WidgetRegionManager(activity),
                new InformerLinesPresenter2(activity, activity, activity));
    }
}
