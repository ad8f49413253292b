/*
 * Base screen for configuring a home-screen widget, with a live preview drawn from the same
 * RemoteViews the widget would use. onCreate reads the widget id, loads the cached widget
 * configuration and inflates the shared layout with the subclass content inside it. init then
 * builds the rendering pipeline in createRenderer and draws the preview. The preview settings
 * object is created lazily and shared by the renderer and subclasses until a reset or a new intent
 * sets it back to null. onPause saves settings, broadcasts the names of changed preferences, then
 * drops the settings, notifies registered listeners and rebuilds the renderer.
 */
package ru.yandex.lannovo.widget.ext.preferences;

import lannovo.widget.actions.WidgetActionStarters;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.yandex.widget.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import app.prefs.Switchable;
import app.prefs.Togglable;
import widget.events.EventReporter;
import widget.events.WidgetStatsReporter;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.widget.ext.BaseWidgetViews;
import ru.yandex.lannovo.widget.ext.InformerDataProvider;
import ru.yandex.lannovo.widget.ext.WidgetComponentFactory;
import ru.yandex.lannovo.widget.ext.WidgetDataProvider;
import ru.yandex.lannovo.widget.ext.WidgetEnabledCondition;
import ru.yandex.lannovo.widget.ext.WidgetIntents;
import ru.yandex.lannovo.widget.ext.WidgetLinesBuilder;
import ru.yandex.lannovo.widget.ext.WidgetRegionManager;
import ru.yandex.lannovo.widget.ext.WidgetUtils;
import ru.yandex.lannovo.widget.ext.WidgetViewFactory;
import widget.standalone.WidgetConfiguration;
import widget.standalone.WidgetLifecycleListener;
import lannovo.trends.CacheMarker;
import lannovo.trends.WidgetHost;
import app.util2.ToolbarSetup;
import app.util2.ViewUtils2;
import app.util2.WallpaperUtils;

/**
 * Общие функции для конфигуратора виджета с настройками.
 * Добавляет превью, вычисляет текст и иконки для рендера, сохраняет настройки и т.п.
 *
 * @param <T> конкретная реализация UI-специфичных WidgetPreviewSettings.
 */
public abstract class BaseConfigurationActivity<T extends WidgetPreviewSettings<?>>
        extends AppCompatActivity
        implements PreviewHost, SettingsChangeObservable {
    /**
     * Stays INVALID_APPWIDGET_ID until processIntentAndContinue reads the intent extra;
     * getCachedInfo and every RemoteViews call use this value.
     */
    protected int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    protected WidgetConfiguration widgetInfo;
    protected EventReporter logger;
    protected WidgetStatsReporter tracker;
    protected InformerDataProvider widgetRenderer;
    protected WidgetViewFactory remoteViewsFactory;
    /**
     * Cached by getWidgetPreviewSettings; setting it to null makes the next call build a fresh
     * object through createWidgetPreviewSettings.
     */
    private T widgetPreviewSettings;
    /**
     * A set, so registering the same listener twice keeps one entry and it gets one
     * onSettingsReset per reset.
     */
    private final HashSet<SettingsChangeListener> listeners = new HashSet<SettingsChangeListener>();
    private ViewGroup previewContainer;
    private ViewGroup previewView;

    /**
     * Crops the part of the wallpaper behind previewContainer and uses it as the container
     * background. It runs from a global-layout callback so the container already has its final
     * size. If cropping throws, the error is logged; if no bitmap results, the background stays as
     * it was (null after a layout change).
     */
    void setWallpaperAsPreviewBackground() {
        Bitmap wallpaper = null;
        try {
            wallpaper = WallpaperUtils.captureWallpaperFragment(previewContainer);
        } catch (WallpaperUtils.WallpaperCropException e) {
            logger.logError(e.getMessage(), e);
        }
        if (wallpaper == null) {
            return;
        }
        Resources resources = getResources();
        BitmapDrawable background = new BitmapDrawable(resources, wallpaper);
        previewContainer.setBackground(background);
    }

    protected abstract int getContentLayoutId();

    /**
     * Reached only through getWidgetPreviewSettings, so it runs once per reset cycle, not on every
     * access.
     */
    protected abstract T createWidgetPreviewSettings();

    /**
     * Line count passed both to WidgetLinesBuilder in createRenderer and to reloadViews in
     * requestPreviewLayout, so both see the same value.
     */
    protected abstract int getElementLinesCount();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (!processIntentAndContinue(intent)) {
            return;
        }
        widgetInfo = WidgetUtils.getCachedInfo(this, widgetId);
        logger = LannoVoFacade.getStatistics();
        tracker = new WidgetStatsReporter(logger, LannoVoFacade.getClidConfig());

        setContentView(R.layout.lannovo_widget_base_configuration_activity);
        final ExpandableViewContainer container = (ExpandableViewContainer) ViewUtils2.findActivityView(this, R.id.expandable_preview_container);
        // Subclass content is attached inside the expandable container, which owns the expand
        // button tracked below.
        LayoutInflater.from(this).inflate(getContentLayoutId(), container, true);
        container.setExpandButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.reportPreviewExpandClicked();
            }
        });
        // The expand button's visibility is only settled after the first layout pass, so the
        // "shown" event is reported once from that pass.
        ViewUtils2.runOnceOnGlobalLayout(container, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (container.expandButton.getVisibility() == View.VISIBLE) {
                    tracker.reportPreviewExpandShown();
                }
            }
        });
        ViewUtils2.lockPortraitIfNeeded(this);
        ToolbarSetup.setupToolbar(this);

        // previewContainer carries the wallpaper background; previewView is the parent that
        // receives the applied RemoteViews.
        previewContainer = (ViewGroup) ViewUtils2.findActivityView(this, R.id.widget_preview_container);
        previewView = (ViewGroup) ViewUtils2.findActivityView(this, R.id.widget_preview);

        NestedScrollView configurationContainer = (NestedScrollView) ViewUtils2.findActivityView(this, R.id.configuration_activity_container);
        configurationContainer.setFillViewport(true);

        // Runs last because requestPreviewLayout writes into previewView, which must already be
        // found.
        init(intent);
    }

    /**
     * Default reads EXTRA_APPWIDGET_ID, keeps INVALID_APPWIDGET_ID when the extra is absent, and
     * always continues. An override returning false stops both onCreate and onNewIntent before any
     * further setup.
     */
    protected boolean processIntentAndContinue(Intent intent) {
        widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        return true;
    }

    /**
     * The renderer must exist first, since requestPreviewLayout reads remoteViewsFactory.
     */
    protected void init(Intent intent) {
        createRenderer();
        requestPreviewLayout();
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!processIntentAndContinue(intent)) {
            return;
        }
        widgetPreviewSettings = null;
        widgetInfo = WidgetUtils.getCachedInfo(this, widgetId);
        init(intent);
    }

    /**
     * Builds the pipeline from sample trend data to a RemoteViews factory. TrendPreviewRenderer
     * supplies the items and an InformerDataProvider wraps them. WidgetLinesBuilder then computes
     * the widget lines from the layout settings and getElementLinesCount. With zero lines, a
     * simple engine with a NeverCondition and an empty preference list is built. Otherwise a full
     * engine is built from the subclass settings and the line builder. The result replaces
     * remoteViewsFactory.
     */
    protected void createRenderer() {
        Collection<WidgetHost> trendsProviders = LannoVoFacade.getExtraInformers();
        TrendPreviewRenderer renderer = new TrendPreviewRenderer(this, trendsProviders);
        WidgetLifecycleListener widgetCallbacks = LannoVoFacade.getClidConfig();
        // The widget configuration is prepared with the lifecycle callbacks before either engine
        // receives it.
        WidgetUtils.prepareInfo(widgetInfo, widgetCallbacks);
        Object lock = InformerDataProvider.class;
        Map<String, CacheMarker> items = renderer.getItems();
        widgetCallbacks.onEnabled();
        // Assigned to the field before the line builder reads it back through currentRenderer.
        widgetRenderer = new InformerDataProvider(this, items, trendsProviders, false, null);
        WidgetDataProvider layoutSettings = getWidgetLayoutSettings();
        InformerDataProvider currentRenderer = this.widgetRenderer;
        int elementLinesCount = getElementLinesCount();
        WidgetLinesBuilder lineBuilder = new WidgetLinesBuilder(this, layoutSettings, currentRenderer, elementLinesCount, false);
        int linesCount = lineBuilder.getLines().size();
        // For example, if the builder yields an empty line list, linesCount is 0, noPreview is
        // true and the subclass settings are not used for this build.
        boolean noPreview = linesCount <= 0;
        WidgetPreviewSettings<?> prefs = noPreview ? new EmptyPreferenceList(Collections.emptyList()) : getWidgetPreviewSettings();
        WidgetComponentFactory factory = new WidgetComponentFactory(widgetCallbacks);
        WidgetViewFactory viewFactory;
        if (noPreview) {
            viewFactory = factory.createSimpleEngine(new WidgetEnabledCondition.NeverCondition(), prefs, widgetInfo, renderer.getItems());
        } else {
            Context applicationContext = getApplicationContext();
            Switchable clidCondition = LannoVoFacade.getEnabledSwitch();
            Togglable enableCondition;
            if (linesCount <= 0) {
                widgetCallbacks.onDisabled();
                enableCondition = new WidgetEnabledCondition.NeverCondition();
            } else {
                // Enabled state combines the application context, the current preview settings and
                // the global enabled switch.
                enableCondition = new WidgetEnabledCondition(applicationContext, prefs, clidCondition);
            }
            viewFactory = factory.createEngine(enableCondition, prefs, lineBuilder, widgetInfo, this.widgetRenderer,
                    renderer.getItems());
        }
        remoteViewsFactory = viewFactory;
    }

    /**
     * Wraps the current preview settings together with widgetInfo. It is called anew in
     * createRenderer and in requestPreviewLayout, so each call reflects the settings object in use
     * at that moment.
     */
    protected WidgetDataProvider getWidgetLayoutSettings() {
        return new WidgetRegionManager(getWidgetPreviewSettings(), widgetInfo);
    }

    public T getWidgetPreviewSettings() {
        if (widgetPreviewSettings == null) {
            widgetPreviewSettings = createWidgetPreviewSettings();
        }
        return widgetPreviewSettings;
    }

    /**
     * Clears the cached settings, tells every listener, then rebuilds the renderer; createRenderer
     * calls getWidgetPreviewSettings, which creates the fresh settings object.
     */
    protected void resetSettingsAndRecreateRenderer() {
        widgetPreviewSettings = null;
        for (SettingsChangeListener l : listeners) {
            l.onSettingsReset();
        }
        createRenderer();
    }

    @CallSuper
    @Override
    public void register(SettingsChangeListener listener) {
        listeners.add(listener);
    }

    @CallSuper
    @Override
    public void unregister(SettingsChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    @CallSuper
    protected void onPause() {
        // Settings are saved before the change list is read from the same settings object.
        saveSettings();

        // рассылаем список изменённых настроек
        WidgetPreviewSettings.ChangedPrefs changedPrefs = getWidgetPreviewSettings().getChanges();
        ArrayList<String> prefs = changedPrefs.getChangedPrefs();
        // Nothing is broadcast and nothing is reset when no preference names changed. Otherwise a
        // PREFS_CHANGED intent carries the name list, any extras and the widget id, and then
        // settings and renderer are rebuilt.
        if (!prefs.isEmpty()) {
            Context applicationContext = getApplicationContext();
            int widgetId = this.widgetId;
            Bundle extras = changedPrefs.getExtras();
            Intent it = new Intent("ru.yandex.lannovo.widget.PREFS_CHANGED")
                    .putStringArrayListExtra("changedPrefs", prefs);
            if (extras != null) {
                it.putExtras(extras);
            }
            WidgetIntents.attachWidgetId(it, widgetId);
            WidgetActionStarters.send(applicationContext, it);

            resetSettingsAndRecreateRenderer();
        }
        super.onPause();
    }

    protected abstract void saveSettings();

    @Override
    public void invalidatePreview() {
        applyPreviewRemoteViews(remoteViewsFactory.createRemoteViews(this, widgetId), false);
    }

    @Override
    public void requestPreviewLayout() {
        RemoteViews rv;
        if (remoteViewsFactory instanceof BaseWidgetViews) {
            WidgetDataProvider settings = getWidgetLayoutSettings();
            rv = ((BaseWidgetViews) remoteViewsFactory).reloadViews(this, settings, getElementLinesCount(), widgetId);
        } else {
            rv = remoteViewsFactory.createRemoteViews(this, widgetId);
        }
        applyPreviewRemoteViews(rv, true);
    }

    protected void applyPreviewRemoteViews(RemoteViews remoteViews, boolean layoutChanged) {
        // A changed layout may change the container size, so the old background is cleared and the
        // wallpaper is cropped again after the next layout pass.
        if (layoutChanged) {
            previewContainer.setBackground(null);
            ViewUtils2.runOnceOnGlobalLayout(previewContainer, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setWallpaperAsPreviewBackground();
                }
            });
        }

        ViewGroup previewSnapshot = null;
        try {
            // Inflates the RemoteViews with previewView as parent. Any failure is logged and
            // leaves the previous preview in place, because the old children are removed only
            // after a successful apply.
            previewSnapshot = (ViewGroup) remoteViews.apply(getApplicationContext(), previewView);
        } catch (Exception ignored) {
            LannoVoFacade.getStatistics().logError("BaseConfigurationActivity.applyPreviewRemoteViews", ignored);
        }
        if (previewSnapshot != null) {
            // The old snapshot is replaced by the new one, which fills the preview area and is
            // centered.
            previewView.removeAllViewsInLayout();
            previewView.addView(previewSnapshot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }
}
