/*
 * Decides which element names go on which widget lines. fillLines starts from the lines a
 * WidgetDataProvider supplies, then puts each unplaced standalone element (per isWidgetElement) on
 * its own line, then packs the other unplaced elements into rows of fixed width. LinesState tracks
 * the lines built so far, the names already placed and how many rows went in through addRow. The
 * constructor and refillLines each replace it with a fresh state.
 */
package ru.yandex.lannovo.widget.ext;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util2.RangeUtils;
import app.widget.ElementProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class WidgetLinesBuilder implements WidgetLinesSource {
    /**
     * Replaced on every fill, so a list obtained from an earlier getLines keeps the old lines.
     */
    @NonNull private LinesState lineState;

    @NonNull
    public ArrayList getLines() {
        return this.lineState.getLines();
    }

    /**
     * Rebuilds from scratch with the new arguments; nothing from the previous fill is kept.
     */
    public void refillLines(Context context, WidgetDataProvider config, WidgetDataSource source, int maxLines, boolean useRoundedDesign) {
        this.fillLines(context, config, source, maxLines, useRoundedDesign);
    }

    public WidgetLinesBuilder(Context context, WidgetDataProvider widgetConfig, WidgetDataSource source, int maxLines, boolean useRoundedDesign) {
        this.fillLines(context, widgetConfig, source, maxLines, useRoundedDesign);
    }

    private void fillLines(Context context, WidgetDataProvider widgetConfig, WidgetDataSource dataSource, int hardLimit, boolean useRoundedDesign) {
        int softLimit;
        this.lineState = new LinesState(dataSource);
        LinesState state = this.lineState;
        // MAX_VALUE passes through unchanged so that adding the version cannot overflow. Otherwise
        // a version of 1 and a hardLimit of 1, for example, give softLimit 2.
        if (hardLimit == Integer.MAX_VALUE) {
            softLimit = Integer.MAX_VALUE;
        } else {
            softLimit = widgetConfig.getVersion() + hardLimit;
        }
        int lineLimit = WidgetUtils.getHeightForRows(softLimit, context, useRoundedDesign);
        int step = widgetConfig.getIconResId();
        int previewCount = widgetConfig.getPreviewCount(context);
        int version = widgetConfig.getVersion();
        // The number of rows that fit the computed height, minus the version added above.
        // Configured lines are read only up to this count.
        int totalLimit = WidgetUtils.calcRows(context, lineLimit, step, previewCount, version, useRoundedDesign) - widgetConfig.getVersion();
        int i = 0;
        while (i < totalLimit) {
            List<String> items = widgetConfig.getItems(context, i);
            // The first empty line from the provider ends the configured lines.
            if (items.isEmpty()) break;
            state.addLine(items);
            ++i;
        }
        // Standalone names not yet placed each get their own line, until the total line count
        // reaches hardLimit.
        Iterator<String> singleIter = state.getSingleNames().iterator();
        while (singleIter.hasNext()) {
            String name = singleIter.next();
            if (state.getLines().size() >= hardLimit) break;
            if (state.isUsed(name)) continue;
            state.addSingle(name);
        }
        List accumulator = null;
        int maxPerLine = widgetConfig.getTitleResId();
        // maxRows caps the total addRow count, which includes configured rows. For example, five
        // regular names a to e with maxPerLine 2 give ceil(5/2) = 3. With no configured rows, a,b
        // and c,d become rows and e is left in the accumulator.
        int maxRows = (int)Math.ceil((double)state.getRegularNames().size() / (double)maxPerLine);
        Iterator<String> regularIter = state.getRegularNames().iterator();
        while (regularIter.hasNext()) {
            String name = regularIter.next();
            if (state.getLines().size() >= hardLimit) break;
            if (state.getLineCount() >= maxRows) break;
            if (state.isUsed(name)) continue;
            if (accumulator == null) {
                accumulator = new ArrayList(maxPerLine);
            }
            accumulator.add(name);
            if (accumulator.size() >= maxPerLine) {
                state.addRow((List<String>) accumulator);
                accumulator = null;
            }
        }
        // A partly filled row goes through addLine, so a lone "Time" there becomes "TimeBig".
        if (accumulator != null) {
            state.addLine((List<String>) accumulator);
        }
    }

    private static final class LinesState {
        @NonNull
        private ArrayList lines;
        @NonNull
        private ArrayList flatItems;
        @NonNull
        private HashSet usedNames;
        @NonNull
        private LinkedHashSet regularNames;
        @NonNull
        private LinkedHashSet singleNames;
        private int lineCount;

        public LinesState(WidgetDataSource source) {
            super();
            this.lines = new ArrayList();
            this.flatItems = new ArrayList();
            this.usedNames = new HashSet();
            this.regularNames = new LinkedHashSet();
            this.singleNames = new LinkedHashSet();
            // The source must be an InformerDataProvider; any other WidgetDataSource fails this
            // cast.
            InformerDataProvider dataSource = (InformerDataProvider) source;
            ArrayList<String> orderedKeys = dataSource.getOrderedKeys();
            Iterator<String> iterator = orderedKeys.iterator();
            while (iterator.hasNext()) {
                ElementProvider element;
                String key = iterator.next();
                element = dataSource.getInformerFor(key);
                if (element == null) continue;
                // Names whose provider is null are skipped. The linked sets keep getOrderedKeys
                // order and drop repeats.
                boolean widgetElement = dataSource.isWidgetElement(key);
                (widgetElement ? this.singleNames : this.regularNames).add(key);
            }
        }

        @NonNull
        public LinkedHashSet getSingleNames() {
            return this.singleNames;
        }

        public LinkedHashSet getRegularNames() {
            return this.regularNames;
        }

        public ArrayList getLines() {
            return this.lines;
        }

        public int getLineCount() {
            return this.lineCount;
        }

        public void addLine(@NonNull List<String> names) {
            if (RangeUtils.isEmptyCollection(names)) {
                return;
            }
            // A one-name line is special-cased: "Time" becomes "TimeBig", and a standalone name is
            // placed through addSingle, so it does not count toward lineCount.
            if (names.size() == 1) {
                String name = names.get(0);
                if ("Time".equals(name)) {
                    names = Collections.singletonList("TimeBig");
                } else if (this.singleNames.contains(name)) {
                    this.addSingle(name);
                    return;
                }
            }
            this.addRow(names);
        }

        public void addRow(@NonNull List<String> names) {
            if (RangeUtils.isEmptyCollection(names)) {
                return;
            }
            this.lines.add(names);
            this.flatItems.addAll(names);
            // lineCount counts only rows added here, while lines.size() also includes single
            // lines.
            ++this.lineCount;
        }

        public void addSingle(String name) {
            this.lines.add(Collections.singletonList(name));
            this.usedNames.add(name);
        }

        public boolean isUsed(String name) {
            // A name counts as placed if it went in as a single or appears in any row.
            return this.usedNames.contains(name) || this.flatItems.contains(name);
        }
    }
}
