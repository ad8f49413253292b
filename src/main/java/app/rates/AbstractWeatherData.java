/*
 * Immutable weather reading with a rate, description, link, source informer and a map of icon URLs
 * keyed by theme name. Every icon lookup goes through that map, and the plain getIcon reads its
 * "light" entry.
 */
package app.rates;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lannovo.trends.SourceProvider;
import region.model.Informer;

public abstract class AbstractWeatherData implements WeatherData, SourceProvider {

    @Nullable
    private final String description;
    @NonNull
    private final Informer source;
    @Nullable
    private final Integer rate;
    @NonNull
    private final Map<String, String> icons;
    @Nullable
    private final String link;

    protected AbstractWeatherData(@Nullable final Integer rate,
                                  @Nullable final HashMap<String, String> icons,
                                  @Nullable final String description,
                                  @Nullable final String link, @NonNull final Informer source) {
        this.rate = rate;
        // A null map becomes an empty one, so icon lookups return null instead of failing. A
        // non-null map is stored as given, not copied.
        this.icons = (icons == null ? Collections.emptyMap() : icons);
        this.description = description;
        this.link = link;
        this.source = source;
    }

    @Override
    @Nullable
    public final String getLink() {
        return this.link;
    }

    @Nullable
    @Override
    public final String getDescription() {
        return this.description;
    }

    @NonNull
    @Override
    public final Informer getSource() {
        return this.source;
    }

    @Nullable
    @Override
    public final String getIcon() {
        // Always the "light" icon, whatever theme the informer renders.
        return this.getIconForTheme("light");
    }

    @Nullable
    @Override
    public final String getIconForTheme(@NonNull final String theme) {
        // Null when the map has no entry for the theme, for example "dark" when only a light icon
        // was resolved.
        return this.icons.get(theme);
    }

    @Nullable
    @Override
    public final Integer getRate() {
        return this.rate;
    }

}
