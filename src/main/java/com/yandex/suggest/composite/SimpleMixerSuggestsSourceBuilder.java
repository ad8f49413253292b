/*
 * Combines several source builders into one mixer source. build asks every builder for its source
 * in the given order. The mixer then queries the sources one after another on the calling thread
 * and copies each source's groups, in that order, into a single container. Failures do not stop
 * the loop: failed requests go into the result's error list, while failed add or delete calls are
 * collected and raised together once every source has been tried.
 */
package com.yandex.suggest.composite;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The default mixer: asks each of its sources in turn and shows their groups one after the
 * other, in the order the builders were given. A failing source only loses its own groups.
 */
public class SimpleMixerSuggestsSourceBuilder implements SuggestsSourceBuilder {

    @NonNull
    private final List<SuggestsSourceBuilder> builders;

    public SimpleMixerSuggestsSourceBuilder(@NonNull final SuggestsSourceBuilder... builders) {
        this.builders = Arrays.asList(builders);
    }

    @NonNull
    @Override
    public SuggestsSource build(@NonNull final SuggestProvider provider, final String sessionId,
                                @NonNull final SuggestState suggestState,
                                @NonNull final RequestStatManager statManager,
                                @NonNull final FuturesManagerImpl futuresManager) {
        // Every source is created in builder order from the same provider, session and managers,
        // and this order fixes the order of groups in every answer.
        final List<SuggestsSource> sources = new ArrayList<>(builders.size());
        for (final SuggestsSourceBuilder builder : builders) {
            sources.add(builder.build(provider, sessionId, suggestState, statManager, futuresManager));
        }
        return new MixerSource(sources);
    }

    static final class MixerSource extends AbstractSuggestsSource {

        @NonNull
        private final List<SuggestsSource> sources;

        MixerSource(@NonNull final List<SuggestsSource> sources) {
            this.sources = sources;
        }

        @NonNull
        @Override
        public SuggestsSourceResult requestSuggests(final int position, @NonNull final String query)
                throws SuggestsSourceException, InterruptedException {
            final SuggestsContainer.Builder builder = new SuggestsContainer.Builder(getName());
            // Stays null until the first error, so a run with no errors yields a result whose
            // error list is null rather than empty.
            List<SuggestsSourceException> errors = null;
            for (final SuggestsSource source : sources) {
                final SuggestsSourceResult result;
                try {
                    result = source.requestSuggests(position, query);
                } catch (SuggestsSourceException e) {
                    errors = addError(errors, e);
                    continue;
                }
                final SuggestsContainer container = result.getContainer();
                // Only a non-null full suggest is taken, so when several sources have one, the
                // last of them wins.
                if (container.getFullSuggest() != null) {
                    builder.setFullSuggest(container.getFullSuggest());
                }
                for (int i = 0; i < container.getGroupsCount(); i++) {
                    final SuggestsContainer.Group group = container.getGroup(i);
                    // Each group is rebuilt in the mixer's container with its title, subtitle,
                    // url, color and icon. For example, sources giving 2 and then 1 groups yield 3
                    // groups, with those of the first source first.
                    final SuggestsContainer.Group.GroupBuilder groupBuilder = builder.startGroup()
                            .setTitle(group.getTitle())
                            .setSubtitle(group.getSubtitle())
                            .setUrl(group.getUrl())
                            .setColor(group.getColor())
                            .setIcon(group.getIcon());
                    for (final BaseSuggest suggest : container.getSuggestsInGroup(i)) {
                        groupBuilder.addSuggest(suggest);
                    }
                    groupBuilder.end();
                }
                // Errors that a source reports inside a successful result are kept alongside its
                // suggests.
                if (result.getErrors() != null) {
                    for (final SuggestsSourceException e : result.getErrors()) {
                        errors = addError(errors, e);
                    }
                }
            }
            return new SuggestsSourceResult(builder.build(), errors);
        }

        private static List<SuggestsSourceException> addError(final List<SuggestsSourceException> errors,
                                                              final SuggestsSourceException e) {
            // Creates the list on first use, with room for one error, and returns it, so callers
            // must keep the returned list.
            final List<SuggestsSourceException> list = errors != null ? errors : new ArrayList<>(1);
            list.add(e);
            return list;
        }

        @Override
        public void add(@NonNull final IntentSuggest suggest)
                throws IllegalSuggestException, SuggestsSourceException {
            List<Exception> errors = null;
            for (final SuggestsSource source : sources) {
                try {
                    source.add(suggest);
                } catch (Exception e) {
                    errors = addException(errors, e);
                }
            }
            if (errors != null) {
                // Only after every source has been tried are the collected failures handed to
                // throwSourceErrors under the ADD operation.
                throwSourceErrors("ADD", errors.toArray(new Exception[0]));
            }
        }

        @Override
        public void delete(@NonNull final IntentSuggest suggest)
                throws IllegalSuggestException, SuggestsSourceException {
            List<Exception> errors = null;
            for (final SuggestsSource source : sources) {
                try {
                    // Deletion reaches each source through process. Failures are collected and
                    // reported under DELETE once all sources have been tried.
                    source.process(suggest);
                } catch (Exception e) {
                    errors = addException(errors, e);
                }
            }
            if (errors != null) {
                throwSourceErrors("DELETE", errors.toArray(new Exception[0]));
            }
        }

        @Override
        public void release() {
            for (final SuggestsSource source : sources) {
                source.release();
            }
        }

        @NonNull
        @Override
        public String getName() {
            return "MIXER";
        }
    }
}
