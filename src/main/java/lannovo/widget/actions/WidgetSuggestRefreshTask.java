/*
 * For each widget, removes from every informer line the elements that the informer data provider
 * no longer lists. If anything was removed, it rewrites all lines with the surviving ones moved to
 * the front and stores a new line count. The handler queues it for non-empty widget update
 * broadcasts, before the widgets are redrawn.
 */
package lannovo.widget.actions;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.widget.ext.InformerDataProvider;
import ru.yandex.lannovo.widget.ext.WidgetPreferences;
import ru.yandex.lannovo.widget.ext.WidgetUtils;

import widget.standalone.WidgetConfiguration;

final class WidgetSuggestRefreshTask implements Runnable {
    final Context context;
    final int[] widgetIds;

    WidgetSuggestRefreshTask(Context context, int[] widgetIds) {
        this.context = context;
        this.widgetIds = widgetIds;
    }

    @Override
    public void run() {
        List<String> availableElements = new InformerDataProvider(context, LannoVoFacade.getExtraInformers(),
                Collections.emptyMap()).getOrderedKeys();
        for (int widgetId : widgetIds) {
            WidgetConfiguration info = WidgetUtils.getCachedInfo(context, widgetId);
            int maxInformerLines = info.getMaxRows() - 1;
            info.reset();
            boolean reset = false;
            List<List<String>> lines = new ArrayList<>(maxInformerLines);
            for (int i = 0; i < maxInformerLines; i++) {
                List<String> elementsList = WidgetPreferences.getElementsList(context, i, widgetId);
                List<String> newElementsList = new ArrayList<>(elementsList);
                // retainAll returns true if it removed anything; a line that ends up empty is left
                // out of lines, so the later lines move up.
                boolean elementsChanged = newElementsList.retainAll(availableElements);
                if (!newElementsList.isEmpty()) {
                    lines.add(newElementsList);
                }
                reset |= elementsChanged;
            }
            if (reset) {
                int linesCount = lines.size();
                int lineNumber;
                for (lineNumber = 0; lineNumber < maxInformerLines; lineNumber++) {
                    List<String> elements = lineNumber < linesCount ? lines.get(lineNumber) : Collections.<String>emptyList();
                    WidgetPreferences.saveElements(context, elements, lineNumber, widgetId);
                }
                info.reset();
                // The stored count is the number of kept lines plus one; with two kept lines it
                // saves 3.
                lineNumber = linesCount + 1;
                WidgetPreferences.saveLinesCount(context, widgetId, lineNumber);
            }
        }
    }
}
