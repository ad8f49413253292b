/*
 * Fragment that shows the widget's informer lines as a RecyclerView the user can drag.
 * setupLinesList builds the rows from the presenter's settings and pairs them with a divider
 * decoration and a binder that tracks where the active section starts. It runs once the activity
 * is created and again on every settings reset. Between onStart and onStop the fragment is
 * registered with its context as a settings listener, and list edits reach the settings through
 * LinesUpdater, which also asks the host for a new preview layout.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.widget.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.widget.ext.InformerDataProvider;
import ru.yandex.lannovo.widget.ext.WidgetDataSource;
import ru.yandex.lannovo.widget.ext.preferences.ElementListAdapter;
import ru.yandex.lannovo.widget.ext.preferences.ElementListBinder;
import ru.yandex.lannovo.widget.ext.preferences.ElementListController;
import ru.yandex.lannovo.widget.ext.preferences.SectionAlphaDecoration;
import ru.yandex.lannovo.widget.ext.preferences.SettingsChangeListener;
import ru.yandex.lannovo.widget.ext.preferences.SettingsChangeObservable;
import app.util2.ViewUtils2;
import app.widget.ElementProvider;

public class InformerLinesFragment extends Fragment implements SettingsChangeListener {

    /**
     * Tab entry that supplies the informers title and a new InformerLinesFragment on each call.
     */
    static final class InformersFactory implements InformerLinesTab {
        @Override
        public int getTitleResId() {
            return R.string.lannovo_widget_preferences_screen_informers;
        }

        @Override
        public Fragment createFragment() {
            return new InformerLinesFragment();
        }
    }

    /**
     * Help dialog whose positive button opens the expand-help URL through ExpandHelpClickListener.
     */
    public static class HelpDialogFragment extends DialogFragment {

        @Override
        public final Dialog onCreateDialog(final Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(R.string.lannovo_widget_expand_help_title);
            builder.setMessage(R.string.lannovo_widget_expand_help_message);
            builder.setPositiveButton(R.string.lannovo_widget_expand_help_button, new ExpandHelpClickListener(this));

            return builder.create();
        }
    }

    /**
     * Rebuilt on every setupLinesList call; LinesUpdater reads the current value when it applies a
     * selection.
     */
    InformerLinesAdapter linesAdapter;

    /**
     * Looked up again on every setupLinesList call; each LinesUpdater captures the value it holds
     * at construction time.
     */
    RecyclerView elementsList;

    /**
     * True only while this fragment is registered with a SettingsChangeObservable context. It
     * prevents registering or unregistering twice.
     */
    private boolean registered;

    private InformerDataProvider previewController;

    private ElementListBinder<InformerLinesAdapter> dragHelper;

    /**
     * Created together with the fragment; onAttach attaches it to the host activity and onDestroy
     * clears it.
     */
    final InformerLinesPresenter2 state = new InformerLinesPresenter2();

    /**
     * Does nothing while getView() is null. Each call builds a new adapter, but the binder and its
     * divider decoration are created once and later only get a new section start.
     */
    private void setupLinesList() {
        final View v = getView();
        if (v == null) {
            return;
        }

        final Context context = v.getContext();
        elementsList = (RecyclerView) ViewUtils2.findChildView(v, R.id.elements_list);

        final InformerLinesPreviewSettings prefSettings = state.getSettings();
        // The visible line count marks where the active section starts, and rows before it count
        // as checked.
        final int activeStart = prefSettings.getVisibleCount();
        final int visibleLines = prefSettings.getColorScheme(context);
        // A new controller is made on every call. It must come after elementsList is assigned
        // above, because its constructor captures the list.
        final LinesUpdater listController = new LinesUpdater();
        if (dragHelper == null) {
            dragHelper = new ElementListBinder<InformerLinesAdapter>(elementsList, listController,
                    new DividerDecoration(context, activeStart));
        } else {
            dragHelper.setSectionStart(activeStart);
        }

        final int maxLinesCount = prefSettings.getMaxLinesCount();
        // fill settings
        final String[] lineNames = getResources().getStringArray(R.array.lannovo_widget_preferences_line_names);
        // The widget id comes from the host activity's intent extra, and is INVALID_APPWIDGET_ID
        // when the extra is absent.
        final LineEntryMarker callback = new LineEntryMarker(this, context, prefSettings, lineNames,
                requireActivity().getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));

        final List<List<ElementProvider>> previewLines = prefSettings.getItems();
        final String lineSummaryDelimiter = getString(R.string.lannovo_widget_preferences_line_summary_delimiter);
        // A negative value falls back to activeStart. Example: with activeStart 2, a value of -1
        // checks rows 0 and 1, while a value of 3 checks rows 0 to 2.
        final int checkedItemsCount = visibleLines < 0 ? activeStart : visibleLines;
        final ArrayList<InformerLinePreference> lines = new ArrayList<InformerLinePreference>(previewLines.size());
        for (int i = 0; i < previewLines.size(); i++) {
            final List<ElementProvider> elementList = previewLines.get(i);
            lines.add(new InformerLinePreference(elementList, lineNames, lineSummaryDelimiter,
                    i < checkedItemsCount));
        }

        linesAdapter = new InformerLinesAdapter(lines, callback, listController,
                activeStart);
        // The new adapter is bound to the existing binder, which keeps its decoration and updated
        // section start.
        dragHelper.bind(linesAdapter);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The guard stops a repeated onStart from registering twice. A context that is not a
        // SettingsChangeObservable leaves registered false.
        if (!registered) {
            final Context context = getContext();
            if (context instanceof SettingsChangeObservable) {
                ((SettingsChangeObservable) context).register(this);
                registered = true;
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The fragment unregisters only if it registered earlier, and clears the flag so a later
        // onStart can register again.
        if (registered) {
            final Context context = getContext();
            if (context instanceof SettingsChangeObservable) {
                ((SettingsChangeObservable) context).unregister(this);
                registered = false;
            }
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 is the only one handled here; every other result goes to the superclass.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                boolean registeredHere = false;
                // If the fragment is not already registered, it registers only for the duration of
                // the reset and unregisters right after, so registration ends in the same state it
                // started in.
                if (!registered) {
                    final Context context = getContext();
                    if (context instanceof SettingsChangeObservable) {
                        ((SettingsChangeObservable) context).register(this);
                        registered = true;
                        registeredHere = true;
                    }
                }
                // The settings are reset before the host lays out the preview again, so that
                // layout uses the reset values.
                state.resetSettings();
                state.getHost().requestPreviewLayout();
                if (registeredHere) {
                    final Context context = getContext();
                    if (context instanceof SettingsChangeObservable) {
                        ((SettingsChangeObservable) context).unregister(this);
                        registered = false;
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lannovo_widget_informer_lines_preferences_screen, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the shared presenter state when the fragment is destroyed.
        state.clear();
    }

    @Override
    public final void onSettingsReset() {
        setupLinesList();
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is built here because the view exists by now, and setupLinesList returns early
        // while getView() is null.
        setupLinesList();
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // The host must be an InformerLinesActivity, or this cast throws ClassCastException. The
        // activity is passed for both of attach's activity parameters.
        final InformerLinesActivity activity = (InformerLinesActivity) getActivity();
        state.attach(context, activity, activity);
    }

    /**
     * Created on the first call and reused afterwards. It is built from the context at that time,
     * the facade's extra informers and an empty map.
     */
    final InformerDataProvider getPreviewController() {
        if (previewController == null) {
            Object elementsToApply = InformerDataProvider.defaultElements;
            previewController = new InformerDataProvider(getContext(), LannoVoFacade.getExtraInformers(), Collections.emptyMap());
        }
        return previewController;
    }

    /**
     * What a line row needs when it is clicked: the fragment, the line settings, the line names and
     * the widget id for the order screen.
     */
    static final class LineEntryMarker implements ElementListAdapter.ListEntryMarker {
        final InformerLinesFragment fragment;
        final Context context;
        final InformerLinesPreviewSettings settings;
        final String[] titles;
        final int widgetId;

        LineEntryMarker(final InformerLinesFragment fragment, final Context context,
                        final InformerLinesPreviewSettings settings, final String[] titles, final int widgetId) {
            this.fragment = fragment;
            this.context = context;
            this.settings = settings;
            this.titles = titles;
            this.widgetId = widgetId;
        }
    }

    /**
     * Controller for list edits. On each update it copies the adapter's current selection into the
     * settings and requests a new preview layout.
     */
    final class LinesUpdater extends ElementListController<List<ElementProvider>, InformerLinePreference> {

        LinesUpdater() {
            // Captures elementsList at construction, so it has to be created after the list view
            // is found.
            super(elementsList);
        }

        @Override
        protected final void onUpdate() {
            ElementListController.applySelection(linesAdapter, state.getSettings());
            state.getHost().requestPreviewLayout();
        }
    }

    /**
     * Draws a line under each visible row, on top of what the section alpha superclass does.
     */
    private final class DividerDecoration extends SectionAlphaDecoration {
        private final int dividerSize;
        private final int halfDivider;

        private final Paint paint;

        DividerDecoration(final Context context, final int activeStart) {
            super(context, activeStart);

            dividerSize = context.getResources()
                    .getDimensionPixelSize(R.dimen.lannovo_widget_preferences_element_list_divider_size);
            // Half the size centres the stroke in the gap. Example: with a 4px divider the line
            // sits 2px below the child's bottom, and its 4px stroke fills the whole 4px offset.
            halfDivider = dividerSize / 2;

            final int color = ContextCompat.getColor(context, R.color.lannovo_widget_configuration_line_divider);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStrokeWidth(dividerSize);
        }

        @Override
        public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                                   final RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Each row gets extra bottom space equal to the divider size, added to whatever offset
            // the superclass set.
            outRect.bottom += dividerSize;
        }

        @Override
        public final void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // draw dividers
            for (int i = 0; i < parent.getChildCount(); i++) {
                final View child = parent.getChildAt(i);
                final int top = child.getBottom() + halfDivider;
                c.drawLine(child.getLeft(), top, child.getRight(), top, paint);
            }
        }
    }
}
