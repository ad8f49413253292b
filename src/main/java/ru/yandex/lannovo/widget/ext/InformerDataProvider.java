/*
 * Builds ElementProvider instances for widget elements by name. It covers the built-in elements
 * (time, weather, rates, traffic, battery) and the elements contributed by enabled extension
 * hosts. The constructor indexes each enabled host's primary keys under a prefixed key, reads an
 * id remapping from widget preferences and fixes which built-in names are enabled. getOrderedKeys
 * lists candidate names, getInformerFor builds one provider and buildInformer joins several into a
 * composite. Providers returned by those two methods pass through applyIdMapping, which may swap
 * them for another name's provider. Data for built-in elements is looked up in the informers map
 * under fixed keys such as "weather", "currency" and "traffic".
 */
package ru.yandex.lannovo.widget.ext;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.rates.RatesSource;
import app.rates.TrafficData;
import app.rates.WeatherData;
import app.evvofen.RatesEurElement;
import app.evvofen.RatesUsdElement;
import app.util2.AppUtils;
import app.widget.CompositeWidgetElement;
import app.widget.ElementProvider;
import app.widget.NewsElement;
import app.widget.TimeElement;
import app.widget.TrafficElement;
import app.widget.WeatherElement;
import lannovo.trends.CacheMarker;
import lannovo.trends.WidgetHost;
import lannovo.widget.battery.PlainBatteryElement;
import lannovo.widget.battery.PlainBatteryElementLegacy;
import lannovo.widget.battery.RoundedBatteryElementLegacy;
import lannovo.widget.battery.RoundedBatteryElementV21;
import widget.standalone.SearchWidgetComponent;
import widget.standalone.SearchWidgetModule;
import widget.standalone.WidgetDependencies;
import widget.standalone.WidgetFeature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class InformerDataProvider implements WidgetDataSource {
    /**
     * Fixes the order in which built-in names come first in getOrderedKeys. "News" is listed here
     * but is always filtered out of enabledDefaults.
     */
    private static final String[] allElementNames = new String[]{
            "Time", "Weather", "RatesEUR", "RatesUSD", "Traffic", "Battery", "News"
    };
    public static final String[] defaultElements = new String[]{
            "Weather", "Traffic", "RatesUSD", "RatesEUR"
    };
    /**
     * informerByKey and rawNameByKey share the same prefixed keys. The raw name is the host's own
     * key and is used to look up that element's data in informers.
     */
    private final HashMap<String, WidgetDependencies> informerByKey;
    @NonNull private final Map<String, CacheMarker> informers;
    /**
     * Null when preferences hold no valid replacement pair, which turns applyIdMapping into a
     * pass-through.
     */
    @Nullable private final HashMap<String, String> idRemap;
    private final HashMap<String, String> rawNameByKey;
    private final List<String> disabledNames;
    private final Context context;
    private final ArrayList<String> enabledDefaults;
    private final boolean compact;

    public InformerDataProvider(@NonNull Context context,
                                @NonNull Map<String, CacheMarker> informers,
                                @NonNull Collection<WidgetHost> extensions,
                                int nSearchForEach, int nSearchTotal,
                                boolean compact,
                                @Nullable List<String> disabledElementNames) {
        // Keeps the application context instead of the given one, so passing an activity (as the
        // splash preview does) does not tie this provider to it.
        this.context = context.getApplicationContext();
        this.informers = informers;
        informerByKey = new HashMap<>();
        rawNameByKey = new HashMap<>();
        this.compact = compact;
        this.disabledNames = disabledElementNames != null ?
                disabledElementNames : Collections.<String>emptyList();
        // The remapping is read once here, so later preference changes take effect only in a new
        // instance.
        idRemap = ElementMapParser.parseIdMap(
                WidgetPreferences.getElementsForReplace(this.context));
        // Only hosts that are WidgetDependencies and report enabled are indexed. If two hosts give
        // the same prefixed key, the later one in the collection overwrites the earlier.
        for (WidgetHost host : extensions) {
            if (host instanceof WidgetDependencies && host.isEnabled()) {
                WidgetDependencies widgetInfo = (WidgetDependencies) host;
                Collection<String> names = widgetInfo.getSettings().getPrimaryKeys();
                for (String name : names) {
                    String key = WidgetUtils.withSidePrefix(name);
                    informerByKey.put(key, widgetInfo);
                    rawNameByKey.put(key, name);
                }
            }
        }
        // The enabled built-in names are the fixed list minus disabled names and "News", kept in
        // list order.
        final ArrayList<String> enabledDefaults = new ArrayList<>(allElementNames.length);
        for (String name : allElementNames) {
            if (disabledNames.contains(name) || "News".equals(name)) {
                continue;
            }
            enabledDefaults.add(name);
        }
        this.enabledDefaults = enabledDefaults;
    }

    public InformerDataProvider(@NonNull Context context,
                                @NonNull Collection<WidgetHost> extensions,
                                @NonNull Map<String, CacheMarker> informers) {
        // The arguments are reordered for the main constructor, with compact output off and
        // nothing disabled.
        this(context, informers, extensions, false, null);
    }

    public InformerDataProvider(@NonNull Context context,
                                @NonNull Map<String, CacheMarker> informers,
                                @NonNull Collection<WidgetHost> extensions,
                                boolean compact,
                                @Nullable List<String> disabledElementNames) {
        // Both search counts are passed as -1.
        this(context, informers, extensions, -1, -1, compact, disabledElementNames);
    }

    @NonNull
    public ArrayList<String> getOrderedKeys() {
        // Built-in names come first in fixed order, followed by extension keys in HashMap
        // iteration order, which is unspecified. A new list is made on each call.
        Set<String> extraNames = informerByKey.keySet();
        ArrayList<String> result = new ArrayList<>(enabledDefaults.size() + extraNames.size());
        result.addAll(enabledDefaults);
        result.addAll(extraNames);
        return result;
    }

    @Nullable
    public ElementProvider getInformerFor(@NonNull String name) {
        // Null when the name is disabled, is "News" or is unknown. Otherwise the result may be
        // replaced by the id remapping.
        ElementProvider result = createInformer(name);
        return applyIdMapping(result);
    }

    @NonNull
    public ElementProvider buildInformer(@NonNull List<String> names) {
        ElementProvider result;
        // A single standalone extension element or "TimeBig" is built directly. Any other list
        // becomes a composite from which names with no provider are dropped. Either way the result
        // is then remapped as a whole.
        if ((names.size() == 1
                && (isWidgetElement(names.get(0)) || "TimeBig".equals(names.get(0))))) {
            result = createInformer(names.get(0));
        } else {
            ArrayList<ElementProvider> providers = new ArrayList<>(names.size());
            for (String name : names) {
                ElementProvider mapped = getInformerFor(name);
                if (mapped != null) {
                    providers.add(mapped);
                }
            }
            result = CompositeWidgetElement.create(context,
                    providers, compact);
        }
        return applyIdMapping(result);
    }

    /**
     * Built-in names are never standalone. Any other name is standalone only if an indexed host
     * exists for it and its isEnabled2 reports true.
     */
    public boolean isWidgetElement(@NonNull String name) {
        switch (name) {
            case "Time":
            case "TimeBig":
            case "Weather":
            case "RatesUSD":
            case "RatesEUR":
            case "Traffic":
            case "Battery":
            case "News":
                return false;
            default: {
                WidgetDependencies depInfo = informerByKey.get(name);
                return depInfo != null && depInfo.isEnabled2();
            }
        }
    }

    @Nullable
    ElementProvider createInformer(@NonNull String name) {
        // Disabled names and "News" yield null before the switch, so the "News" case below is not
        // reached.
        if (disabledNames.contains(name) || "News".equals(name)) {
            return null;
        }
        final Map<String, CacheMarker> inf = this.informers;
        final boolean compact = this.compact;
        switch (name) {
            case "Time":
                return TimeElement.create(0, compact);
            case "TimeBig":
                return TimeElement.create(1, compact);
            case "Weather":
                return WeatherElement.create(
                        (WeatherData) inf.get("weather"), compact);
            case "RatesUSD":
                return RatesUsdElement.create(
                        (RatesSource) inf.get("currency"), compact);
            case "RatesEUR":
                return RatesEurElement.create(
                        (RatesSource) inf.get("currency"), compact);
            case "Traffic":
                return TrafficElement.create(
                        (TrafficData) inf.get("traffic"), compact);
            case "News":
                return new NewsElement(compact);
            case "Battery":
                // The battery variant depends on two things: whether JobScheduler is available
                // (V21 or plain versus legacy) and whether output is compact (rounded versus
                // plain).
                if (AppUtils.isJobSchedulerAvailable(context)) {
                    return compact ? new RoundedBatteryElementV21()
                            : new PlainBatteryElement();
                } else {
                    return compact ? new RoundedBatteryElementLegacy()
                            : new PlainBatteryElementLegacy();
                }
            // Extension names need both an indexed host and a raw name, otherwise null is
            // returned. The presenter comes from the first type the host matches, checked in this
            // order: SearchWidgetModule, SearchWidgetComponent, WidgetFeature, then the generic
            // getSearchPresenter.
            default: {
                WidgetDependencies depInfo = informerByKey.get(name);
                if (depInfo != null) {
                    String rawName = rawNameByKey.get(name);
                    if (rawName != null) {
                        WidgetDependencies extension = depInfo;
                        CacheMarker dataSource = inf.get(rawName);
                        if (extension instanceof SearchWidgetModule) {
                            return ((SearchWidgetModule) extension).getScreenPresenter();
                        }
                        if (extension instanceof SearchWidgetComponent) {
                            return ((SearchWidgetComponent) extension).getPresenter();
                        }
                        if (extension instanceof WidgetFeature) {
                            return ((WidgetFeature) extension).getWidgetPresenter();
                        }
                        return extension.getSearchPresenter();
                    }
                }
                return null;
            }
        }
    }

    @Nullable
    ElementProvider applyIdMapping(@Nullable ElementProvider element) {
        // A null element yields null.
        if (element == null || element instanceof InformerProxy) {
            return null;
        }
        final Map<String, String> idMap = this.idRemap;
        // A matching id is replaced by the provider built for the mapped name, and a proxy
        // replacement is unwrapped. The replacement is not remapped again: with {a=b, b=c}, an
        // element with id a gets b's provider, not c's. If b cannot be built (for example it is
        // disabled), the original element is kept.
        if (idMap != null && idMap.containsKey(element.getId())) {
            String replName = idMap.get(element.getId());
            if (replName != null) {
                ElementProvider replProvider = createInformer(replName);
                if (replProvider == null) {
                    return element;
                }
                if (replProvider instanceof InformerProxy) {
                    replProvider = ((InformerProxy) replProvider).unwrap();
                }
                return replProvider;
            }
        }
        return element;
    }
}
