/*
 * Holds styleable attribute id arrays that views read through obtainStyledAttributes by index. It
 * also builds a cached, insertion-ordered set of element keys: first the defaults from
 * InformerDataProvider, then the side names of each enabled WidgetHost that is also a
 * WidgetDependencies. The set is built once and the same instance is returned on every later call.
 */
package ru.yandex.lannovo.widget.ext;

import com.yandex.widget.R;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.yandex.searchlib.LannoVoFacade;
import lannovo.trends.WidgetHost;
import widget.standalone.WidgetDependencies;

public final class WidgetAttributes {
    public static final int[] layoutAttrs = new int[]{
            android.R.attr.layout,
            android.R.attr.max,
            android.R.attr.defaultValue,
            R.attr.lannovo_increment,
            R.attr.lannovo_labelFormat,
            R.attr.lannovo_labelTextAppearance,
            R.attr.lannovo_min,
            R.attr.lannovo_showValuePopup,
            R.attr.lannovo_showValueRange,
            R.attr.lannovo_valueRangeFormat
    };

    /**
     * Order matters here: ExpandableViewContainer reads index 0 as the expand speed, 1 as the self
     * percent and 2 as the screen percent, so reordering changes which value each setting
     * receives.
     */
    public static final int[] expandableAttrs = new int[]{
            R.attr.lannovo_expandSpeed,
            R.attr.lannovo_maxExpandableSelfPercent,
            R.attr.lannovo_maxNotExpandableScreenPercent
    };

    public static final int[] containerAttrs = new int[]{
            R.attr.lannovo_layout_expandableContainerViewType
    };

    public static final int[] labelAttrs = new int[]{
            R.attr.lannovo_labelBackground,
            R.attr.lannovo_labelTextColor,
            R.attr.lannovo_labelTextSize,
            R.attr.lannovo_labelXPositionDelta,
            R.attr.lannovo_labelYPositionDelta,
            R.attr.lannovo_popupEnabled
    };

    public static final int[] labelFormatAttrs = new int[]{
            R.attr.lannovo_labelFormat
    };

    /**
     * Set on the first getExtensionKeys call and never cleared in this class, so informers enabled
     * or disabled later are not reflected.
     */
    private static LinkedHashSet cache;

    static Set getExtensionKeys() {
        if (cache != null) {
            return cache;
        }

        // The first pass only adds up the side counts so the set can be sized in advance;
        // buildSidesList is then called again in the second pass.
        int size = 0;
        Collection<WidgetHost> widgets = LannoVoFacade.getExtraInformers();

        for (WidgetHost widget : widgets) {
            if (widget instanceof WidgetDependencies && widget.isEnabled()) {
                final List<String> sides =
                        WidgetUtils.buildSidesList((WidgetDependencies) widget);
                size += sides.size();
            }
        }

        // The capacity is the side count plus 4. Because the collection is a set, a side name
        // equal to a default element is kept once, at its first position.
        LinkedHashSet result = new LinkedHashSet(size + 4);
        Collections.addAll(result, InformerDataProvider.defaultElements);

        for (WidgetHost widget : widgets) {
            if (widget instanceof WidgetDependencies && widget.isEnabled()) {
                final List<String> sides =
                        WidgetUtils.buildSidesList((WidgetDependencies) widget);
                result.addAll(sides);
            }
        }
        cache = result;
        return cache;
    }
}
