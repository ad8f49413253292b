/*
 * Immutable core of every suggest type. Subclasses pass all seven values up through the
 * constructor and supply getType. They extend describeFields, equals and hashCode to add their own
 * fields, as ApplicationSuggest does. toString combines the runtime class's simple name with
 * describeFields, so a subclass's extra fields appear without overriding toString.
 */
package com.yandex.suggest.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Base of every suggest: the text, its weight, where it came from (source type and the server's
 * source name), an id and whether the user may delete or insert it.
 */
public abstract class BaseSuggest {

    @Nullable
    private final String text;
    private final double weight;
    @Nullable
    private final String sourceType;
    @Nullable
    private final String serverSrc;
    private final int uniqueId;
    private final boolean deletable;
    private final boolean insertable;

    public BaseSuggest(@Nullable final String text, final double weight,
                       @Nullable final String sourceType, @Nullable final String serverSrc,
                       final int uniqueId, final boolean deletable, final boolean insertable) {
        this.text = text;
        this.weight = weight;
        this.sourceType = sourceType;
        this.serverSrc = serverSrc;
        this.uniqueId = uniqueId;
        this.deletable = deletable;
        this.insertable = insertable;
    }

    public abstract int getType();

    @NonNull
    public String getText() {
        // Null text reads as an empty string here, but equals, hashCode and describeFields see the
        // raw null, so a suggest with null text and one with empty text are not equal.
        return text != null ? text : "";
    }

    public final double getWeight() {
        return weight;
    }

    @Nullable
    public final String getSourceType() {
        return sourceType;
    }

    /**
     * Returns the stored value as is, and the constructor allows that value to be null.
     */
    public final String getServerSrc() {
        return serverSrc;
    }

    public final int getUniqueId() {
        return uniqueId;
    }

    public final boolean isDeletable() {
        return deletable;
    }

    public final boolean isInsertable() {
        return insertable;
    }

    /**
     * Subclasses append to this string starting with a comma. Null strings print as null inside
     * the quotes, e.g. mText='null'.
     */
    protected String describeFields() {
        return "mText='" + text + '\'' +
                ", mWeight=" + weight +
                ", mSourceType='" + sourceType + '\'' +
                ", mServerSrc='" + serverSrc + '\'' +
                ", mUniqueId=" + uniqueId +
                ", mDeletable=" + deletable +
                ", mInsertable=" + insertable;
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + describeFields() + '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match rather than instanceof, so an instance never equals one of
        // another suggest class, and subclasses may cast o once super.equals succeeds.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BaseSuggest that = (BaseSuggest) o;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        // This agrees with the boxed Double hash that Objects.hash uses in hashCode.
        return Double.compare(that.weight, weight) == 0
                && uniqueId == that.uniqueId
                && deletable == that.deletable
                && insertable == that.insertable
                && Objects.equals(text, that.text)
                && Objects.equals(sourceType, that.sourceType)
                && Objects.equals(serverSrc, that.serverSrc);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal suggests always hash alike.
        return Objects.hash(text, weight, sourceType, serverSrc, uniqueId, deletable, insertable);
    }
}
