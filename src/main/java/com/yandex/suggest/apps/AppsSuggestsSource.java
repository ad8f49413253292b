/*
 * Answers a query with the installed applications that the search strategy accepts, all in one
 * group and in the provider's order. The query is trimmed and lower-cased with the default locale
 * before matching. The application list is fetched from the provider on each request. An empty
 * query yields a container with no groups, and the result never carries errors.
 */
package com.yandex.suggest.apps;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.composite.AbstractSuggestsSource;
import com.yandex.suggest.composite.SuggestsSourceResult;
import com.yandex.suggest.model.ApplicationSuggest;
import com.yandex.suggest.model.SuggestHelper;

import java.util.Locale;

/**
 * The installed applications whose names match the typed text, as one group; none for an empty
 * query.
 */
public class AppsSuggestsSource extends AbstractSuggestsSource {

    @NonNull
    private final Context context;
    @NonNull
    private final AppSearchStrategy searchStrategy;
    @NonNull
    private final AppsSuggestsProvider provider;

    public AppsSuggestsSource(@NonNull final Context context,
                              @NonNull final AppSearchStrategy searchStrategy,
                              @NonNull final AppsSuggestsProvider provider) {
        this.context = context;
        this.searchStrategy = searchStrategy;
        this.provider = provider;
    }

    @NonNull
    @Override
    public SuggestsSourceResult requestSuggests(final int position, @NonNull final String query) {
        final SuggestsContainer.Builder builder = new SuggestsContainer.Builder(getName());
        if (!SuggestHelper.isEmpty(query)) {
            final String name = query.trim().toLowerCase(Locale.getDefault());
            // The group is opened only at the first match, so a query that matches nothing adds no
            // empty group.
            SuggestsContainer.Group.GroupBuilder group = null;
            for (final ApplicationSuggest suggest : provider.getApplications()) {
                if (searchStrategy.matches(suggest, name)) {
                    if (group == null) {
                        group = builder.startGroup();
                    }
                    group.addSuggest(suggest);
                }
            }
            if (group != null) {
                group.end();
            }
        }
        // The error list is null here. Exceptions from the provider or the strategy are not caught
        // and leave the method.
        return new SuggestsSourceResult(builder.build(), null);
    }

    @Override
    public void release() {
    }

    @NonNull
    @Override
    public String getName() {
        return "APPLICATIONS";
    }
}
