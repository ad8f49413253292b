/*
 * Combines a primary and a secondary source. With a non-empty query, only the primary is asked.
 * With an empty query, the secondary is also asked when the primary failed or returned fewer than
 * maxCount suggests. Its suggests then fill positions after the protected leading primary ones,
 * and type-3 suggests whose text matches a primary one are skipped. Add and delete go to both
 * sources and collect failures from either, then rethrow them together, so one source failing does
 * not stop the other from being updated.
 */
package com.yandex.suggest.composite;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.composite.async.IAsyncSuggestsSource;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.FullSuggest;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.model.SuggestHelper;
import com.yandex.suggest.utils.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Suggests source implementation that fills empty path (when query is empty) suggests with results in next priority.
 */
public class ZeroFillerSuggestsSource extends AbstractSuggestsSource implements IAsyncSuggestsSource {

    @NonNull
    private final SuggestsSource primarySource;
    @NonNull
    private final SuggestsSource secondarySource;
    private final int maxCount;
    private final int minCount;

    public ZeroFillerSuggestsSource(@NonNull final SuggestsSource primarySource,
                                    @NonNull final SuggestsSource secondarySource) {
        this.primarySource = primarySource;
        this.secondarySource = secondarySource;
        // The only constructor fixes minCount at 0 and maxCount at 10.
        this.minCount = 0;
        this.maxCount = 10;
    }

    @Override
    public final void release() {
        primarySource.release();
        secondarySource.release();
    }

    @Override
    public final void add(@NonNull final IntentSuggest suggest) throws IllegalSuggestException, SuggestsSourceException {
        // Failures are gathered so that both sources are always attempted. throwSourceErrors then
        // receives them as one array tagged "ADD".
        List errors = null;
        try {
            primarySource.add(suggest);
        } catch (Exception e) {
            errors = addException(errors, e);
        }
        try {
            secondarySource.add(suggest);
        } catch (Exception e) {
            errors = addException(errors, e);
        }

        if (errors != null) {
            throwSourceErrors("ADD", (Exception[]) errors.toArray(new Exception[errors.size()]));
        }
    }

    @Override
    public final void delete(@NonNull final IntentSuggest suggest) throws IllegalSuggestException, SuggestsSourceException {
        // Follows the same pattern as add, calling process on each source and tagging failures
        // "DELETE".
        List errors = null;
        try {
            primarySource.process(suggest);
        } catch (Exception e) {
            errors = addException(errors, e);
        }
        try {
            secondarySource.process(suggest);
        } catch (Exception e) {
            errors = addException(errors, e);
        }

        if (errors != null) {
            throwSourceErrors("DELETE", (Exception[]) errors.toArray(new Exception[errors.size()]));
        }
    }

    @NonNull
    @Override
    public final SuggestsSourceResult requestSuggests(final int count,
                                                      @NonNull final String filter)
            throws SuggestsSourceException, InterruptedException {
        // A non-empty query bypasses filling entirely: the primary's result or exception goes
        // straight back to the caller.
        if (!SuggestHelper.isEmpty(filter)) {
            return primarySource.requestSuggests(count, filter);
        }
        SuggestsSourceResult primaryResult = null;
        SuggestsContainer primaryContainer = null;
        SuggestsSourceResult secondaryResult = null;
        List exceptions = null;

        // A primary SuggestsSourceException is logged and kept, so the secondary can still fill
        // the list. InterruptedException is not caught and ends the request.
        try {
            primaryResult = primarySource.requestSuggests(count, filter);
            primaryContainer = primaryResult.getContainer();
        } catch (SuggestsSourceException ex) {
            Log.warn("[SSDK:FillerSource]", "Primary source error ", ex);
            exceptions = addException(exceptions, ex);
        }

        final int maxSize = maxCount;
        if (minCount > 0 || primaryContainer == null || primaryContainer.size() < maxSize) {
            try {
                // Загружаем саджесты из вторичного источника, только если первичный вернул
                // меньше maxCount саджестов, завершился ошибкой или задан minCount.
                secondaryResult = secondarySource.requestSuggests(count, filter);
            } catch (SuggestsSourceException ex) {
                Log.warn("[SSDK:FillerSource]", "Primary source error ", ex);
                exceptions = addException(exceptions, ex);
            }
        }

        // A failed primary is replaced by an empty result, so the code below always has a
        // container.
        if (primaryResult == null) {
            primaryResult = SuggestsSourceResult.empty("ZERO_FILLER");
        }

        // Если данных из вторичного источника нет, то применяем полученное из первого.
        if (secondaryResult == null) {
            // If any source failed, the primary container is rewrapped with the collected
            // exceptions as its error list.
            if (exceptions != null) {
                primaryContainer = primaryResult.getContainer();
                primaryResult = new SuggestsSourceResult(primaryContainer, exceptions);
            }
            return primaryResult;
        }

        // Добавляем в результат первичного источника данные из вторичного.
        final SuggestsContainer primarySuggests = primaryResult.getContainer();
        final int primarySize = primarySuggests.size();

        // Example: the primary returns 4 suggests. filledSize = max(10, 4) = 10, and
        // minSizeNoFilling = min(4, 10 - 0) = 4. Filling starts at index 4 and places up to 6
        // secondary suggests. With minCount 0, the start always equals the primary size, so
        // secondary suggests are only appended.
        final int filledSize = Math.max(maxSize, primarySize);
        final int minSizeNoFilling = Math.min(primarySize, filledSize - minCount);
        // Only the lowercased texts of the protected leading primary suggests are used for the
        // duplicate check.
        final Set<String> primarySuggestValues = new HashSet<>(minSizeNoFilling);

        final List<BaseSuggest> primarySuggestList = primarySuggests.getSuggests();
        for (int i = 0; i < minSizeNoFilling; i++) {
            final BaseSuggest suggest = primarySuggestList.get(i);
            primarySuggestValues.add(suggest.getText().toLowerCase());
        }

        SuggestsContainer secondarySuggests = secondaryResult.getContainer();

        if (primarySize > 0) {
            final Iterator<BaseSuggest> iterator = secondarySuggests.getSuggests().iterator();
            int index = minSizeNoFilling;

            while (index < filledSize && iterator.hasNext()) {
                final BaseSuggest suggest = iterator.next();

                // Пропускаем саджест типа 3, если он уже есть в выдаче первого источника
                if (suggest.getType() == 3
                        && primarySuggestValues.contains(suggest.getText().toLowerCase())) {
                    continue;
                }

                // Если позиция есть в контейнере, заменяем саджест на ней вторичным,
                // иначе добавляем его в конец
                if (index < primarySuggests.size()) {
                    primarySuggests.setSuggest(index, suggest);
                } else {
                    primarySuggests.addSuggest(suggest);
                }
                // index advances only for suggests actually placed, so skipped duplicates do not
                // use up slots.
                index++;
            }
            final FullSuggest secondaryFullSuggest = secondarySuggests.getFullSuggest();
            final FullSuggest primaryFullSuggest = primarySuggests.getFullSuggest();
            // The secondary's full suggest is carried over only when the primary has none. The
            // rebuilt container keeps the primary result's errors.
            if (primaryFullSuggest == null && secondaryFullSuggest != null) {
                final SuggestsContainer.Builder builder = new SuggestsContainer.Builder(primarySuggests);
                builder.setFullSuggest(secondaryFullSuggest);
                final List<SuggestsSourceException> primaryExceptions = primaryResult.getErrors();
                primaryResult = new SuggestsSourceResult(builder.build(), primaryExceptions);
            }
            return primaryResult;
        }

        // Это случай, когда основной источник ничего не вернул
        // В этом случае в результат помещаем либо полученный результат (если в нём не больше maxCount сугестов)
        // либо только необходимое количество сугестов из этого результата
        final int maxCount = this.maxCount;
        if (secondarySuggests.size() > maxCount) {
            final String sourceName = secondarySuggests.getSourceName();
            final SuggestsContainer.Builder builder = new SuggestsContainer.Builder(sourceName);

            builder.setFullSuggest(secondarySuggests.getFullSuggest());
            final List<BaseSuggest> suggests = secondarySuggests.getSuggests();
            int groupSuggestSize = 0;
            int suggestIndex = 0;
            int groupIndex = 0;
            SuggestsContainer.Group.GroupBuilder groupBuilder = null;
            // Copies the first maxCount suggests in order and opens a new group each time the
            // current group's count runs out. Example: groups of 3 and 12 suggests give a group of
            // 3 and a group of 7. This relies on getSuggests listing suggests group by group.
            while (suggestIndex < maxCount) {
                if (groupSuggestSize == 0) {
                    final SuggestsContainer.Group group = secondarySuggests.getGroup(groupIndex);
                    groupSuggestSize = secondarySuggests.getGroupSize(groupIndex);
                    // Each previous group is ended before the next one starts, and the last group
                    // is ended after the loop.
                    if (groupBuilder != null) {
                        groupBuilder.end();
                    }
                    groupBuilder = builder.startGroup();
                    groupBuilder.setTitle(group.getTitle());
                    groupBuilder.setIcon(group.getIcon());
                    groupIndex++;
                }
                groupBuilder.addSuggest(suggests.get(suggestIndex));
                suggestIndex++;
                groupSuggestSize--;
            }
            if (groupBuilder != null) {
                groupBuilder.end();
            }
            secondarySuggests = builder.build();
        }
        // With no primary suggests, the secondary container, trimmed or not, becomes the result
        // and carries any primary exception.
        primaryResult = new SuggestsSourceResult(secondarySuggests, exceptions);
        if (exceptions != null) {
            primaryContainer = primaryResult.getContainer();
            primaryResult = new SuggestsSourceResult(primaryContainer, exceptions);
        }
        return primaryResult;
    }

    @NonNull
    @Override
    public final String getName() {
        return "ZERO_FILLER";
    }
}
