/*
 * Extends the base suggestion meta with a colour string and a static image slot, which is final
 * and set to null, so it never holds a drawable. describeFields, equals and hashCode add both
 * fields after the base ones. Its Builder adds setColor to the inherited setters and passes all
 * four values to the protected constructor.
 */
package com.yandex.suggest.model.fact;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.yandex.suggest.image.SuggestImageNetwork;
import com.yandex.suggest.model.base.BaseSuggestMeta;

import java.util.Set;

public class FactSuggestMeta extends BaseSuggestMeta {
    /**
     * Initialized in the declaration, so no constructor can assign it, and getStaticImage always
     * returns null.
     */
    private final Drawable staticImage = null;
    private final String color;

    protected FactSuggestMeta(String type,
                              SuggestImageNetwork networkImage,
                              final String color,
                              Set<String> mSet) {
        super(type, networkImage, mSet);
        this.color = color;
    }

    @Override
    public String toString() {
        return "FactSuggestMeta {" +
                describeFields() + '}';
    }

    @NonNull
    @Override
    protected final String describeFields() {
        return super.describeFields() +
                ", mStaticImage=" + staticImage +
                ", mColor=" + color;
    }

    public final Drawable getStaticImage() {
        return staticImage;
    }

    public final String getColor() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        FactSuggestMeta that = (FactSuggestMeta) o;

        // Both sides' staticImage are always null, so the colour decides once the base fields
        // match.
        return (staticImage != null ? staticImage.equals(that.staticImage) : that.staticImage == null)
                && (color != null ? color.equals(that.color) : that.color == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The null image still takes a slot in the hash, contributing 0, which keeps hashing in
        // step with equals.
        result = 31 * result + (staticImage != null ? staticImage.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        return result;
    }

    public static class Builder extends BaseSuggestMeta.Builder {
        private String color;

        public final void setColor(final String color) {
            this.color = color;
        }

        @Override
        public final BaseSuggestMeta build() {
            return new FactSuggestMeta(type, networkImage, color, marks);
        }

    }
}
