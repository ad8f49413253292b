/*
 * Immutable traffic reading holding a score, level, label, link and the informer it came from,
 * with final getters that subclasses cannot override.
 */
package app.rates;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lannovo.trends.SourceProvider;
import region.model.Informer;

public abstract class AbstractTrafficData implements TrafficData, SourceProvider {

    private final int value;
    @NonNull
    private final String level;
    @Nullable
    private final String label;
    @Nullable
    private final String url;
    @NonNull
    private final Informer source;

    protected AbstractTrafficData(final int value, @Nullable final String level, @Nullable final String label,
                                  @Nullable final String url, @NonNull final Informer source) {
        this.value = value;
        // A null level becomes "UNKNOWN" and any other level is upper-cased, so getLevel never
        // returns null. It also matches the upper-case names TrafficInformer2 compares against:
        // "red" becomes "RED".
        this.level = level != null ? level.toUpperCase() : "UNKNOWN";
        this.label = label;
        this.url = url;
        this.source = source;
    }

    @Override
    @Nullable
    public final String getUrl() {
        return this.url;
    }

    @Override
    @Nullable
    public final String getLabel() {
        return this.label;
    }

    @NonNull
    @Override
    public final Informer getSource() {
        return this.source;
    }

    @Override
    public final int getValue() {
        return this.value;
    }

    @Override
    @NonNull
    public final String getLevel() {
        return this.level;
    }

}
