/*
 * One selectable row of the informer lines list. It wraps a list of element providers and a
 * selected flag, builds its summary by joining the element titles, and looks up a line name by
 * position in a names array that all rows share.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.lannovo.widget.ext.preferences.SelectableItem;
import app.widget.ElementProvider;

final class InformerLinePreference extends SelectableItem<List<ElementProvider>> {

    private final String delimiter;
    private final String[] lineNames;

    InformerLinePreference(final List<ElementProvider> elements, final String[] lineNames,
                                  final String summaryDelimiter, final boolean selected) {
        super(elements, selected);
        this.lineNames = lineNames;
        this.delimiter = summaryDelimiter;
    }

    /**
     * Titles are taken from each element's getTitle in list order. For example, titles A and B
     * with the delimiter ", " give "A, B", and an empty element list gives an empty string.
     */
    public String getSummary(final Context context) {
        // return line elements separated by delimiter
        final List<ElementProvider> elements = getElement();
        final List<String> names = new ArrayList<String>(elements.size());
        for (final ElementProvider element : elements) {
            names.add(element.getTitle(context));
        }
        return TextUtils.join(delimiter, names);
    }

    public String getLineName(final int position) {
        // The position must lie between 0 and lineNames.length - 1, or this throws
        // ArrayIndexOutOfBoundsException.
        return lineNames[position];
    }
}
