/*
 * Keeps the common settings screen and the widget settings in step. bind reads the region manager
 * and an InformerLinesPresenter2, then pushes the initial state into the view through its setters.
 * The other methods write user changes into the settings, and most of them ask the host to
 * invalidate the preview. Whether trend and search settings are enabled depends on the search line
 * and the facade's flags, and trend also needs at least one visible informer line. Each call casts
 * the view to InformerLinesPreferenceFragment.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import region.model.Informer;
import region.model.Region;
import searchpopup.SearchUi;
import ru.yandex.searchlib.LannoVoFacade;
import app.pkginfo.ArrayUtils;

final class InformerLinesPresenter {

    private InformerLinesPresenter2 presenter;

    private InformerLinesView view;

    private ru.yandex.lannovo.widget.ext.WidgetRegionManager widgetInfo;

    /**
     * true if region was manually set for this widget
     */
    private boolean manualRegion;

    /**
     * Trend is enabled only when there is a visible informer line, the facade's switch is on and
     * the search line is enabled. Example: with zero visible lines it stays disabled whatever the
     * other two are.
     */
    private static void updateTrendEnabled(final InformerLinesView view, final InformerLinesPresenter2 presenter) {
        boolean hasInformersLines = presenter.getSettings().getVisibleCount() > 0;
        boolean searchLineEnabled = presenter.isSearchLineEnabled();
        boolean informersAndSearchLineEnabled = hasInformersLines && LannoVoFacade.getEnabledSwitch().isEnabled()
                && searchLineEnabled;

        ((InformerLinesPreferenceFragment) view).setTrendEnabled(informersAndSearchLineEnabled);
    }

    void bind(final InformerLinesView view, final ru.yandex.lannovo.widget.ext.WidgetRegionManager widgetInfo,
              final InformerLinesPresenter2 preferencePresenter) {
        this.view = view;
        this.widgetInfo = widgetInfo;
        this.presenter = preferencePresenter;

        // Region info is pushed first so that setRegionSubtitle can decide whether to show a
        // subtitle.
        final ArrayUtils regionInfo = widgetInfo.getSettings();
        ((InformerLinesPreferenceFragment) view).setRegionInfo(regionInfo);

        // The region row is enabled only when the facade's stats provider can create widget
        // preferences.
        final boolean regionEnabled = this.widgetInfo != null
                && LannoVoFacade.getStatsProvider().createWidgetPreferences() != null;
        ((InformerLinesPreferenceFragment) this.view).setRegionEnabled(regionEnabled);
        if (regionEnabled) {
            // No stored region means auto mode. manualRegion holds the opposite, so getRegionTitle
            // can act on it.
            final boolean auto = widgetInfo.hasNoStoredRegion();
            manualRegion = !auto;
            ((InformerLinesPreferenceFragment) this.view).setRegionSubtitle(getRegionTitle(widgetInfo, auto), auto);
        }

        final boolean trendChecked = this.presenter.isTrendEnabled();
        ((InformerLinesPreferenceFragment) this.view).setTrendChecked(trendChecked);

        final InformerLinesPresenter2 preferenceSettings = this.presenter;

        final boolean personalCollectionsEnabled = LannoVoFacade.getClidConfig().isSupported();
        ((InformerLinesPreferenceFragment) this.view).setPersonalCollectionsChecked(preferenceSettings.isPersonalCollectionsEnabled());
        ((InformerLinesPreferenceFragment) this.view).setPersonalCollectionsEnabled(personalCollectionsEnabled);

        final int transparency = this.presenter.getTransparency();
        ((InformerLinesPreferenceFragment) this.view).setTransparencyValue(transparency);

        final InformerLinesPresenter2 widgetPresenter = this.presenter;

        boolean checked = widgetPresenter.isSearchLineEnabled();
        // The search line switch can be changed only when region is not supported.
        boolean enabled = !widgetPresenter.isRegionSupported();

        // set search line
        ((InformerLinesPreferenceFragment) this.view).setSearchLineChecked(checked);
        ((InformerLinesPreferenceFragment) this.view).setSearchLineEnabledState(enabled);

        boolean isSearchUi = LannoVoFacade.getRequestFactoryBuilder() instanceof SearchUi;

        InformerLinesPresenter2 currentPresenter = presenter;

        // Search settings need both the SearchUi request factory and an enabled search line.
        isSearchUi = currentPresenter != null
                ? isSearchUi & currentPresenter.isSearchLineEnabled()
                : isSearchUi
        ;

        ((InformerLinesPreferenceFragment) view).setSearchSettingsEnabled(isSearchUi);

        updateTrendEnabled(view, preferencePresenter);
    }

    /**
     * Asks for the auto-mode title, so the picker gets null as the name when the region is set
     * manually.
     */
    void updateRegionSubtitle() {
        if (view != null && widgetInfo != null) {
            final String region = getRegionTitle(widgetInfo, true);
            ((InformerLinesPreferenceFragment) view).openRegionPicker(region, widgetInfo.hasNoStoredRegion());
        }
    }

    /**
     * Writes the flag, invalidates the preview, then recomputes whether search settings and trend
     * are enabled, since both depend on the new value. With no settings presenter it does nothing.
     */
    void setSearchLineEnabled(boolean isEnabled) {
        if (presenter != null) {
            InformerLinesPreferenceFragment prefFragment = ((InformerLinesPreferenceFragment) view);

            presenter.getSettings().setSearchLine(isEnabled);
            presenter.getHost().invalidatePreview();

            if (view != null) {
                boolean isSearchUi = LannoVoFacade.getRequestFactoryBuilder() instanceof SearchUi;

                isSearchUi = presenter != null ? isSearchUi & presenter.isSearchLineEnabled() : isSearchUi;
                prefFragment.setSearchSettingsEnabled(isSearchUi);

                updateTrendEnabled(view, presenter);
            }
        }
    }

    /**
     * Auto mode returns null if a manual region was recorded, and otherwise uses getRegion().
     * Manual mode uses getCurrent(). A missing Informer gives a null title.
     */
    private String getRegionTitle(final ru.yandex.lannovo.widget.ext.WidgetRegionManager regionManager, final boolean auto) {
        final Informer regionInfo;
        if (auto) {
            if (manualRegion) {
                return null;
            }
            regionInfo = regionManager.getRegion();
        } else {
            regionInfo = regionManager.getCurrent();
        }
        return regionInfo != null ? regionInfo.getTitle() : null;
    }

    /**
     * Drops the view reference, so later calls skip view updates, and clears the settings
     * presenter while keeping the reference to it.
     */
    void release() {
        if (view != null) {
            view = null;
        }
        if (presenter != null) {
            presenter.clear();
        }
    }

    /**
     * Unlike the trend and transparency setters, this does not invalidate the preview.
     */
    void setPersonalCollections(final boolean enabled) {
        if (presenter != null) {
            presenter.getSettings().setPersonalCollections(enabled);
        }
    }

    void onRegionChosen(final boolean auto, final Region manualRegion2) {
        // Auto mode always discards the region. Example: auto true with a region gives null, which
        // saves a null region and shows the subtitle in auto mode.
        final Region manualRegionInfo = auto || manualRegion2 == null ? null : manualRegion2;
        setRegion(manualRegionInfo);
        // manualRegion is updated after setRegion and before the subtitle is built, so
        // getRegionTitle sees the new mode.
        manualRegion = manualRegionInfo != null;

        if (view != null && widgetInfo != null) {
            ((InformerLinesPreferenceFragment) view).setRegionSubtitle(getRegionTitle(widgetInfo, manualRegionInfo == null), manualRegionInfo == null);
        }
    }

    void setTransparency(final int value) {
        if (presenter != null) {
            presenter.getSettings().setTransparency(value);
            presenter.getHost().invalidatePreview();
        }
    }

    void setTrend(final boolean isTrendOn) {
        if (presenter != null) {
            presenter.getSettings().setTrend(isTrendOn);
            presenter.getHost().invalidatePreview();
        }
    }

    /**
     * Writes to both the settings and the region manager, and needs both to be present; otherwise
     * nothing is saved.
     */
    void setRegion(final Region regionInfo) {
        if (presenter != null && widgetInfo != null) {
            presenter.getSettings().setRegion(regionInfo);
            widgetInfo.saveRegion(regionInfo);
        }
    }
}
