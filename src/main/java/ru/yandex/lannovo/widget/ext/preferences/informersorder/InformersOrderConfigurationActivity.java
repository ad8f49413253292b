package ru.yandex.lannovo.widget.ext.preferences.informersorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.widget.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.AppUtils;
import app.util2.ViewUtils2;
import app.widget.ElementProvider;
import ru.yandex.lannovo.widget.ext.InformerDataProvider;
import ru.yandex.lannovo.widget.ext.WidgetDataProvider;
import ru.yandex.lannovo.widget.ext.WidgetIdSettings;
import ru.yandex.lannovo.widget.ext.WidgetPreferences;
import ru.yandex.lannovo.widget.ext.WidgetSettings;
import ru.yandex.lannovo.widget.ext.preferences.BaseConfigurationActivity;
import ru.yandex.lannovo.widget.ext.preferences.ElementListBinder;
import ru.yandex.lannovo.widget.ext.preferences.ElementListController;
import ru.yandex.lannovo.widget.ext.preferences.SectionAlphaDecoration;
import ru.yandex.lannovo.widget.ext.preferences.WidgetPreviewSettings;

public class InformersOrderConfigurationActivity extends BaseConfigurationActivity
{
    public static final int DEFAULT_LINE = 0;

    /**
     * Created on the first populateElements call and reused afterwards, so the list keeps one
     * binder and decoration across resets.
     */
    @Nullable
    private ElementListBinder<OrderElementsAdapter> adapterWrapper;

    OrderElementsAdapter adapter;
    RecyclerView elementsList;

    /**
     * Index of the widget line being edited, read from the LINE extra; it selects which saved
     * order is loaded and where saveSettings writes.
     */
    private int line;

    @Override
    protected int getContentLayoutId() {
        return R.layout.lannovo_widget_informers_configuration_activity_content;
    }

    @Override
    protected int getElementLinesCount() {
        return 1;
    }

    @Override
    protected boolean processIntentAndContinue(Intent intent) {
        // When the base class stops processing, the extras are not read and false is passed on.
        if (!super.processIntentAndContinue(intent)) {
            return false;
        }
        line = intent.getIntExtra("LINE", DEFAULT_LINE);

        if (intent.hasExtra("TITLE")) {
            String title = intent.getStringExtra("TITLE");
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }

        return true;
    }

    @Override
    protected final WidgetPreviewSettings createWidgetPreviewSettings() {
        WidgetIdSettings settings = new WidgetIdSettings(widgetId);
        InformerDataProvider provider = widgetRenderer;
        // idsLeft starts as every key the renderer offers; ids are taken out as they are placed,
        // so whatever remains afterwards was absent from the saved order.
        ArrayList<String> idsLeft = new ArrayList<>(provider.getOrderedKeys());
        ArrayList<ElementProvider> orderedItems = new ArrayList<>(idsLeft.size());

        // Add elements from saved order, preserving it
        List<String> orderedIds = settings.getLineElements(this, line);
        for (String id : orderedIds) {
            // Checking idsLeft also drops duplicates: a saved id that appears twice is removed on
            // its first pass and skipped on the second. Widget elements and ids the renderer no
            // longer offers are skipped.
            if (idsLeft.contains(id) && !provider.isWidgetElement(id)) {
                // not provided informers are filtered then
                ElementProvider element = provider.getInformerFor(id);
                if (element != null) {
                    orderedItems.add(element);
                    idsLeft.remove(id);
                }
            }
        }

        // Example: keys [a, b, c, d] that are all informers, with saved order [c, x, a], give [c,
        // a] here, so enabledCount is 2; x is skipped because it is not a key, and b and d are
        // appended below unchecked.
        int enabledCount = orderedItems.size();

        // Add elements missing from saved order, but disabled
        for (String id : idsLeft) {
            if (!provider.isWidgetElement(id)) {
                ElementProvider element = provider.getInformerFor(id);
                if (element != null) {
                    orderedItems.add(element);
                }
            }
        }

        // The count passed here is the number of saved items actually added above.
        // populateElements checks as many leading items as getElementIds() returns.
        return new OrderPreviewSettings(orderedItems, line,
                widgetInfo.getMinWidth(), enabledCount,
                WidgetPreferences.getTransparency(this, widgetId),
                WidgetPreferences.isTrendEnabled(this, widgetId),
                WidgetPreferences.isPersonalCollectionsEnabled(this, widgetId),
                settings.isSearchLineShown(this), settings.isTrendEnabled(this));
    }

    @Override
    protected final WidgetDataProvider getWidgetLayoutSettings() {
        // The layout settings wrap the current preview settings, so the rendered preview reads its
        // element ids from them.
        return new WidgetLayoutSettings(getWidgetPreviewSettings(), line, widgetInfo.getMinWidth());
    }

    @Override
    protected final void applyPreviewRemoteViews(RemoteViews views, boolean landscape) {
        // The search and control-button rows are hidden before the base class applies its own
        // changes to the same views.
        views.setViewVisibility(R.id.lannovo_search_line, View.GONE);
        views.setViewVisibility(R.id.widget_control_buttons_line, View.GONE);
        super.applyPreviewRemoteViews(views, landscape);
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        elementsList = (RecyclerView) ViewUtils2.findActivityView(this, R.id.elements_list);
        elementsList.setNestedScrollingEnabled(false);
        // The casts here and below rely on the preview settings being the OrderPreviewSettings
        // built by createWidgetPreviewSettings.
        populateElements(((OrderPreviewSettings) getWidgetPreviewSettings()));
    }

    @Override
    public void finish() {
        // getChanges lists ELEMENTS only when the settings report a change, so the caller gets
        // RESULT_OK only then; the result has to be set before super.finish() delivers it.
        List<String> changedPrefs = ((OrderPreviewSettings) getWidgetPreviewSettings()).getChanges()
                .getChangedPrefs();
        setResult(changedPrefs.contains("ELEMENTS") ? Activity.RESULT_OK : Activity.RESULT_CANCELED);

        super.finish();
    }

    @Override
    protected void resetSettingsAndRecreateRenderer() {
        super.resetSettingsAndRecreateRenderer();
        // After the base class resets the settings, the rows are rebuilt from the new preview
        // settings so the list matches them.
        populateElements((OrderPreviewSettings) getWidgetPreviewSettings());
    }

    /**
     * Rebuilds the rows on each call: a new reloader and adapter are created, while the binder is
     * reused after the first call with only its section start updated.
     */
    private void populateElements(OrderPreviewSettings settings) {
        int enabledIconsNumber = settings.getElementIds().size();
        // widgetInfo.getMinWidth() serves as the position where the decoration draws its header
        // and as the adapter's positionOffset.
        int sectionStart = widgetInfo.getMinWidth();
        ElementsReloader reloader = new ElementsReloader();
        if (adapterWrapper == null) {
            SectionHeaderDecoration sectionDecoration = new SectionHeaderDecoration(this, sectionStart);
            adapterWrapper = new ElementListBinder<>(elementsList, reloader, sectionDecoration);
        } else {
            adapterWrapper.setSectionStart(sectionStart);
        }

        List<ElementProvider> providers = settings.getItems();
        ArrayList<OrderElement> items = new ArrayList<>(providers.size());
        for (int i = 0; i < providers.size(); i++) {
            ElementProvider provider = providers.get(i);
            // Leading items are checked: with six providers and two saved ids, rows 0 and 1 start
            // checked and rows 2 to 5 unchecked.
            items.add(new OrderElement(this, provider, i < enabledIconsNumber));
        }

        // The reloader becomes the adapter's itemMover, which ElementCheckListener hands to
        // setItemChecked with each checkbox change.
        adapter = new OrderElementsAdapter(items, reloader, sectionStart);
        adapterWrapper.bind(adapter);
    }

    @Override
    protected void saveSettings() {
        // Persists only the ids of the checked leading items, in their current order, for this
        // line and widget.
        WidgetPreferences.saveElements(this,
                ((OrderPreviewSettings) getWidgetPreviewSettings()).getElementIds(),
                line, widgetId);
    }

    private static final class WidgetLayoutSettings implements WidgetDataProvider {
        private final WidgetSettings count;
        private final int width;
        private final int line;

        WidgetLayoutSettings(WidgetPreviewSettings count, int line, int width) {
            this.count = count;
            this.width = width;
            this.line = line;
        }

        @Override
        public int getIconResId() {
            return 1;
        }

        @Override
        public int getPreviewCount(@NonNull Context context) {
            return 1;
        }

        @Override
        public int getTitleResId() {
            return width;
        }

        @Override
        public int getVersion() {
            return 0;
        }

        @NonNull
        @Override
        public List<String> getItems(Context context, int line) {
            return line == 0 ? count.getLineElements(context, this.line) : Collections.<String>emptyList();
        }
    }

    class ElementsReloader extends ElementListController<ElementProvider, OrderElement> {

        ElementsReloader() {
            super(elementsList);
        }

        @Override
        protected void onUpdate() {
            // adapter is read from the activity field at call time, so even an older reloader
            // applies the adapter from the latest populateElements; the preview is then laid out
            // again to follow the list.
            ElementListController.applySelection(adapter, getWidgetPreviewSettings());
            requestPreviewLayout();
        }
    }

    /**
     * Decoration that separates the list at activeFromPosition with a gap, a divider line and an
     * uppercase section title drawn in that gap.
     */
    private static final class SectionHeaderDecoration extends SectionAlphaDecoration {

        private final Paint linePaint;
        private final TextPaint textPaint;
        private final int sectionPadding;
        private final int halfDivider;
        private final String sectionTitle;
        private final int textPaddingLeft;
        private final int textPaddingTop;
        private final int textSize;
        private final int linePadding;

        SectionHeaderDecoration(@NonNull Context context, int activeFrom) {
            super(context, activeFrom);
            sectionPadding = context.getResources().getDimensionPixelSize(R.dimen.lannovo_widget_preferences_element_list_section_padding);
            linePadding = context.getResources().getDimensionPixelSize(R.dimen.lannovo_widget_informers_line_padding_vertical);

            sectionTitle = context.getResources().getString(R.string.lannovo_widget_preferences_element_list_section_title)
                    .toUpperCase(AppUtils.getLocale(context));
            textSize = context.getResources().getDimensionPixelSize(R.dimen.lannovo_widget_preferences_element_list_section_text_size);
            textPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.lannovo_widget_preferences_element_list_section_text_padding_left);
            textPaddingTop = context.getResources().getDimensionPixelSize(R.dimen.lannovo_widget_preferences_element_list_section_text_padding_top);
            int dividerSize = context.getResources().getDimensionPixelSize(R.dimen.lannovo_widget_preferences_element_list_divider_size);
            // Half the stroke width, used to keep the divider, which is stroked centered on its y,
            // inside the gap.
            halfDivider = dividerSize / 2;
            int textColor = ContextCompat.getColor(context, R.color.lannovo_widget_preferences_element_list_section_text);
            int dividerColor = ContextCompat.getColor(context, R.color.lannovo_divider_color);

            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(textColor);
            textPaint.setSubpixelText(true);
            textPaint.setTextSize(textSize);
            textPaint.setFakeBoldText(true);

            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(dividerColor);
            linePaint.setStrokeWidth(dividerSize);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = parent.getChildAdapterPosition(view);

            // outRect.set replaces every side the superclass set for the section row, leaving only
            // a top gap of sectionPadding; the row just before it keeps its offsets plus
            // linePadding below. Example: with activeFromPosition 4, row 4 gets the top gap and
            // row 3 the extra bottom space.
            if (itemPosition == activeFromPosition) {
                outRect.set(0, sectionPadding, 0, 0);
            } else if (itemPosition + 1 == activeFromPosition) {
                outRect.bottom += linePadding;
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // The section row is looked up by child index equal to activeFromPosition; when fewer
            // children are attached, nothing is drawn.
            if (activeFromPosition >= parent.getChildCount()) {
                return;
            }
            View sectionView = parent.getChildAt(activeFromPosition);
            // Example: top 200, sectionPadding 40 and divider 2 give y 161, so the 2-pixel stroke
            // covers 160 to 162, the top of the gap.
            float linePosition = sectionView.getTop() - sectionPadding + halfDivider;
            c.drawLine(sectionView.getLeft(), linePosition,
                    sectionView.getRight(), linePosition, linePaint);

            float textLeft = textPaddingLeft + sectionView.getLeft();
            // drawText takes the baseline, so adding textSize puts the title roughly
            // textPaddingTop below the line.
            float textTop = linePosition + textPaddingTop + textSize;
            c.drawText(sectionTitle, textLeft, textTop, textPaint);
        }
    }
}
