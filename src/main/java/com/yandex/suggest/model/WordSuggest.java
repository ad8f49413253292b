/*
 * Models a word suggestion that adds a start index and a shown text to the base suggestion and
 * exposes the text through ShowTextProvider. Its type is the constant 0. describeFields, equals
 * and hashCode each extend the base class versions with these two fields, so toString, equality
 * and hashing stay in step.
 */
package com.yandex.suggest.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public class WordSuggest extends BaseSuggest implements ShowTextProvider {

    private final int startIndex;
    private final String shownText;

    public WordSuggest(@Nullable final String text, final double relevance, final int startIndex,
                       @Nullable final String shownText, @Nullable final String url) {
        // The trailing null, -1, false and true are the same for every word suggestion; only text,
        // relevance and url vary.
        super(text, relevance, url, null, -1, false, true);
        this.startIndex = startIndex;
        this.shownText = shownText;
    }

    @Override
    protected final String describeFields() {
        return super.describeFields() + ", mStartIndex=" + startIndex +
                ", mShownText='" + shownText + '\'';
    }

    @NonNull
    @Override
    public final String toString() {
        return "WordSuggest{" +
                describeFields() +
                '}';
    }

    @Override
    @NonNull
    public final String getShownText() {
        return shownText;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // getClass keeps instances of any subclass from comparing equal to a plain WordSuggest.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        final WordSuggest that = (WordSuggest) o;

        return startIndex == that.startIndex && Objects.equals(shownText, that.shownText);

    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(super.hashCode(), startIndex, shownText);
    }

    public final int getStartIndex() {
        return startIndex;
    }
}
