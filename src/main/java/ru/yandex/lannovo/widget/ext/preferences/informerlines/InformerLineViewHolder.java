/*
 * Binds one row of the informer lines list: it shows the line name and summary, mirrors the line's
 * selected state in the checkbox, and routes taps. Checkbox changes reach the shared
 * OnItemCheckedListener only while the row is checkable. A tap on a row below the visible count
 * opens the order configuration screen for that line, except that a line whose single element is a
 * widget element shows a toast instead. A tap at or past the visible count shows the help dialog.
 * Both listeners read the adapter position at event time and ignore a negative position.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.yandex.widget.R;

import java.util.List;

import app.widget.ElementProvider;
import ru.yandex.lannovo.widget.ext.InformerDataProvider;
import ru.yandex.lannovo.widget.ext.preferences.ElementViewHolder;
import ru.yandex.lannovo.widget.ext.preferences.informerlines.InformerLinesFragment.LineEntryMarker;
import ru.yandex.lannovo.widget.ext.preferences.ElementListAdapter.OnItemCheckedListener;
import ru.yandex.lannovo.widget.ext.preferences.informersorder.InformersOrderConfigurationActivity;

final class InformerLineViewHolder extends ElementViewHolder {
    protected InformerLineViewHolder(View itemView) {
        super(itemView);
        Resources resources = itemView.getResources();
        // The title color is set once here because bind never changes it, so it stays the same for
        // every row this holder is reused for.
        int mainTextColor = resources.getColor(R.color.lannovo_widget_preferences_line_item_title);
        titleView.setTextColor(mainTextColor);
    }

    final void bind(InformerLinePreference linePreference, int position, boolean isCheckable, final LineEntryMarker entryMarker,
                     final OnItemCheckedListener listener) {
        Context context = itemView.getContext();
        // The line name is looked up by the bound position, while the summary comes from the
        // preference itself.
        bind(null, linePreference.getLineName(position), linePreference.getSummary(context));

        boolean lineSelected = linePreference.isSelected();
        checkBox.setChecked(lineSelected);
        // A non-checkable row still shows the selection state but does not react to taps on the
        // box.
        checkBox.setClickable(isCheckable);

        if (isCheckable) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The current adapter position is used instead of the bound one, which may be
                    // stale after items move; a negative value means the row has no position and
                    // the event is dropped.
                    int position = getAdapterPosition();
                    if (position < 0) {
                        return;
                    }
                    listener.onItemChecked(position, isChecked);
                }
            });
        } else {
            // Removes any listener left from an earlier checkable binding of this reused holder,
            // so checkbox changes on a non-checkable row are not reported.
            checkBox.setOnCheckedChangeListener(null);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int lineIndex = getAdapterPosition();
                if (lineIndex < 0) {
                    return;
                }
                // Only indexes below the visible count are real lines. For example, with 3 visible
                // lines, index 3 falls through to the help dialog branch.
                if (lineIndex < entryMarker.settings.getVisibleCount()) {
                    InformerLinesFragment fragment = entryMarker.fragment;
                    List<ElementProvider> line = fragment.state.getSettings().getItems().get(lineIndex);
                    int lineSize = line.size();
                    // A line of at most one element is checked first: if that element is a widget
                    // element, the toast names it and the order screen is not opened.
                    if (lineSize <= 1) {
                        InformerDataProvider previewController = fragment.getPreviewController();
                        String elementId = line.get(0).getId();
                        if (previewController.isWidgetElement(elementId)) {
                            if (lineSize > 0) {
                                String title = line.get(0).getTitle(entryMarker.context);
                                Object[] formatArgs = new Object[1];
                                formatArgs[0] = title;
                                String message = fragment.getResources().getString(R.string.lannovo_widget_non_configurable_informer, formatArgs);
                                Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                    }

                    // The screen title comes from the marker's precomputed titles array, indexed
                    // by the same line index as the line list.
                    String title = entryMarker.titles[lineIndex];
                    Intent linesOrderConfigurationIntent = new Intent(fragment.getContext(), InformersOrderConfigurationActivity.class)
                            .putExtra("LINE", lineIndex)
                            .putExtra("appWidgetId", entryMarker.widgetId)
                            .putExtra("TITLE", title);
                    // The activity is started through the fragment, so its result is delivered to
                    // that fragment with request code 1.
                    fragment.startActivityForResult(linesOrderConfigurationIntent, 1, null);
                } else {
                    InformerLinesFragment.HelpDialogFragment dialog = new InformerLinesFragment.HelpDialogFragment();
                    // The dialog is shown through the lines fragment's parent fragment manager.
                    dialog.show(entryMarker.fragment.getParentFragmentManager(), null);
                }
            }
        });
    }
}
