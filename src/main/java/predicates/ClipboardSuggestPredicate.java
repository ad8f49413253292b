package predicates;

import com.yandex.suggest.helpers.Predicate;
import com.yandex.suggest.model.BaseSuggest;

/**
 * Matches the clipboard suggests: of one type (8 text, 9 address), or of both for 0.
 */
public final class ClipboardSuggestPredicate implements Predicate<BaseSuggest> {

    private final int type;

    public ClipboardSuggestPredicate(final int type) {
        this.type = type;
    }

    @Override
    public boolean test(final BaseSuggest suggest) {
        final int suggestType = suggest.getType();
        return type == 0 ? suggestType == 8 || suggestType == 9 : suggestType == type;
    }
}
