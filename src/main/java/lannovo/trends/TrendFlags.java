/*
 * Feature flags limited to the known informer types plus "trend", so any other id is off. The
 * trend id follows its own toggle, other allowed ids defer to the combined flags, and the global
 * switch comes from the combined flags alone.
 */
package lannovo.trends;

import app.prefs.Togglable;
import app.rates.InformerTypes;

import java.util.HashSet;

public final class TrendFlags implements FeatureFlags {
    /**
     * Built once at class load; the capacity leaves room for the extra entry.
     */
    private static final HashSet allowedKeys = new HashSet(InformerTypes.TYPES.size() + 2);

    static {
        allowedKeys.addAll(InformerTypes.TYPES);
        allowedKeys.add("trend");
    }

    private final FeatureFlags flags;
    private final Togglable trendSetting;

    public TrendFlags(CombinedFlags flags, Togglable checkbox) {
        this.flags = flags;
        trendSetting = checkbox;
    }

    @Override
    public final boolean isEnabledFor(String flagId) {
        return allowedKeys.contains(flagId)
                && ("trend".equals(flagId) ? trendSetting.isOn() : flags.isEnabledFor(flagId));
    }

    @Override
    public final boolean isEnabled() {
        return flags.isEnabled();
    }
}
