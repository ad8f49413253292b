/*
 * Holds the metadata shared by suggestion meta objects: a type string, a network image and a set
 * of marks, all fixed at construction. Subclasses extend describeFields, equals and hashCode, and
 * toString prints the result under its own prefix. The nested generic Builder collects the three
 * values through setters and leaves build to each subclass, which reads the protected fields to
 * call its own constructor.
 */
package com.yandex.suggest.model.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.image.SuggestImageNetwork;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseSuggestMeta {
    private final String type;
    private final SuggestImageNetwork networkImage;
    private final Set<String> marks;

    public BaseSuggestMeta(String type, SuggestImageNetwork networkImage, Set<String> marks) {
        this.type = type;
        this.networkImage = networkImage;
        // The set is stored as given, not copied, so later changes made by the caller show through
        // getMarks.
        this.marks = marks;
    }

    @Override
    public String toString() {
        return "BaseSuggestMeta {" +
                describeFields() + '}';
    }

    protected String describeFields() {
        return "mType='" + type + '\'' +
                ", mNetworkImage=" + networkImage +
                ", mMarks=" + marks;
    }

    @NonNull
    public final Set<String> getMarks() {
        return marks;
    }

    public final SuggestImageNetwork getNetworkImage() {
        return networkImage;
    }

    @Nullable
    public final String getType() {
        return type;
    }

    public abstract static class Builder<T extends BaseSuggestMeta> {

        /**
         * Starts as null, so a meta built without setType reports a null type.
         */
        protected String type = null;
        protected SuggestImageNetwork networkImage;
        protected Set<String> marks;

        public void setType(final String type) {
            this.type = type;
        }

        public void setNetworkImage(final SuggestImageNetwork networkImage) {
            this.networkImage = networkImage;
        }

        public void setMarks(final HashSet<String> marks) {
            this.marks = marks;
        }

        public abstract T build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of getClass, metas of different subclasses never compare equal, even with the
        // same type, image and marks.
        if (o == null || getClass() != o.getClass()) return false;

        BaseSuggestMeta that = (BaseSuggestMeta) o;

        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (networkImage != null ? !networkImage.equals(that.networkImage) : that.networkImage != null)
            return false;
        return marks != null ? marks.equals(that.marks) : that.marks == null;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, which matches equals treating two nulls as equal.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (networkImage != null ? networkImage.hashCode() : 0);
        result = 31 * result + (marks != null ? marks.hashCode() : 0);
        return result;
    }
}
