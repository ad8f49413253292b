package predicates;

import com.yandex.suggest.helpers.Predicate;
import com.yandex.suggest.model.BaseSuggest;

/**
 * Matches the suggest that offers to paste the clipboard (its text or its address).
 */
public final class ClipboardPasteSuggestPredicate implements Predicate<BaseSuggest> {
    @Override
    public boolean test(final BaseSuggest suggest) {
        return suggest.getType() == 8 || suggest.getType() == 9;
    }
}
