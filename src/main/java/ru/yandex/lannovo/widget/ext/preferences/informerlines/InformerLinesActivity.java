/*
 * Configuration screen for one widget's informer lines. It builds preview settings from the stored
 * widget preferences and the renderer's current lines, sets up a tabbed pager, and serves those
 * settings to the tab fragments as their InformerLinesSettingsHolder. saveSettings writes the
 * edited settings back to WidgetPreferences under this widgetId. An intent that neither the base
 * class accepts nor carries a widget id cancels the screen with an invalid widget id result.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.yandex.widget.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import widget.standalone.WidgetConfiguration;
import app.widget.ElementProvider;
import region.model.Region;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.widget.ext.WidgetLinesBuilder;
import ru.yandex.lannovo.widget.ext.WidgetRegionManager;
import ru.yandex.lannovo.widget.ext.WidgetIdSettings;
import ru.yandex.lannovo.widget.ext.WidgetPreferences;
import ru.yandex.lannovo.widget.ext.WidgetUtils;
import ru.yandex.lannovo.widget.ext.preferences.BaseConfigurationActivity;
import ru.yandex.lannovo.widget.ext.preferences.RegionPreferences;
import app.util2.ViewUtils2;

public class InformerLinesActivity extends BaseConfigurationActivity<InformerLinesPreviewSettings> implements InformerLinesSettingsHolder {
    /**
     * The list order defines the page order, informers first and then common settings; the pager
     * adapter resolves titles in this same order.
     */
    private final List<InformerLinesTab> tabs = Arrays.asList(
            new InformerLinesFragment.InformersFactory(),
            new InformerLinesPreferenceFragment.CommonSettingsFactory()
    );

    @Override
    protected void init(@Nullable Intent intent) {
        super.init(intent);

        // A "settings" click is reported for this widget every time init runs.
        tracker.reportClicked(getApplicationContext(),
                "settings",
                widgetId,
                null);

        InformerLinesPagerAdapter adapter = new InformerLinesPagerAdapter(getSupportFragmentManager(), getResources(), tabs);
        PreferencesViewPager pager = (PreferencesViewPager) ViewUtils2.findActivityView(this, R.id.preferences_pager);
        // This local TabLayout hides the tabs field, so from here on "tabs" means the view and not
        // the list.
        TabLayout tabs = (TabLayout) ViewUtils2.findActivityView(this, R.id.preferences_tabs);
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);

        // Each default tab is replaced by an inflated TextView. The initial selected flag copies
        // the current selection, and the color state list is taken from the TabLayout so the
        // custom view restyles itself on selection changes.
        int selectedTabPosition = tabs.getSelectedTabPosition();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) {
                TextView tabView = (TextView) LayoutInflater.from(this).inflate(R.layout.lannovo_widget_preferences_tab_view, tabs, false);
                tabView.setText(adapter.getPageTitle(i));
                tabView.setTextColor(tabs.getTabTextColors());
                tabView.setSelected(i == selectedTabPosition);
                tab.setCustomView(tabView);
            }
        }
    }

    @Override
    protected void saveSettings() {
        InformerLinesPreviewSettings settings = getInformerLinesPreviewSettings();
        int visibleCount = settings.getItems().size();

        @SuppressWarnings("deprecation")
        WidgetConfiguration widgetInfo = this.widgetInfo;
        int rowsSupportedByThisLayout = widgetInfo.getMaxRows();
        widgetInfo.reset();

        // Element lines are saved only for rows before the last supported row. For example, with
        // getMaxRows() of 4 and 5 items, min(5, 3) = 3, so rows 0 to 2 are saved.
        int lineWithTrendPosition = rowsSupportedByThisLayout - 1;
        for (int i = 0; i < Math.min(visibleCount, lineWithTrendPosition); i++) {
            List<String> lineElements = settings.getLineElements(this, i);
            // Any TimeBig element id is stored as Time. getLineElements returns a fresh list, so
            // replacing in place leaves the preview items untouched.
            Collections.replaceAll(lineElements, "TimeBig", "Time");
            WidgetPreferences.saveElements(this, lineElements, i, widgetId);
        }

        int rowsCount = settings.getVisibleCount();
        @SuppressWarnings("deprecation")
        WidgetConfiguration widgetInfo1 = this.widgetInfo;
        widgetInfo1.reset();
        // The stored lines count is one more than the visible count; 3 visible lines stores 4.
        WidgetPreferences.saveLinesCount(this, widgetId, rowsCount + 1);

        int dialog = settings.getThemeId(this);
        // Every remaining setting is written whether or not it changed from its initial value.
        WidgetPreferences.saveTransparency(this, widgetId, dialog);

        boolean trendEnabled = settings.isEnabledFor(this);
        WidgetPreferences.saveTrendEnabled(widgetId, this, trendEnabled);

        boolean personalCollectionsEnabled = settings.isPersonalCollectionsEnabled(this);
        WidgetPreferences.savePersonalCollectionsEnabled(widgetId, this, personalCollectionsEnabled);

        boolean searchlineEnabled = settings.isSearchLineShown(this);
        WidgetPreferences.saveSearchlineEnabled(widgetId, this, searchlineEnabled);

        int minLinesCount = settings.getColorScheme(this);
        // The getColorScheme value is stored as the enabled lines count, which
        // createWidgetPreviewSettings reads back as minLinesCount.
        WidgetPreferences.saveEnabledLinesCount(this, widgetId, minLinesCount);
    }

    @Override
    protected InformerLinesPreviewSettings createWidgetPreviewSettings() {
        WidgetRegionManager regionManager = new WidgetRegionManager(new WidgetIdSettings(widgetId), widgetInfo);
        // The region manager and the prepared widgetInfo must exist before the lines builder is
        // created, because the builder takes the manager and uses the shared renderer.
        WidgetUtils.prepareInfo(widgetInfo, LannoVoFacade.getClidConfig());
        WidgetLinesBuilder linesBuilder = new WidgetLinesBuilder(this, regionManager, widgetRenderer, Integer.MAX_VALUE, false);
        int transparency = WidgetPreferences.getTransparency(this, widgetId);
        int maxLinesCount = WidgetUtils.getLastRowIndex(widgetId, this, false);
        int minLinesCount = WidgetPreferences.getEnabledLinesCount(this, widgetId);

        boolean trendEnabled = WidgetPreferences.isTrendEnabled(this, widgetId);
        boolean personalCollectionsEnabled = WidgetPreferences.isPersonalCollectionsEnabled(this, widgetId);
        boolean searchlineEnabled = WidgetPreferences.isSearchlineEnabled(this, widgetId);
        // This default flag is passed into the settings' regionSupported argument.
        boolean searchlineSupported = WidgetPreferences.isSearchlineEnabledDefault(this, widgetId);

        @Nullable
        Region region = RegionPreferences.loadRegion(this);

        // Each rendered line of element names becomes a list of ElementProviders. Names the
        // renderer cannot resolve are skipped, and a line left empty is dropped entirely, so later
        // lines move down one index.
        ArrayList<List<String>> renderedLines = linesBuilder.getLines();
        ArrayList<List<ElementProvider>> lines = new ArrayList<>(renderedLines.size());
        for (List<String> renderedLine : renderedLines) {
            ArrayList<ElementProvider> line = new ArrayList<>(renderedLine.size());
            for (String elementName : renderedLine) {
                ElementProvider element = widgetRenderer.getInformerFor(elementName);
                if (element != null) {
                    line.add(element);
                }
            }
            if (line.size() > 0) {
                lines.add(line);
            }
        }

        return new InformerLinesPreviewSettings(
                lines,
                minLinesCount,
                maxLinesCount,
                transparency,
                trendEnabled,
                personalCollectionsEnabled,
                searchlineEnabled,
                searchlineSupported,
                region,
                widgetId
        );
    }
    
    @Override
    protected int getContentLayoutId() {
        return R.layout.lannovo_widget_configuration_activity_content;
    }

    @Override
    protected int getElementLinesCount() {
        InformerLinesPreviewSettings settings = getInformerLinesPreviewSettings();
        int linesCount = settings.getVisibleCount();

        int minLinesCount = settings.getColorScheme(this);
        // The visible count is capped by the color-scheme value only when that value is
        // non-negative: 4 visible with a value of 2 gives 2, and a value of -1 leaves 4.
        return minLinesCount >= 0 ? Math.min(linesCount, minLinesCount) : linesCount;
    }

    @Override
    public InformerLinesPreviewSettings getInformerLinesPreviewSettings() {
        return getWidgetPreviewSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        InformerLinesPreviewSettings settings = getWidgetPreviewSettings();
        //noinspection unchecked
        if (settings.getChanges().getChangedPrefs().contains("REGION")) {
            createRenderer();
        }
        requestPreviewLayout();
    }

    @Override
    protected boolean processIntentAndContinue(@Nullable Intent intent) {
        // The screen continues, with RESULT_OK preset, when the base class accepts the intent or a
        // non-zero widget id is already set. Otherwise it returns a cancel carrying
        // INVALID_APPWIDGET_ID and finishes.
        if (super.processIntentAndContinue(intent) || (widgetId != 0)) {
            setResult(Activity.RESULT_OK);
            return true;
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
            finish();
            return false;
        }
    }

    @Override
    public void resetInformerLinesPreviewSettings() {
        resetSettingsAndRecreateRenderer();
    }
}
